/*
 * Shows a searchable list of vehicle types and hands the tapped one back to the calling activity.
 * onCreate fills vhcType_all from the shared UtilData.vehicle_type cache; if that is empty,
 * typeNewData shows a loading dialog and runs getData on a worker thread, which fetches the types
 * from the server, rebuilds the cache and vhcType_all, then signals handlerData to draw the list
 * on the main thread. Text typed in the search box filters names into searchList, and isSearchIng
 * tells the click handler which of the two lists a tapped position indexes. A tap puts the name
 * and id in an Intent, sets result code 111 and finishes.
 */
package cn.lantaria.manage.other;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.lantaria.pojo.VhcType;
import cn.lantaria.ui.UpdateUi;
import cn.lantaria.util.AttrToEnglish;
import cn.lantaria.util.UtilData;
import cn.guangdong135.monitor.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VhcTypeShowActivity extends Activity implements
		View.OnClickListener {
	private Button backToManage, client_add; // 返回主界面按钮
	private TextView manage_title;

	private ListView listView, listView_manage_cilent;

	/**
	 * Position of the last tapped row, -1 until the first tap; it guards oldView, which is only
	 * set once a row has been tapped.
	 */
	private int lastItem = -1;

	private View oldView;

	/**
	 * Holds the most recent selection, whose name and id are sent back in the result Intent.
	 */
	private VhcType theVhcType = new VhcType();


	private List<VhcType> vhcType_all = new ArrayList<VhcType>();
	/**
	 * Rows matching the current query, in the same order as the adapter that search builds, so a
	 * tapped position indexes this list directly.
	 */
	private List<VhcType> searchList = null;

	private boolean isSearchIng = false;
	// 加载动画等待,按钮禁止点击
	private Dialog dialog;

	private ProgressDialog pd;
	private static int REQUEST_CODE;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.layout_manage_client);
		initMainView();

		// Copied from the cache, so order follows the HashMap's values, not server order.
		vhcType_all = new ArrayList<VhcType>(UtilData.vehicle_type.values());
		// 已有缓存则直接显示List，否则先加载数据
		if (vhcType_all.size() != 0) {
			showListView();
		} else {
			typeNewData();
		}

	}

	private void initMainView() {
		backToManage = (Button) findViewById(R.id.backToManage);

		client_add = (Button) findViewById(R.id.client_add);
		client_add.setVisibility(View.GONE);

		manage_title = (TextView) findViewById(R.id.manage_title);
		manage_title.setText(getResources().getString(R.string.vhcType));

		backToManage.setOnClickListener(this);
		// 监听搜索编辑框

		EditText editText_search = (EditText) super
				.findViewById(R.id.editText_search);
		// Each text change reruns the filter; beforeTextChanged and afterTextChanged are left
		// empty.
		editText_search.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				search(s.toString());
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		});
	}

	// 搜索结果加载
	private void search(String str) {
		System.out.println("search......................");
		List<HashMap<String, Object>> everyClient_list_temp = new ArrayList<HashMap<String, Object>>();
		// Only the emptiness check trims; a non-empty query keeps its spaces, so " tr" must match
		// a leading space literally.
		if (str == null || "".equals(str.toString().trim())) {
			showListView();
			isSearchIng = false;
		} else {
			isSearchIng = true;
			searchList = new ArrayList<VhcType>();
			if (vhcType_all != null) {
				String typeName;
				for (int i = 0; i < vhcType_all.size(); i++) {
					typeName = vhcType_all.get(i).getVhcType();
					// Case-insensitive substring match: query "tr" and name "Truck" both become
					// uppercase, and "TRUCK".indexOf("TR") is 0, so it is kept.
					if (typeName.toUpperCase().indexOf(str.toString().toUpperCase()) > -1) {
						searchList.add(vhcType_all.get(i));
					}
				}
			}
			if (searchList.size() != 0) {
				HashMap<String, Object> everyClient;
				String vhcUse_show = "";
				int id_vhcType_ico;
				for (int i = 0; i < searchList.size(); i++) {
					// Icon name is "cjlx_" plus the type id, e.g. id 3 gives "cjlx_3";
					// getIdentifier returns 0 when no such drawable exists.
					vhcUse_show = "cjlx_";
					vhcUse_show += searchList.get(i).getId().intValue();

					System.out.println("vhcUse_show+1:::" + vhcUse_show);
					id_vhcType_ico = getResources().getIdentifier(vhcUse_show,
							"drawable", "cn.guangdong135.monitor");
					// 组装集合，方便listView显示数据
					everyClient = new HashMap<String, Object>();
					everyClient.put("tv_item", searchList.get(i).getVhcType());
					everyClient.put("img", id_vhcType_ico);

					everyClient_list_temp.add(everyClient);
				}
			}
			// With no matches the adapter gets an empty list, so the view clears instead of
			// keeping old rows.
			SimpleAdapter listItemAdapter = null;
			listItemAdapter = new SimpleAdapter(this, everyClient_list_temp,
					R.layout.item_manage_client, new String[] { "img",
					"tv_item" }, new int[] { R.id.client_ico,
					R.id.tv_client_name

			});
			if (null != listItemAdapter) {
				listItemAdapter.notifyDataSetChanged();
			}
			listView.setAdapter(listItemAdapter);
		}
	}
	// 显示车辆类型列表，点击项返回所选类型
	public void showListView() {
		// Called both for the first display and to reset after a search is cleared; each call
		// rebuilds the adapter from vhcType_all.
		listView = (ListView) findViewById(R.id.listView_manage_cilent);

		listView.setCacheColorHint(0);
		ImageView iv_ico = (ImageView) findViewById(R.id.client_ico);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View view,
									int position, long id) {
				// Highlights the tapped row and restores the previous one's background, so at most
				// one row stays gray.
				view.setBackgroundResource(R.color.gray); // 设置点击选项颜色
				if (lastItem != -1 && lastItem != position)
					oldView.setBackgroundResource(R.drawable.view_click_style); // 去除上一次点击项的颜色
				oldView = view;
				lastItem = position;
				VhcType theClientThis = new VhcType();
				// The position maps into vhcType_all when not searching and into searchList
				// otherwise; the guard needs vhcType_all non-empty even while searching.
				if (vhcType_all != null && vhcType_all.size() != 0) {
					if (!isSearchIng) {
						theClientThis = vhcType_all.get(position);
					} else {
						theClientThis = searchList.get(position);
					}
					theVhcType = theClientThis;

					// 返回所选车辆类型
					Intent intent = new Intent();
					intent.putExtra("vhcTypeName", theVhcType.getVhcType());
					intent.putExtra("vhcTypeId", theVhcType.getId());
					// The caller reads code 111 with extras "vhcTypeName" (String) and "vhcTypeId"
					// (the id value).
					VhcTypeShowActivity.this.setResult(111, intent);
					finish();
					VhcTypeShowActivity.this.overridePendingTransition(0, R.anim.pull_left_in);
				}
			}
		});
		List<HashMap<String, String>> listData = new ArrayList<HashMap<String, String>>();
		HashMap<String, String> hashMap = null;
		String vhcUse_show;
		int id_vhcType_ico;
		for (int i = 0; i < vhcType_all.size(); i++) {
			vhcUse_show = "cjlx_";
			vhcUse_show += vhcType_all.get(i).getId().intValue();
			id_vhcType_ico = getResources().getIdentifier(vhcUse_show,
					"drawable", "cn.guangdong135.monitor");
			hashMap = new HashMap<String, String>();
			hashMap.put("tv_item", vhcType_all.get(i).getVhcType());
			// Here the icon id is stored as a String, whereas search stores it as an Integer; both
			// are bound to the same ImageView.
			hashMap.put("img", id_vhcType_ico+"");

			listData.add(hashMap);
		}
		// 为ListView创建适配器对象
		SimpleAdapter listItemAdapter = null;
		listItemAdapter = new SimpleAdapter(this, listData,
				R.layout.item_manage_client, new String[] { "img", "tv_item" },

				new int[] { R.id.client_ico, R.id.tv_client_name });

		if (null != listItemAdapter) {
			listItemAdapter.notifyDataSetChanged();
		}
		listView.setAdapter(listItemAdapter);
	}

	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.backToManage:
			this.finish();
			this.overridePendingTransition(0, R.anim.pull_left_in);
			break;
		default:
			break;
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: // 监控/拦截/屏蔽返回键
			this.finish();
			this.overridePendingTransition(0, R.anim.pull_left_in);
			break;
		}
		// finish has already been requested for Back; the event is still passed to the superclass.
		return super.onKeyDown(keyCode, event);
	}
	
	// 等待提示
	public void typeNewData() {
		// The dialog stays up until handlerData receives the worker's message.
		dialog = UpdateUi.createLoadingDialog(this,
				this.getResources().getString(R.string.dataSumbit));
		dialog.show();
		new Thread(new Runnable() {
			public void run() {
				getData();
				// Sent whether or not getData succeeded, so the dialog is dismissed and the list
				// drawn, empty if nothing loaded.
				handlerData.sendEmptyMessage(0);

			}
		}).start();
	}

	// 处理Handler，更新界面显示
	Handler handlerData = new Handler() {
		// The Handler is created with the activity on the main thread, so this runs there;
		// showListView is posted to the same queue and runs after the dismiss below.
		public void handleMessage(Message msg) {
			post(new Runnable() {
				public void run() {
					showListView();
				}
			});
			dialog.dismiss();
		};

	};

	// 获取车辆类型数据
	private void getData() {
		System.out.println("正在获取数据getData");

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("version", UtilData.serverVersion+""));
		params.add(new BasicNameValuePair("method", "loadVehicles")); // 定义方法
		params.add(new BasicNameValuePair("uid", UtilData.id + ""));
		params.add(new BasicNameValuePair("key", UtilData.key + ""));
		params.add(new BasicNameValuePair("sid", UtilData.serverId + ""));

		// 获取服务器返回的数据
		String result = UtilData.search(params);

		if (result != null) {
			String jsonstr = result.toString();
			try {
				JSONObject jsonObj = new JSONObject(jsonstr);
				// 请求是否成功
				boolean suc = jsonObj.getBoolean("success");

				if (suc) {
					// A fresh map replaces the cache rather than merging into it.
					UtilData.vehicle_type = new HashMap<String, VhcType>();

					// 车辆类型数据
					JSONArray jsonArrayType = jsonObj
							.getJSONArray("vehicleType");
					for (int i = 0; i < jsonArrayType.length(); i++) {
						VhcType vhcType = new VhcType();
						JSONObject everyTypeJsonObject = jsonArrayType
								.getJSONObject(i);
						int typeId = everyTypeJsonObject.getInt("id");
						String type = everyTypeJsonObject.getString("use");
						vhcType.setId(typeId);
						// Outside a CN locale the name comes from the string resource "vhcType"
						// plus the id, for example "vhcType5"; in a CN locale the server's "use"
						// field is used, as it also is when no such string resource exists.
						if (!"zh-CN".equalsIgnoreCase(AttrToEnglish
								.getLocaleLanguage())) {
							int vhcTypeForId = getResources().getIdentifier(
									"vhcType" + typeId, "string",
									"cn.guangdong135.monitor");
							if (vhcTypeForId != 0) {
								vhcType.setVhcType(getString(vhcTypeForId));
							} else {
								vhcType.setVhcType(type);
							}
						} else {
							vhcType.setVhcType(type);
						}

						// Keyed by the id as a string, so a repeated id overwrites the earlier
						// entry.
						UtilData.vehicle_type
								.put(String.valueOf(typeId), vhcType);
					}
					// Reassigned from the worker thread; the main thread reads it after
					// handlerData's message.
					vhcType_all = new ArrayList<VhcType>(
							UtilData.vehicle_type.values());
					System.out.println("VhcTypes"+vhcType_all.size());
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			System.out.println("数据异常");
		}
	}


	/**
	 * These lifecycle overrides only delegate to the superclass.
	 */
	protected void onStart() {
		super.onStart();
	}

	protected void onRestart() {
		super.onRestart();
	}

	protected void onResume() {
		super.onResume();

	}

	protected void onPause() {
		super.onPause();
	};

	protected void onStop() {
		super.onStop();
	}

	protected void onDestroy() {
		super.onDestroy();
	}

}
