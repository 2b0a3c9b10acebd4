/*
 * A form that saves a map marker at a "lat,lng" position, either adding a new one (type 0) or
 * updating an existing one (type 1). The group is picked in EXMarkerGroupShowActivity and comes
 * back through GlobalApplication.mg, which onResume reads and then clears. On upload, verfiy
 * checks the typed group name against EXData.biaozhu_tree_data. A name that matches no group is
 * first saved through saveOrUpdateMarkerGroup, and the returned id becomes gid before
 * saveOrUpdateMarker runs. The saved marker's id reaches mainHandler, which returns it under "mid"
 * with result code 10001 and closes the screen.
 */
package cn.lantaria.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.lantaria.application.GlobalApplication;
import cn.lantaria.data.EXData;
import cn.lantaria.pojo.MapMarker;
import cn.lantaria.pojo.MarkerGroup;
import cn.lantaria.util.HelpUtil;
import cn.lantaria.util.ToastUtils;
import cn.lantaria.util.UtilData;
import cn.guangdong135.monitor.R;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.json.JSONObject;

/**
 * 标注
 * 
 * 
 */

public class EXMarkerAddActivity extends Activity implements View.OnClickListener {

	@ViewInject(R.id.editText_select_group)
	private Button editText_select_group;

	@ViewInject(R.id.editText_group_marker)
	private EditText editText_group_marker;


	@ViewInject(R.id.editText_name_marker)
	private EditText editText_name_marker;
	
	@ViewInject(R.id.editText_desc_marker)
	private EditText editText_desc_marker;

	@ViewInject(R.id.text_latlng)
	private TextView text_latlng;

	@ViewInject(R.id.btn_back)
	private Button btn_back;

	@ViewInject(R.id.tv_titles)
	private TextView tv_titles;
	
    /**上传标注按钮*/
	@ViewInject(R.id.editText_upload_marker)
	private Button editText_upload_marker;

	/**
	 * Set by verfiy: true means the typed group does not exist yet and must be created before the
	 * marker.
	 */
	private boolean is=false;
	/**
	 * Created in onCreate on the main thread, so the result and finish in handleMessage run there
	 * even though the HTTP callbacks post to it.
	 */
	private Handler mainHandler;

	private int type = 0;// type=0添加标注，type=1修改标注



