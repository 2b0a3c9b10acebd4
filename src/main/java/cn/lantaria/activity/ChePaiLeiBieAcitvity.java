/*
 * Lets the user pick a plate category from a list and returns the choice to the caller. InitData
 * fills the list from a JSON string cached in the "chepaitype" preferences. It goes to the server
 * only when nothing is cached, and the refresh button forces a server fetch. A successful fetch
 * with data is written back to the cache and shown. Tapping a row sends that item back under
 * "chepai" with result code 2 and closes the screen.
 */
package cn.lantaria.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.lantaria.adapter.ChePaiLeiBieAdapter;
import cn.lantaria.pojo.ChePaiLeiBie;
import cn.lantaria.pojo.ListResultBean;
import cn.lantaria.util.GsonUtils;
import cn.lantaria.util.ToastUtils;
import cn.guangdong135.monitor.R;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

public class ChePaiLeiBieAcitvity extends Activity implements View.OnClickListener { 
    private Context context;
    private SharedPreferences spf;
    
    /**车牌类别列表*/
    private ListView chepaileibie = null;
    /**
     * Created only once the list has at least one item, so it stays null until then.
     */
    private ChePaiLeiBieAdapter chepaileibieadapter = null;
    /**
     * Backing list shared with the adapter; both loading paths clear and refill it.
     */
    private List<ChePaiLeiBie> chepaileibielist  = new ArrayList<ChePaiLeiBie>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.layout_chepai_leibie);
		InitData();
	}
	
	@SuppressWarnings("unchecked")
	public void InitData(){
		// This preferences file is the cache that loadchepaileibie writes.
		spf = getSharedPreferences("chepaitype",MODE_PRIVATE);
    	/**设置监听器*/
    	findViewById(R.id.button_back).setOnClickListener(this);
    	findViewById(R.id.button_refresh).setOnClickListener(this);
    	
    	chepaileibie = (ListView)findViewById(R.id.listview_chepaileibie);
    	chepaileibie.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tapped position is marked before the data change is announced, so the
				// adapter can draw the selection before the screen closes.
				chepaileibieadapter.setCurrindex(position);
				chepaileibieadapter.notifyDataSetChanged();
				ChePaiLeiBie chepai = (ChePaiLeiBie) chepaileibieadapter.getItem(position);
				Intent intent = new Intent();
				intent.putExtra("chepai", chepai);
				// The caller must check for result code 2 to receive the chosen item.
				setResult(2, intent);
				finish();
			}
		});
    	// 获取车牌类别
		String chepaileibiejson = spf.getString("chepaileibie", "");
		// A cached list is shown without any network call. If the cache fails to parse, the
		// exception is swallowed and the list stays empty until the refresh button is used.
		if(!chepaileibiejson.equals("")){
			 try {
				 ListResultBean<ChePaiLeiBie> resultBean = GsonUtils.json2List(
						 chepaileibiejson, ChePaiLeiBie.class);
					if (resultBean != null) {
						// Empties the list when it has items, otherwise puts a fresh empty list in
						// its place.
						if (this.chepaileibielist != null
								&& this.chepaileibielist.size() > 0) {
							this.chepaileibielist.clear();
						} else {
							this.chepaileibielist = new ArrayList<ChePaiLeiBie>();
						}

						if (resultBean.getData() != null
								&& resultBean.getData().size() > 0) {
							this.chepaileibielist.addAll(resultBean
									.getData());
						}
						// With no items no adapter is set, so an empty cache shows an empty list.
						if (this.chepaileibielist != null
								&& this.chepaileibielist.size() > 0) {
							
							
							this.chepaileibieadapter = new ChePaiLeiBieAdapter(
									this.context,
									chepaileibielist);
							
							this.chepaileibie.setAdapter(this.chepaileibieadapter);
						}
					}
				} catch (Exception e) {
				}
		}else{
			
			loadchepaileibie();
		}
	}
	/**
     * 更新车牌类别
     */
    private void loadchepaileibie() {
		// The request sends no parameters; the whole category list comes back in the response
		// body.
		String url = "http://app.vendor.example/synthReports/mobile_to_synth/weiZhangAction_jvhctype.action";
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, url, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				ToastUtils.show(getApplicationContext(), "请求失败");
			}
			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					ListResultBean<ChePaiLeiBie> resultBean = GsonUtils.json2List(
							responseInfo.result, ChePaiLeiBie.class);
					if (resultBean != null) {
						if (ChePaiLeiBieAcitvity.this.chepaileibielist != null
								&& ChePaiLeiBieAcitvity.this.chepaileibielist.size() > 0) {
							ChePaiLeiBieAcitvity.this.chepaileibielist.clear();
						} else {
							ChePaiLeiBieAcitvity.this.chepaileibielist = new ArrayList<ChePaiLeiBie>();
						}

						if (resultBean.getData() != null
								&& resultBean.getData().size() > 0) {
							// The cache is overwritten only when the response holds items, so an
							// empty reply keeps the older cached list.
							if(spf!=null){
								SharedPreferences.Editor edit = spf.edit();
								edit.putString("chepaileibie", responseInfo.result);
								// commit writes synchronously, so the cache is updated before the
								// list is shown.
								edit.commit();
							}
							ChePaiLeiBieAcitvity.this.chepaileibielist.addAll(resultBean
									.getData());
						}
						if (ChePaiLeiBieAcitvity.this.chepaileibielist != null
								&& ChePaiLeiBieAcitvity.this.chepaileibielist.size() > 0) {
							ChePaiLeiBieAcitvity.this.chepaileibieadapter = new ChePaiLeiBieAdapter(
									ChePaiLeiBieAcitvity.this.context,
									ChePaiLeiBieAcitvity.this.chepaileibielist);
							ChePaiLeiBieAcitvity.this.chepaileibie.setAdapter(ChePaiLeiBieAcitvity.this.chepaileibieadapter);
						}
					} else {
						// A reply that cannot be turned into a result bean and any exception while
						// handling it both show the same failure toast.
						ToastUtils.show(getApplicationContext(), "请求失败");
					}
				} catch (Exception e) {
					ToastUtils.show(getApplicationContext(), "请求失败");
				}
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_back:
			finish();
			// The animation must follow finish() to take effect for this exit.
			this.overridePendingTransition(0, R.anim.pull_left_in);
			break;
		case R.id.button_refresh:
			refresh();
			break;

		default:
			break;
		}
	}
	/**
     * 发送刷新请求
     */
    private void refresh() {
    	// Unlike the first load, refresh ignores the cache and always asks the server.
    	ToastUtils.show(getApplicationContext(), "正在获取数据...");
    	loadchepaileibie();
	}
    
}
