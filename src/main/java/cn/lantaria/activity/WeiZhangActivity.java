/*
 * Collects the inputs for a query about one vehicle, which arrives as a serialized extra: city,
 * plate category, engine number and frame number. On creation it loads the plate-category list
 * from the "chepaitype" preferences cache, or from the server when nothing is cached. It then
 * binds the views and requests the vehicle's saved details, which prefill the fields and select
 * the matching category. City and category can also be picked in other activities, whose results
 * return through onActivityResult. Submitting validates the fields and posts the query; if the
 * reply's flag is true, it opens WeiZhangInfoAcitvity with the raw response JSON.
 */
package cn.lantaria.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.lantaria.data.EXData;
import cn.lantaria.model.UserSetting;
import cn.lantaria.pojo.ChePaiLeiBie;
import cn.lantaria.pojo.ChePaiTypeCheJiaHao;
import cn.lantaria.pojo.City;
import cn.lantaria.pojo.ListResultBean;
import cn.lantaria.pojo.ResultMsg;
import cn.lantaria.pojo.Vehicle;
import cn.lantaria.util.GsonUtils;
import cn.lantaria.util.HelpUtil;
import cn.lantaria.util.ToastUtils;
import cn.guangdong135.monitor.R;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

public class WeiZhangActivity extends Activity implements View.OnClickListener {
	private EditText chengshi,chepaileibie,fadongjihao,chejiahao;
	private LinearLayout weizhangsubmit,btnchengshi,btnchepaileibie;
	private ImageView btnchengshi2,btnchepaileibie2;
	private Button btn_back;
	private Vehicle vhc;
	private Context context;
	private SharedPreferences spf;
	private City city;
	/**
	 * Selected plate category, set by a picker result, by VehicleData or by matchChePai; weizhang
	 * refuses to submit while it is null.
	 */
	private ChePaiLeiBie chepai;
	private UserSetting userSetting;
	/**
	 * First record of the vehicle's saved details from VehicleData; it stays null until that
	 * request succeeds, and matchChePai does nothing while it is null.
	 */
	private ChePaiTypeCheJiaHao chepaichejia;
	/**
	 * vhcname and cityname are forwarded to the result screen; they stay empty strings until
	 * VehicleData or a city pick fills them.
	 */
	private String vhcname="";
	private String cityname="";
	/**
	 * Category list shared by the cache load, the network load and both matching loops, which
	 * compare each item's id with the parsed hpzl value.
	 */
	private List<ChePaiLeiBie> chepaileibielist = new ArrayList<ChePaiLeiBie>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_weizhang);
		context = this;
		// InitData must run before InitView because it sets vhc, which VehicleData dereferences;
		// on the cache path it also fills the category list before the vehicle request is sent.
		InitData();
		InitView();
	}

	@Override
	public void onClick(View v) {
		 // The row and the icon for each picker open the same activity with request code 100, so
		 // results are told apart only by resultCode.
		 switch (v.getId()) {
			case R.id.weizhangchaxunsubmit:
				weizhang();
				
				break;
			case R.id.back_vhcinfo:
				finish();
				break;
			case R.id.btnchengshi:
			    Intent chengshi = new Intent(context,
						ShengShiAcitvity.class);
				startActivityForResult(chengshi, 100);
				break;
			case R.id.btnchepaileibie:
			    Intent chepaileibie = new Intent(context,
			    		ChePaiLeiBieAcitvity.class);
				startActivityForResult(chepaileibie, 100);
				break;
			case R.id.btnchengshi2:
			    Intent chengshi2 = new Intent(context,
						ShengShiAcitvity.class);
				startActivityForResult(chengshi2, 100);
				break;
			case R.id.btnchepaileibie2:
			    Intent chepaileibie2 = new Intent(context,
			    		ChePaiLeiBieAcitvity.class);
				startActivityForResult(chepaileibie2, 100);
				break;
			default:
				break;
			}
		}
	
	// 初始化设置数据缓存

		public void InitData() {
			// Mode 0 is MODE_PRIVATE; the same preferences file holds the cached category JSON.
			spf = getSharedPreferences("chepaitype", 0);
			try {
				// A missing or wrongly typed extra is swallowed and leaves vhc or userSetting
				// null, but vhc is required later by VehicleData and weizhang.
				Intent weizhang = getIntent();
				vhc = (Vehicle) weizhang.getSerializableExtra("vehicle");
				userSetting = (UserSetting) weizhang.getSerializableExtra("userSetting");
			} catch (Exception e) {
			}
			InitChePaiLeiBie();
		}
		
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			// The pickers report 1 for a city and 2 for a category; any other code, such as a
			// cancel, leaves the fields unchanged.
			switch (resultCode) {
			case 1: // 选择城市
				city = (City) data.getSerializableExtra("city");
				if (city != null && chengshi!=null) {
					chengshi.setText(city.getCity_name());
					// cityname goes to the result screen, while the visible city text is what
					// weizhang sends as wz.city_code.
					cityname=city.getCity_name();
				}
				break;
			case 2: // 选择车辆类别
				chepai = (ChePaiLeiBie) data.getSerializableExtra("chepai");
				if (chepai != null && chepaileibie!=null) {
			    chepaileibie.setText(chepai.getName());
				}
				break;
			default:
					break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}

	public void InitView() {
		btn_back = (Button) findViewById(R.id.back_vhcinfo);
		chengshi = (EditText) findViewById(R.id.edittext_chengshi);
		chepaileibie = (EditText) findViewById(R.id.edittext_chepaileibie);
		fadongjihao = (EditText) findViewById(R.id.edittext_fadongjihao);
		chejiahao = (EditText) findViewById(R.id.edittext_chejiahao);
		weizhangsubmit = (LinearLayout) findViewById(R.id.weizhangchaxunsubmit);
		
		btnchengshi=(LinearLayout) findViewById(R.id.btnchengshi);
		btnchepaileibie=(LinearLayout) findViewById(R.id.btnchepaileibie);
		btnchengshi2=(ImageView) findViewById(R.id.btnchengshi2);
		btnchepaileibie2=(ImageView) findViewById(R.id.btnchepaileibie2);
		
		weizhangsubmit.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		btnchengshi.setOnClickListener(this);
		btnchepaileibie.setOnClickListener(this);
		btnchengshi2.setOnClickListener(this);
		btnchepaileibie2.setOnClickListener(this);
		VehicleData();
	}
	
	 // 车牌类别优先从缓存读取，没有缓存时从网络加载
	 public void InitChePaiLeiBie()    
		{   
			 // An empty string means nothing is cached; any non-empty value is parsed without a
			 // network request, so a cached list is not refreshed here.
			 String chepaileibiejson=spf.getString("chepaileibie", "");
			 if(!chepaileibiejson.equals(""))
			 {
				 try
				 {
							ListResultBean<ChePaiLeiBie> result = GsonUtils.json2List(
									chepaileibiejson, ChePaiLeiBie.class);

							if (result != null) {
								// A non-empty list is cleared and reused; only a null or empty
								// list is replaced. A parse error is swallowed and leaves the list
								// empty.
								if (chepaileibielist != null && chepaileibielist.size() > 0) {
									chepaileibielist.clear();
								} else {
									chepaileibielist = new ArrayList<ChePaiLeiBie>();
								}
								if (result.getData() != null && result.getData().size() > 0) {
									chepaileibielist.addAll(result.getData());
								}

							}
				 }catch (Exception e) {
				}
			 }
			 else
			 {
				 loadchepaileibie();
			 }			
		}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	
	@Override
	protected void onPause() {
		super.onPause();
		
	}

	
	/**
	 * Fetches the category list with no parameters. A reply is cached only when it holds at least
	 * one item, so an empty or unparsable reply leaves the cache empty and the next launch fetches
	 * again.
	 */
	private void loadchepaileibie()
	{
		 String url = "http://app.monitor.example/synthReports/mobile_to_synth/weiZhangAction_jvhctype.action";
		 
		 HttpUtils http = new HttpUtils();
    	 
     	  http.send(HttpRequest.HttpMethod.POST,url, new RequestCallBack<String>() {
     				  @Override
     				    public void onFailure(HttpException error, String msg) {
     				    	ToastUtils.show(getApplicationContext(), "请求失败");
     					    }
     				    @Override
     				    public void onSuccess(ResponseInfo<String> responseInfo) {
     				    	   
     				    	try
     				    	{
     				    		ListResultBean<ChePaiLeiBie> result = GsonUtils.json2List(
     										responseInfo.result, ChePaiLeiBie.class);

     								if (result != null) {
     									if (chepaileibielist != null
     											&& chepaileibielist.size() > 0) {
     										chepaileibielist.clear();
     									} else {
     										chepaileibielist = new ArrayList<ChePaiLeiBie>();
     									}
     									if (result.getData() != null
     											&& result.getData().size() > 0) {
     										if(spf!=null){
     											SharedPreferences.Editor edit = spf.edit();
     											edit.putString("chepaileibie", responseInfo.result);
     											edit.commit();
     										}
     										chepaileibielist.addAll(result.getData());
     										// VehicleData may have returned before this list
     										// arrived and found nothing to match; this call
     										// selects the category in that case.
     										matchChePai();
     									}
     								}
     				    	}
     				    	catch(Exception ex)
     				    	{
     				    		
     				    	}
     				    }
     			    });		
	}


	/**
	 * Picks the list item whose id equals the saved hpzl, unless a category is already chosen or
	 * no vehicle details exist yet. For example, hpzl "2" selects the item with id 2 and shows its
	 * name; a non-numeric hpzl throws, the exception is ignored, and chepai stays null.
	 */
	private void matchChePai() {
		if (chepai != null || chepaichejia == null) {
			return;
		}
		try {
			int type = Integer.parseInt(chepaichejia.getHpzl());
			for (ChePaiLeiBie cb : chepaileibielist) {
				if (cb.getId() == type) {
					chepai = cb;
					break;
				}
			}
			if (chepai != null && chepaileibie != null) {
				chepaileibie.setText(chepai.getName());
			}
		} catch (Exception e) {
		}
	}

	// 网络请求获取信息
	public void weizhang() {
		 String url = "http://app.monitor.example/synthReports/mobile_to_synth/weiZhangAction_search.action";  
		 // Checks run in order and only the first failure shows a message. Only ASCII spaces are
		 // removed, so "  " counts as empty. The category check also fails when chepai is null,
		 // even if the field shows text.
		 if(chengshi!=null && chengshi.getText().toString().replace(" ", "").equals("")) {
			 HelpUtil.makeText(getApplicationContext(), "城市不能为空");
			} else if (chepai==null || (chepaileibie!=null && chepaileibie.getText().toString().replace(" ", "").equals(""))) {
				HelpUtil.makeText(getApplicationContext(), "车牌类别不能为空");
			}else if(fadongjihao!=null && fadongjihao.getText().toString().replace(" ", "").equals("")){
				HelpUtil.makeText(getApplicationContext(), "发动机号不能为空");
			}else if (chejiahao!=null && chejiahao.getText().toString().replace(" ", "").equals("")){
				HelpUtil.makeText(getApplicationContext(), "车架号不能为空");
			}
			else
			{
			HttpUtils http = new HttpUtils();
			//请求参数区
			RequestParams params = new RequestParams(); 
			params.addBodyParameter("wz.city_code", chengshi.getText().toString());
			// vhc must be non-null at this point, or building the parameters throws.
			params.addBodyParameter("wz.vhcid", ""+vhc.getId());
			params.addBodyParameter("wz.serverId",  ""+EXData.sid);
			params.addBodyParameter("userid",  ""+EXData.uid);
			// Sends the category id as decimal text, so id 2 becomes "2".
			params.addBodyParameter("wz.hpzl",  new StringBuilder(String.valueOf(chepai.getId())).toString());
			params.addBodyParameter("wz.engineno", fadongjihao.getText().toString());
			params.addBodyParameter("wz.classno", chejiahao.getText().toString());
	
			http.send(HttpRequest.HttpMethod.POST,url,params,new RequestCallBack<String>() {
				    @Override
				    public void onFailure(HttpException error, String msg) {
				    	ToastUtils.show(getApplicationContext(), "请求失败");
					    }
					    @Override
					    public void onSuccess(ResponseInfo<String> responseinfo) {

					    	  try
					    	  {
					    		  Gson gson = new Gson();
					    		  // The reply is parsed only for flag and msg; the whole raw
					    		  // string is forwarded, and the next screen parses the records
					    		  // from it.
					    		  ResultMsg result=(ResultMsg) gson.fromJson(responseinfo.result,ResultMsg.class);
					    		  if(result!=null)
					    		  {
					    			  if(result.flag)
					    			  {
										    Intent wz = new Intent(context,WeiZhangInfoAcitvity.class);
										    wz.putExtra("vhccode", vhcname);
										    wz.putExtra("cityname", cityname);
										    wz.putExtra("weizhangjson", responseinfo.result.toString());
										    context.startActivity(wz);
					    			  }
					    			  else{
					    				  ToastUtils.show(context, result.msg);
					    				  }
					    		  }
					    		  else
					    		  {
					    			  ToastUtils.show(context, "没有违章信息");
					    		  }
					    	  	}
					    	  catch(Exception e)
					    	  {
					    		  // A parse failure shows the same no-records message as a null
					    		  // result.
					    		  ToastUtils.show(context, "没有违章信息");
					    	  }
					    }
			    });	
		}
	} 
	
	/**
	 * Requests the vehicle's saved details by vehicle id and server id; only the first returned
	 * record is used.
	 */
	public void VehicleData() {
		 String url = "http://app.monitor.example/synthReports/mobile_to_synth/weiZhangAction_vsid.action";  
		 HttpUtils http = new HttpUtils();
		 //请求参数区
		 RequestParams params = new RequestParams(); 
		params.addBodyParameter("wz.vhcid", ""+vhc.getId());
		params.addBodyParameter("wz.serverId",  ""+EXData.sid);
		     
		http.send(HttpRequest.HttpMethod.POST,url,params,new RequestCallBack<String>() {
					  @Override
					    public void onFailure(HttpException error, String msg) {
					    	ToastUtils.show(getApplicationContext(), "请求失败");
						    }
						    @Override
						    public void onSuccess(ResponseInfo<String> responseinfo) {

						    	  try
						    	  {
										ListResultBean<ChePaiTypeCheJiaHao> result = GsonUtils.json2List(
												responseinfo.result, ChePaiTypeCheJiaHao.class);

										if (result != null) {
											if (result.getData() != null && result.getData().size() > 0) {
												 chepaichejia = result.getData().get(0);
												 // Prefills the three text fields and overwrites
												 // anything already typed.
												 fadongjihao.setText(chepaichejia.getEngineno());
												 chejiahao.setText(chepaichejia.getClassno());
												 chengshi.setText(chepaichejia.getCity_name());
												 String typestr;
												 int type=0;
												 try
												 {
													 typestr=chepaichejia.getHpzl();
													 type=Integer.parseInt(typestr);
													 if(chepaileibielist!=null && chepaileibielist.size()>0)
													 {
													  // Unlike matchChePai, this loop runs whenever the
													  // list is non-empty, so it replaces a category
													  // picked before the response arrived. If the list is
													  // still empty, the match happens later in
													  // loadchepaileibie.
													  for(ChePaiLeiBie cb:chepaileibielist)
													  {
														  if(cb.getId()==type)
														  {
															  chepai=cb;
															  break;
														  }
													  }
													  if(chepai!=null && chepaileibie!=null){
												          chepaileibie.setText(chepai.getName());
													        }
												 }
												 }
												 catch(Exception e)
												 {
													 
												 }
												 // These are set outside the inner try, so they are
												 // kept even when hpzl fails to parse.
												 vhcname=chepaichejia.getVhcName();
												 cityname=chepaichejia.getCity_name();
											}
										}
						    	  }
						    	  catch(Exception e)
						    	  {
						    		  ToastUtils.show(getApplicationContext(), "请求失败");
						    	  }
						    }
					    });	
	}
	
}
