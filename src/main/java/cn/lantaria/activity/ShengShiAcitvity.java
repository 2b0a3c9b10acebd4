/*
 * Province and city picker with two lists: provinces on one side and the cities of the chosen
 * province on the other. Data comes from JSON cached in the "shengshi" preferences under
 * "shengshijson", and only when that is empty is it fetched from the server by loadsheng, which
 * caches a non-empty response. Choosing a province refills selectshi and refreshes the city list.
 * Choosing a city returns it as the "city" extra with result code 1 and finishes. The refresh
 * button fetches again regardless of the cache.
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

import cn.lantaria.adapter.CityAdapter;
import cn.lantaria.adapter.ProvinceAdapter;
import cn.lantaria.pojo.City;
import cn.lantaria.pojo.ListResultBean;
import cn.lantaria.pojo.Province;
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

/**
 * 省市进行选择
 */
public class ShengShiAcitvity extends Activity implements View.OnClickListener {

	/**
	 * Kept so the anonymous listeners and the HTTP callback can build adapters.
	 */
	private Context context;
	private SharedPreferences spf;

	private ListView lvsheng = null;// 省列表
	private ListView lvshi = null;// 市列表

	private ProvinceAdapter lvshengadapter = null;
	private CityAdapter lvshiadapter = null;