	// 标注的组id
	private int gid = 0;
	/**
	 * Sent to the server only when type is 1.
	 */
	private int mid = 0;
	/**
	 * Must contain a comma: addMaker sends part 0 as lat and part 1 as lng.
	 */
	private String str_latlng = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exmarker_add);
		ViewUtils.inject(this);
		Intent intent = getIntent();
		type = intent.getIntExtra("type", 0);

        if(type==0){
        	tv_titles.setText(this.getResources().getString(R.string.addmarker));
        }else{
        	 tv_titles.setText(this.getResources().getString(R.string.updatemarker));
        	 // In edit mode the fields are prefilled from the extras. Add mode leaves them empty,
        	 // apart from the title.
        	 editText_group_marker.setText(intent.getStringExtra("groupname"));
        	 editText_name_marker.setText(intent.getStringExtra("markername"));
        	 editText_desc_marker.setText(intent.getStringExtra("markerdesc"));
        }
		
        // With no "gid" extra the group id starts as 0 until a group is chosen or matched.
        gid= intent.getIntExtra("gid", 0);
		mid= intent.getIntExtra("mid", 0);
		str_latlng = intent.getStringExtra("str_latlng");

		text_latlng.setText(str_latlng);

		editText_upload_marker.setOnClickListener(this);
        editText_select_group.setOnClickListener(this);
        btn_back.setOnClickListener(this);
        mainHandler = new  Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch(msg.what){
				case 0:
                    Intent intent= new Intent();
                    intent.putExtra("mid", msg.arg1);
                    // The caller gets the saved marker's id under "mid" with result code 10001.
                    setResult(10001,intent);
                    finish();
					break;
				}
			}
        };
    
	}
   
	@Override
	protected void onResume() {
		// The chooser leaves its pick in GlobalApplication.mg. Clearing it after use keeps a stale
		// pick from overriding a later typed name when the screen resumes again.
		MarkerGroup mg = GlobalApplication.getInstance().mg;
		if (mg != null) {
			gid = mg.getId();
			editText_group_marker.setText(mg.getName());
			GlobalApplication.getInstance().mg = null;
		}
		super.onResume();
	}
    
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_back:
			finish();
			break;
		// 选择组
		case R.id.editText_select_group:
			// Started without a result request; the chosen group comes back through onResume.
			Intent intente = new Intent(EXMarkerAddActivity.this,EXMarkerGroupShowActivity.class);
			startActivity(intente);
			break;
		// 上传标注
		case R.id.editText_upload_marker:
			verfiy();
			break;
		
		}
	}
    /**
     * 验证数据格式是否正确
     */
	private void verfiy(){
		String group_marker=editText_group_marker.getText().toString().trim();
  
       if(group_marker.equalsIgnoreCase("")||group_marker==null){
    	   ToastUtils.show(EXMarkerAddActivity.this, this.getResources().getString(R.string.tishi));
    	   return;
       }else{
     	
    	   // "未分组" skips the group lookup, and the marker is saved with the current gid.
    	   if(group_marker.equalsIgnoreCase("未分组")){
    		   is=false;
    	   }else{
    		  
           is=true;
           // Each group that does not match sets is to true, and a match sets it to false, takes
           // its id and stops the loop. With groups A and B and the typed name B, A sets true and
           // B sets false with B's id. With an empty list, is stays true from the line above.
           for(MarkerGroup mg : EXData.biaozhu_tree_data){
    			
    			if(mg.getName().equalsIgnoreCase(group_marker)){
    		// For a matched group, an empty name or description stops the upload with a toast.
    		if((editText_name_marker.getText().toString().trim().equalsIgnoreCase(""))||(editText_name_marker.getText().toString().trim()==null)||
    	    (editText_desc_marker.getText().toString().trim().equalsIgnoreCase(""))||(editText_desc_marker.getText().toString().trim()==null)){
    	    	  ToastUtils.show(EXMarkerAddActivity.this, this.getResources().getString(R.string.tishi));		
    	    	  return;
    		}else{
    		    is=false;
    		    gid=mg.getId();
    		break;
    		}
    				
    			}else{
    				is=true;
    			}
    			}
    	       }
    	   
    	   
       	 }
       // A new group also needs a non-empty marker name and description before anything is sent.
       if(is&&(editText_name_marker.getText().toString().trim().equalsIgnoreCase("")||
    		   editText_desc_marker.getText().toString().trim().equalsIgnoreCase(""))){
    	   ToastUtils.show(EXMarkerAddActivity.this, this.getResources().getString(R.string.tishi));
    	   return;
       }
       // A new group name is saved first; addMakerGroup then calls addMaker once the group id is
       // known.
       if(is){
    	   addMakerGroup();
       }else{
    	   addMaker(type);
       }
	   
	}
	
	
	/**
	 * 增加组
	 */
	private void addMakerGroup() {
		String url = "http://" + UtilData.address + ":89/gpsonline/NBAPI";
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("version", "2");
		params.addBodyParameter("method","saveOrUpdateMarkerGroup".trim());
		// trim() applies only to the empty literal, so uid and key are sent in their plain string
		// form.
		params.addBodyParameter("uid",EXData.uid + "".trim());
		params.addBodyParameter("key", EXData.key + "".trim());
		if(editText_group_marker!=null&&!editText_group_marker.getText().toString().equalsIgnoreCase("未分组")){
			params.addBodyParameter("name", editText_group_marker.getText().toString().trim());
		}
		
		http.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						ToastUtils.show(
								EXMarkerAddActivity.this,
								EXMarkerAddActivity.this.getResources()
										.getString(R.string.requestback));
					}

					@Override
					public void onSuccess(ResponseInfo<String> res) {
						String result = res.result;
						if (result != null) {
							JSONObject json = HelpUtil.getJSONObject(result);
							try {
								boolean success = json.getBoolean("success");
                                if(success){
                                	// The server's id and name build the new group. It is appended
                                	// to the shared list so later checks find it, and gid is set
                                	// before the marker is saved.
                                	JSONObject json_str = json.getJSONObject("data");   
                                	MarkerGroup group = new  MarkerGroup();
                                	int group_id = json_str.getInt("id");
                                	String group_name = json_str.getString("name");
                                	group.setId(group_id);
                                	group.setName(group_name);
                                	group.setOperate(true);
                                	EXData.biaozhu_tree_data.add(group);
                                	gid=group_id;
                                	// The marker save waits for this response because it needs the
                                	// new group's id.
                                	addMaker(type);
                                }
                                
							} catch (Exception e) {

							}
						}
					}
				});

	}
	
	
	
	/**
	 * 保存标注
	 */
	private void addMaker(int type) {
		String url = "http://" + UtilData.address + ":89/gpsonline/NBAPI";
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("version", "2");
		params.addBodyParameter("method","saveOrUpdateMarker".trim());
		params.addBodyParameter("uid",EXData.uid + "".trim());
		params.addBodyParameter("key", EXData.key + "".trim());
		params.addBodyParameter("name", editText_name_marker.getText().toString().trim());
		// A string without a comma throws here, before any request is sent.
		params.addBodyParameter("lng", str_latlng.split(",")[1].trim());
		params.addBodyParameter("lat", str_latlng.split(",")[0].trim());
		params.addBodyParameter("gid", gid+ "".trim());
		// Only in update mode is mid sent, which points the save at an existing marker.
		if(type==1){
			params.addBodyParameter("mid",mid+"".trim());
		}
		
		params.addBodyParameter("remark", editText_desc_marker.getText().toString().trim());
        http.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						ToastUtils.show(
								EXMarkerAddActivity.this,
								EXMarkerAddActivity.this.getResources()
										.getString(R.string.requestback));
					}

					@Override
					public void onSuccess(ResponseInfo<String> res) {
						String result = res.result;
						if (result != null) {
							JSONObject json = HelpUtil.getJSONObject(result);
							try {
								boolean success = json.getBoolean("success");
								if(success){
									JSONObject data = json.getJSONObject("data");
                                    // Only a non-empty "data" object ends the screen; an empty one
                                    // leaves the form open.
                                    if(data.length()>0){
                                    	Message m = new  Message();
                                    	m.what=0;
                                    	m.arg1=data.getInt("id");
                                    	// The id goes through the handler so that setResult and
                                    	// finish run on the main thread.
                                    	mainHandler.sendMessage(m);
                                    }
								}
							} catch (Exception e) {

							}
						}
					}
				});

	}

	/**
	 * Reads lat and lng as strings and parses them with Double.valueOf. A non-numeric value or any
	 * missing key throws, and the error is printed.
	 */
	private void analyzeJsonData(JSONObject json_str) {
		try {
			int mark_id = json_str.getInt("id");
			String mark_name = json_str.getString("name");
			int mark_gid = json_str.getInt("gid");
			boolean op = json_str.getBoolean("op");
			String mark_remark = json_str.getString("remark");
			Double mark_lat = Double.valueOf(json_str.getString("lat"));
			Double mark_lng = Double.valueOf(json_str.getString("lng"));

			MapMarker mMarker = new MapMarker();
			mMarker.setId(mark_id);
			mMarker.setName(mark_name);
			mMarker.setRemark(mark_remark);
			mMarker.setOp(op);
			mMarker.setLat(mark_lat);
			mMarker.setLng(mark_lng);
			mMarker.setGid(mark_gid);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