	/**
	 * Shared by the cache path, the network path and the province click; they are normally cleared
	 * and refilled in place before the adapters are rebuilt or notified.
	 */
	private List<Province> selectsheng = new ArrayList<Province>();// 省
	private List<City> selectshi = new ArrayList<City>();// 市

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.layout_sheng_shi);
		InitData();
	}

	/**
	 * 初始化数据
	 */
	public void InitData() {
		spf = getSharedPreferences("shengshi", MODE_PRIVATE);

		findViewById(R.id.button_back).setOnClickListener(this);
		findViewById(R.id.button_refresh).setOnClickListener(this);

		lvsheng = (ListView) findViewById(R.id.listView_sheng);
		lvshi = (ListView) super.findViewById(R.id.listView_shi);

		// If the clicked province has no cities, the city list is left showing the previous
		// province's cities.
		lvsheng.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// 更改标记
				lvshengadapter.setCurrindex(position);
				lvshengadapter.notifyDataSetChanged();
				// 更新市listview
				Province pro = (Province) lvshengadapter.getItem(position);
				if (pro != null && pro.getCitys() != null
						&& pro.getCitys().size() > 0) {
					if (selectshi != null && selectshi.size() > 0) {
						selectshi.clear();
					} else {
						selectshi = new ArrayList<City>();
					}
					if (pro.getCitys() != null && pro.getCitys().size() > 0) {
						selectshi.addAll(pro.getCitys());
						// The city adapter is created the first time it is needed and only
						// notified after that.
						if (lvshiadapter == null) {
							lvshiadapter = new CityAdapter(context, selectshi);
							lvshi.setAdapter(lvshiadapter);
						} else {
							lvshiadapter.notifyDataSetChanged();
						}
					}
				}
			}
		});
		// lvshiadapter is non-null here because city rows exist only after an adapter has been
		// set; position indexes directly into selectshi.
		lvshi.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// 更改标记
				lvshiadapter.setCurrindex(position);
				// 回传所选城市
				City city = selectshi.get(position);
				Intent intent = new Intent();
				intent.putExtra("city", city);
				setResult(1, intent);
				lvshiadapter.notifyDataSetChanged();
				finish();
			}
		});

		// 首先进行本地数据取得
		String shengshijson = spf.getString("shengshijson", "");
		if (!shengshijson.equals("")) {
			// Any parse failure is swallowed, leaving both lists empty until refresh is pressed.
			try {
				ListResultBean<Province> result = GsonUtils.json2List(
						shengshijson, Province.class);
				if (result != null && result.isFlag()) {
					if (selectsheng != null && selectsheng.size() > 0) {
						selectsheng.clear();
					} else {
						selectsheng = new ArrayList<Province>();
					}
					if (result.getData() != null && result.getData().size() > 0) {
						selectsheng.addAll(result.getData());
					}
					// 更新省
					if (selectsheng != null && selectsheng.size() > 0) {
						lvshengadapter = new ProvinceAdapter(context,
								selectsheng);
						lvsheng.setAdapter(lvshengadapter);
						// The first province's cities are shown initially without marking that
						// province in the adapter.
						Province pro = selectsheng.get(0);
						// 更新市
						if (pro != null && pro.getCitys() != null
								&& pro.getCitys().size() > 0) {
							if (selectshi != null && selectshi.size() > 0) {
								selectshi.clear();
							} else {
								selectshi = new ArrayList<City>();
							}
							if (pro.getCitys() != null
									&& pro.getCitys().size() > 0) {
								selectshi.addAll(pro.getCitys());
							}
							// 显示
							if (selectshi != null && selectshi.size() > 0) {
								lvshiadapter = new CityAdapter(context,
										selectshi);
								lvshi.setAdapter(lvshiadapter);
							}
						}
					}
				}
			} catch (Exception e) {
			}
		} else {
			// 加载省信息，并更新市
			loadsheng();
		}

	}

	/**
	 * Sends a POST with no parameters; the result arrives asynchronously in the callbacks below.
	 */
	private void loadsheng() {
		String url = "http://app.vendor.example/synthReports/mobile_to_synth/weiZhangAction_jcitytype.action";
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, url, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						ToastUtils.show(getApplicationContext(), "请求失败");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							ListResultBean<Province> result = GsonUtils
									.json2List(responseInfo.result,
											Province.class);
							// Responses whose flag is false are ignored and leave the lists
							// untouched.
							if (result != null && result.isFlag()) {
								if (selectsheng != null
										&& selectsheng.size() > 0) {
									selectsheng.clear();
								} else {
									selectsheng = new ArrayList<Province>();
								}
								if (result.getData() != null
										&& result.getData().size() > 0) {
									// 保存数据到本地
									if (spf != null) {
										SharedPreferences.Editor edit = spf.edit();
										edit.putString("shengshijson",
												responseInfo.result);
										edit.commit();
									}
									selectsheng.addAll(result.getData());
								}
								// 更新省
								if (selectsheng != null
										&& selectsheng.size() > 0) {
									lvshengadapter = new ProvinceAdapter(
											context, selectsheng);
									lvsheng.setAdapter(lvshengadapter);
									Province pro = selectsheng.get(0);
									// 更新市
									if (pro != null && pro.getCitys() != null
											&& pro.getCitys().size() > 0) {
										if (selectshi != null
												&& selectshi.size() > 0) {
											selectshi.clear();
										} else {
											selectshi = new ArrayList<City>();
										}
										if (pro.getCitys() != null
												&& pro.getCitys().size() > 0) {
											selectshi.addAll(pro.getCitys());
										}
										// 显示
										if (selectshi != null
												&& selectshi.size() > 0) {
											lvshiadapter = new CityAdapter(
													context, selectshi);
											lvshi.setAdapter(lvshiadapter);
										}
									}

								} else if (lvshengadapter != null) {
									lvshengadapter.notifyDataSetChanged();
								}
							}
						} catch (Exception e) {
							// Parse errors show the same toast as a network failure.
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
			// Called after finish so the given animation is used for the exit.
			overridePendingTransition(0, R.anim.pull_left_in);
			break;
		case R.id.button_refresh:
			refresh();
			break;
		}
	}

	/**
	 * 刷新
	 */
	private void refresh() {
		// Goes straight to the network, bypassing the cache; the cache changes only if the new
		// response has data.
		ToastUtils.show(getApplicationContext(), "正在获取数据...");
		loadsheng();
	}

}
