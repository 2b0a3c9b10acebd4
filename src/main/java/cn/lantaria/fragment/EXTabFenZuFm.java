/*
 * Shows vehicle Groups and MarkerGroups inside a three-pane SlidingMenu, listing the groups in the
 * center pane and the members of a tapped group in the right pane. Both panes read shared static
 * state in EXData: the group trees, the status count lists, and chooseset, the current filter (1
 * all, 2 online, 3 offline, 4 ten days or fewer left) that getFilterVhcs applies to a group's
 * vehicles. Most redraws go through the handler by message code. A broadcast receiver registered
 * in onCreate and removed in onDestroy also triggers vehicle-list redraws, and scrolling writes
 * the visible vehicle ids into EXData.visualvids. Tapping a vehicle or marker passes its id to
 * EXRootActivity, while long-pressing a marker group leads through two dialogs to a POST that
 * deletes it on the server and from EXData.
 */
package cn.lantaria.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.lantaria.activity.EXRootActivity;
import cn.lantaria.adapter.EXBiaoZhuAdapter;
import cn.lantaria.adapter.EXBiaoZhuFenZuAdapter;
import cn.lantaria.adapter.EXSheBeiAdapter;
import cn.lantaria.adapter.EXSheBeiFenZuAdapter;
import cn.lantaria.data.EXData;
import cn.lantaria.pojo.Group;
import cn.lantaria.pojo.MapMarker;
import cn.lantaria.pojo.MarkerGroup;
import cn.lantaria.pojo.Vehicle;
import cn.lantaria.tool.sliding.SlidingMenu;
import cn.lantaria.ui.UpdateUi;
import cn.lantaria.util.HelpUtil;
import cn.lantaria.util.ToastUtils;
import cn.lantaria.util.UtilData;
import cn.guangdong135.monitor.R;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

/**
 * The fragment is its own long-click listener for the marker-group list, its own click listener
 * for the eight filter labels and the dialog buttons, and its own scroll listener for the vehicle
 * list, so onClick has to dispatch on the view id.
 */
public class EXTabFenZuFm extends Fragment implements AdapterView.OnItemLongClickListener,
		View.OnClickListener, AbsListView.OnScrollListener {
	/**
	 * Set once in onCreate from getActivity(); the receiver is registered and unregistered on this
	 * same context, and posted runnables use it for string lookups.
	 */
	private Context context;
	/**
	 * Root of the inflated layout; it exists only after onCreateView, which is why
	 * refreshBiaoZhuFenZu checks it for null before switching panes.
	 */
	public SlidingMenu ex_tab_fenzu;

	private Button btn_back;
	private TextView tv_title;

	/**
	 * The two group lists sit in the center pane and the two member lists in the right pane; only
	 * one list of each pair is visible at a time, and the search watchers use that visibility as
	 * their mode flag.
	 */
	private ListView shebeilistview, shebeiFenZulistview, biaozhuFenZulistview,
			biaozhulistview;
	private EXSheBeiAdapter shebeiAdapter;
	private EXBiaoZhuAdapter biaozhuAdapter;

	private EXSheBeiFenZuAdapter shebeiFenZuAdapter;
	private EXBiaoZhuFenZuAdapter biaozhuFenZuAdapter;

	private EditText et_danxiang;
	private Dialog dialog;

	/**
	 * Member count of the last long-pressed marker group; deletion is offered only when it is
	 * zero.
	 */
	private int count = 0;
	/**
	 * Id of the last long-pressed marker group, sent as the gid parameter by deleteMarkerGroup and
	 * matched against EXData when the request succeeds.
	 */
	private int gid = 0;

	/**
	 * dlg is the bottom action sheet and dlgd is the confirmation dialog; onClick cancels them by
	 * button id, so each must have been created before its buttons can be tapped.
	 */
	private AlertDialog dlg, dlgd;

	private Button leftSheBeiBtn, rightBiaoZhuBtn;
	private TextView vhcallbtn, vhconlinebtn, vhcoffbtn, vhcoverbtn,
			vhcrightallbtn, vhcrightonlinebtn, vhcrightoffbtn,
			vhcrightoverbtn;

	private LinearLayout vhczaixiantongjiLayout,vhcrightzaixiantongjiLayout;
	private EditText et_fenzu;


	/**
	 * Created and registered in onCreate; onDestroy unregisters it only when it is non-null.
	 */
	private RefreshVhcReceiver refreshvhcreceiver;

	// 以下是tab向下钻取相关的
	private Group shebeiSelectGroup;
	private int _i = 0;

	/**
	 * Last tapped marker group; its list fills the marker adapter, and the right search restores
	 * that list when the search box is cleared.
	 */
	private MarkerGroup biaozhuSelectGroup;


	private Dialog loginDialog = null;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getActivity() is non-null here because onCreate runs after the fragment is attached.
		context = getActivity();
		refreshvhcreceiver = new RefreshVhcReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.lantaria.vhc.fenzu.refresh");
		context.registerReceiver(refreshvhcreceiver, filter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

		ex_tab_fenzu = (SlidingMenu) inflater.inflate(R.layout.ex_tab_fenzu, container, false);
		// Integer division truncates before the multiplication, so the width is rounded down to a
		// multiple of 5, e.g. 1082 / 5 = 216, and 216 * 5 = 1080.
		ex_tab_fenzu.setAlignScreenWidth(dm.widthPixels / 5 * 5);
		
		
		View leftView = inflater.inflate(R.layout.ex_tab_fenzu_left, null);
		ex_tab_fenzu.setLeftView(leftView,10);

		View rightView = inflater.inflate(R.layout.ex_tab_fenzu_right, null);
		ex_tab_fenzu.setRightView(rightView);
		
		View centerView = inflater.inflate(R.layout.ex_tab_fenzu_center, null);
		ex_tab_fenzu.setCenterView(centerView);
		// initRight must run before initCenter, because the center listeners use right-pane
		// objects such as shebeiAdapter, tv_title, et_danxiang and the vhcright labels.
		initRight(rightView);
		initCenter(centerView);
		return ex_tab_fenzu;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Relies on onCreateView having run first, since shebeiAdapter is created in initRight.
		shebeiAdapter.notifyDataSetChanged();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate on the same context.
		if (null != refreshvhcreceiver) {
			context.unregisterReceiver(refreshvhcreceiver);
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		System.out.println("CCCCCCCCCC____onDetach");
	}

	/**
	 * true highlights the left group button (vehicle groups) and false highlights the right one
	 * (marker groups), swapping the selected state and the text colors between the two.
	 */
	public void switchBtnBackground(boolean boo) {
		Resources resources = getResources();
		int ex_selected = resources.getColor(R.color.white);
		int ex_unselect = resources.getColor(R.color.ex_login_ziti);

		if (boo) {
			leftSheBeiBtn.setSelected(true);
			rightBiaoZhuBtn.setSelected(false);
			leftSheBeiBtn.setTextColor(ex_selected);
			rightBiaoZhuBtn.setTextColor(ex_unselect);
		} else {
			rightBiaoZhuBtn.setSelected(true);
			leftSheBeiBtn.setSelected(false);
			rightBiaoZhuBtn.setTextColor(ex_selected);
			leftSheBeiBtn.setTextColor(ex_unselect);
		}
	}
	/**
	 * Indices 1 to 4 style the center filter labels and 5 to 8 style the matching right-pane
	 * labels. Both ranges store the same filter value in chooseset, e.g. index 6 stores 6 - 4 = 2,
	 * the online filter. An index outside 1..8 still writes chooseset but changes no label.
	 */
	public void switchBtnBackground(int index) {
		Resources resources = getResources();
		int ex_selected = resources.getColor(R.color.ex_login_ziti);
		int ex_unselect = resources.getColor(R.color.black);

		if(index > 4) {
			EXData.chooseset = index - 4;
		} else {
			EXData.chooseset = index;
		}
		if (index == 1) {// 全部
			vhcallbtn.setSelected(true);
			vhconlinebtn.setSelected(false);
			vhcoffbtn.setSelected(false);
			vhcoverbtn.setSelected(false);
			vhcallbtn.setTextColor(ex_selected);
			vhconlinebtn.setTextColor(ex_unselect);
			vhcoffbtn.setTextColor(ex_unselect);
			vhcoverbtn.setTextColor(ex_unselect);
		} else if (index == 2) {// 在线
			vhcallbtn.setSelected(false);
			vhconlinebtn.setSelected(true);
			vhcoffbtn.setSelected(false);
			vhcoverbtn.setSelected(false);
			vhcallbtn.setTextColor(ex_unselect);
			vhconlinebtn.setTextColor(ex_selected);
			vhcoffbtn.setTextColor(ex_unselect);
			vhcoverbtn.setTextColor(ex_unselect);
		} else if (index == 3) {// 离线
			vhcallbtn.setSelected(false);
			vhconlinebtn.setSelected(false);
			vhcoffbtn.setSelected(true);
			vhcoverbtn.setSelected(false);
			vhcallbtn.setTextColor(ex_unselect);
			vhconlinebtn.setTextColor(ex_unselect);
			vhcoffbtn.setTextColor(ex_selected);
			vhcoverbtn.setTextColor(ex_unselect);
		} else if (index == 4) {// 剩余10天
			vhcallbtn.setSelected(false);
			vhconlinebtn.setSelected(false);
			vhcoffbtn.setSelected(false);
			vhcoverbtn.setSelected(true);
			vhcallbtn.setTextColor(ex_unselect);
			vhconlinebtn.setTextColor(ex_unselect);
			vhcoffbtn.setTextColor(ex_unselect);
			vhcoverbtn.setTextColor(ex_selected);
		}
		
		else if (index == 5) {// 向下钻取全部
			vhcrightallbtn.setSelected(true);
			vhcrightonlinebtn.setSelected(false);
			vhcrightoffbtn.setSelected(false);
			vhcrightoverbtn.setSelected(false);
			vhcrightallbtn.setTextColor(ex_selected);
			vhcrightonlinebtn.setTextColor(ex_unselect);
			vhcrightoffbtn.setTextColor(ex_unselect);
			vhcrightoverbtn.setTextColor(ex_unselect);
		} else if (index == 6) {// 向下钻取在线
			vhcrightallbtn.setSelected(false);
			vhcrightonlinebtn.setSelected(true);
			vhcrightoffbtn.setSelected(false);
			vhcrightoverbtn.setSelected(false);
			vhcrightallbtn.setTextColor(ex_unselect);
			vhcrightonlinebtn.setTextColor(ex_selected);
			vhcrightoffbtn.setTextColor(ex_unselect);
			vhcrightoverbtn.setTextColor(ex_unselect);
		} else if (index == 7) {// 向下钻取离线
			vhcrightallbtn.setSelected(false);
			vhcrightonlinebtn.setSelected(false);
			vhcrightoffbtn.setSelected(true);
			vhcrightoverbtn.setSelected(false);
			vhcrightallbtn.setTextColor(ex_unselect);
			vhcrightonlinebtn.setTextColor(ex_unselect);
			vhcrightoffbtn.setTextColor(ex_selected);
			vhcrightoverbtn.setTextColor(ex_unselect);
		} else if (index == 8) {// 向下钻取10天
			vhcrightallbtn.setSelected(false);
			vhcrightonlinebtn.setSelected(false);
			vhcrightoffbtn.setSelected(false);
			vhcrightoverbtn.setSelected(true);
			vhcrightallbtn.setTextColor(ex_unselect);
			vhcrightonlinebtn.setTextColor(ex_unselect);
			vhcrightoffbtn.setTextColor(ex_unselect);
			vhcrightoverbtn.setTextColor(ex_selected);
		}
		
	}
	public void initCenter(View centerView) {
		


		// The hint is the search prefix string followed by the group label string, both taken from
		// resources.
		et_fenzu = (EditText) centerView.findViewById(R.id.editText_search);
		et_fenzu.setHint(getResources().getString(R.string.ex_jiankong_sousuo)
				+ getResources().getString(R.string.ex_fenzu));

		vhcallbtn = (TextView) centerView.findViewById(R.id.vhcallbtn);
		vhcallbtn.setOnClickListener(this);

		vhconlinebtn = (TextView) centerView.findViewById(R.id.vhconlinebtn);
		vhconlinebtn.setOnClickListener(this);

		vhcoffbtn = (TextView) centerView.findViewById(R.id.vhcoffbtn);
		vhcoffbtn.setOnClickListener(this);

		vhcoverbtn = (TextView) centerView.findViewById(R.id.vhcoverbtn);
		vhcoverbtn.setOnClickListener(this);

		// Restores the highlight from the saved chooseset, so the last chosen filter is shown
		// again when the view is recreated.
		switchBtnBackground(EXData.chooseset);

		vhczaixiantongjiLayout = (LinearLayout) centerView
				.findViewById(R.id.vhczaixiantongjiLayout);
		vhczaixiantongjiLayout.setVisibility(View.VISIBLE);

		/**
		 * 统计数字展示
		 */
		x.task().post(new Runnable() {
			@Override
			public void run() {
				// Each label shows its caption followed by the size of the matching EXData list,
				// e.g. "(12)" when shebeiId_list holds 12 entries.
				vhcoverbtn.setText(context.getString(R.string.vhcover)+"("+EXData.overvhccount.size()+")");
				vhcallbtn.setText(context.getString(R.string.vhcall)+"("+EXData.shebeiId_list.size()+")");
				vhconlinebtn.setText(context.getString(R.string.vhconline)+"("+EXData.onlinevhccount.size()+")");
				vhcoffbtn.setText(context.getString(R.string.vhcoff)+"("+EXData.offvhccount.size()+")");
			}
		});

		et_fenzu.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

				// The visible center list decides which tree is searched: vehicle groups when
				// shebeiFenZulistview is shown, otherwise marker groups.
				if (shebeiFenZulistview.getVisibility() == View.VISIBLE) {
					List<Group> list = new ArrayList<Group>();
					String value = et_fenzu.getText().toString();
					// Shows the right-pane vehicle list whenever vehicle group data exists, so
					// that the right-pane search takes its vehicle branch.
					if (EXData.shebei_tree_data.size() > 0) {
						EXTabFenZuFm.this.shebeilistview.setVisibility(View.VISIBLE);
					}
					for (Group group : EXData.shebei_tree_data) {
						// Case-insensitive substring match on the group name. Matches go into a
						// new list, so EXData.shebei_tree_data itself is never filtered.
						if (group.getName().toUpperCase()
								.indexOf(value.toUpperCase()) > -1) {
							list.add(group);
						}
					}
					shebeiFenZuAdapter.setList(list);
					// Message 6 redraws the group list through the handler instead of notifying
					// the adapter directly.
					handler.sendEmptyMessage(6);
				} else {
					List<MarkerGroup> list = new ArrayList<MarkerGroup>();
					String value = et_fenzu.getText().toString();
					for (MarkerGroup group : EXData.biaozhu_tree_data) {
						if (group.getName().toUpperCase()
								.indexOf(value.toUpperCase()) > -1) {
							list.add(group);
						}
					}
					biaozhuFenZuAdapter.setList(list);
					biaozhuFenZuAdapter.notifyDataSetChanged();
				}
			}
		});

		LayoutInflater mInflater = LayoutInflater.from(getActivity());

		shebeiFenZulistview = (ListView) centerView
				.findViewById(R.id.shebeiFenZulistview);

		shebeiFenZuAdapter = new EXSheBeiFenZuAdapter(mInflater,
				EXData.shebei_tree_data);
		shebeiFenZulistview.setAdapter(shebeiFenZuAdapter);
		shebeiFenZulistview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Reads the position from the adapter's current list, which may be a
						// search result, so the group matches the row that was tapped.
						ex_tab_fenzu.showRightView();
						EXTabFenZuFm.this.shebeiSelectGroup = EXTabFenZuFm.this.shebeiFenZuAdapter
								.getList().get(position);

						x.task().post(new Runnable() {
							@Override
							public void run() {
								if (shebeiSelectGroup != null) {
									vhcrightoverbtn.setText(context.getString(R.string.vhcover)+"("+shebeiSelectGroup.getOvervhcs()+")");
									vhcrightallbtn.setText(context.getString(R.string.vhcall)+"("+shebeiSelectGroup.getTotal()+")");
									vhcrightonlinebtn.setText(context.getString(R.string.vhconline)+"("+shebeiSelectGroup.getOnlines()+")");
									// The offline count is derived rather than stored, e.g. a
									// total of 12 with 5 online shows 12 - 5 = 7.
									vhcrightoffbtn.setText(context.getString(R.string.vhcoff)+"("+(shebeiSelectGroup.getTotal() - shebeiSelectGroup.getOnlines())+")");
								}
							}
						});
						vhcrightzaixiantongjiLayout.setVisibility(View.VISIBLE);
						// 设备分组-->右侧搜索不到东西直接显示设备分组下的车辆
						switchBtnBackground(EXData.chooseset+4);
						// Message 5 shows the vehicle list, sets the title and hint, and loads the
						// filtered vehicles of shebeiSelectGroup, which must be assigned before
						// this message is sent.
						handler.sendEmptyMessage(5);
					}
				});

		biaozhuFenZulistview = (ListView) centerView
				.findViewById(R.id.biaozhuFenZulistview);

		biaozhuFenZuAdapter = new EXBiaoZhuFenZuAdapter(mInflater,
				EXData.biaozhu_tree_data);
		biaozhuFenZulistview.setAdapter(biaozhuFenZuAdapter);
		biaozhuFenZulistview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Switching the visible right list also switches the right search watcher
						// to its marker branch.
						EXTabFenZuFm.this.shebeilistview.setVisibility(View.GONE);
						EXTabFenZuFm.this.biaozhulistview.setVisibility(View.VISIBLE);
						EXTabFenZuFm.this.biaozhuSelectGroup = EXTabFenZuFm.this.biaozhuFenZuAdapter
								.getList().get(position);

						tv_title.setText(biaozhuSelectGroup.getName());
						et_danxiang
								.setHint(getActivity()
										.getResources()
										.getString(R.string.ex_jiankong_sousuo)
										+ getActivity()
												.getResources()
												.getString(
														R.string.ex_jiankong_biaozhu));

						// Marker groups are shown without any status filter; getFilterVhcs applies
						// only to vehicles.
						biaozhuAdapter.setList(biaozhuSelectGroup.getList());
						biaozhuAdapter.notifyDataSetChanged();
						ex_tab_fenzu.showRightView();
						// 标注分组隐藏右侧车牌动态变化统计数字
						vhcrightzaixiantongjiLayout.setVisibility(View.GONE);
					}
				});
		// Only the marker-group list gets this listener, which is what lets onItemLongClick cast
		// each item to MarkerGroup.
		biaozhuFenZulistview.setOnItemLongClickListener(this);

		leftSheBeiBtn = (Button) centerView.findViewById(R.id.leftBtn);
		// Starting selected matches the initial layout, in which the vehicle-group list is the one
		// shown.
		leftSheBeiBtn.setSelected(true);
		leftSheBeiBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switchBtnBackground(true);
				// Shows the vehicle-group list and its status-count row, and hides the
				// marker-group list.
				shebeiFenZulistview.setVisibility(View.VISIBLE);
				biaozhuFenZulistview.setVisibility(View.GONE);
				vhczaixiantongjiLayout.setVisibility(View.VISIBLE);
			}
		});

		rightBiaoZhuBtn = (Button) centerView.findViewById(R.id.rightBtn);
		rightBiaoZhuBtn.setSelected(false);
		rightBiaoZhuBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switchBtnBackground(false);
				// Marker groups have no status counts, so the count row is hidden along with the
				// vehicle-group list.
				shebeiFenZulistview.setVisibility(View.GONE);
				biaozhuFenZulistview.setVisibility(View.VISIBLE);
				vhczaixiantongjiLayout.setVisibility(View.GONE);
			}
		});
	}

	public void initRight(View rightView) {

		// The right-pane search box; its watcher below searches vehicles or markers depending on
		// which right list is visible.
		et_danxiang = (EditText) rightView.findViewById(R.id.editText_search);

		vhcrightallbtn = (TextView) rightView.findViewById(R.id.vhcrightallbtn);
		vhcrightallbtn.setOnClickListener(this);
		vhcrightonlinebtn = (TextView) rightView
				.findViewById(R.id.vhcrightonlinebtn);
		vhcrightonlinebtn.setOnClickListener(this);
		vhcrightoffbtn = (TextView) rightView
				.findViewById(R.id.vhcrightoffbtn);
		vhcrightoffbtn.setOnClickListener(this);
		vhcrightoverbtn = (TextView) rightView
				.findViewById(R.id.vhcrightoverbtn);
		vhcrightoverbtn.setOnClickListener(this);

		vhcrightzaixiantongjiLayout = (LinearLayout) rightView
				.findViewById(R.id.vhcrightzaixiantongjiLayout);
		vhcrightzaixiantongjiLayout.setVisibility(View.VISIBLE);

		et_danxiang.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Vehicle mode when shebeilistview is visible, marker mode otherwise. Nothing
				// happens until a group of that kind has been tapped.
				if (shebeilistview.getVisibility() == View.VISIBLE) {
					if (shebeiSelectGroup != null) {
						List<Vehicle> list = new ArrayList<Vehicle>();
						String value = et_danxiang.getText().toString();
						// A value made only of spaces counts as empty and restores the selected
						// group's list.
						if (!value.trim().equals("")) {
							tv_title.setText(getActivity().getResources()
									.getString(R.string.ex_jiankong_sousuo));

							// The search spans every group, not only the selected one, and matches
							// the name or else the gprs field, case-insensitively. The else-if
							// keeps a vehicle matching both fields from being added twice, e.g.
							// "ab" matches the name "XAB1".
							for(Group  group : EXData.shebei_tree_data) {
								for (Vehicle vehicle : group.getList()) {
									if (vehicle.getName().toUpperCase()
											.indexOf(value.toUpperCase()) > -1) {
										list.add(vehicle);
									} else if (vehicle.getGprs().toUpperCase()
											.indexOf(value.toUpperCase()) > -1) {
										list.add(vehicle);
									}
								}
						}
							shebeiAdapter.setList(list);

							// Search results are shown with adapter type 2, and the selected
							// group's own list with type 0.
							shebeiAdapter.setType(2);
						} else {
							tv_title.setText(shebeiSelectGroup.getName());

							// Clearing the search returns to the selected group's vehicles,
							// filtered again by the current chooseset.
							shebeiAdapter.setList(getFilterVhcs(shebeiSelectGroup.getList()));
							shebeiAdapter.setType(0);
						}
						shebeiAdapter.notifyDataSetChanged();
					}
				} else { 
					if (biaozhuSelectGroup != null) {
						List<MapMarker> list = new ArrayList<MapMarker>();
						String value = et_danxiang.getText().toString();
						if (!value.trim().equals("")) {
							tv_title.setText(getActivity().getResources()
									.getString(R.string.ex_jiankong_sousuo));

							// Markers are matched by name only, across all marker groups.
							for(MarkerGroup markerGroup : EXData.biaozhu_tree_data) {
								for (MapMarker mMarker : markerGroup.getList()) {
									if (mMarker.getName().toUpperCase()
											.indexOf(value.toUpperCase()) > -1) {
										list.add(mMarker);
									}
								}
							}
							
							biaozhuAdapter.setList(list);
							biaozhuAdapter.setType(2);
						} else {
							tv_title.setText(biaozhuSelectGroup.getName());

							biaozhuAdapter.setList(biaozhuSelectGroup.getList());
							biaozhuAdapter.setType(0);
						}
						biaozhuAdapter.notifyDataSetChanged();
					}
				}
			}
		});

		btn_back = (Button) rightView.findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ex_tab_fenzu.showCenterView();
			}
		});
		tv_title = (TextView) rightView.findViewById(R.id.tv_title);

		shebeilistview = (ListView) rightView.findViewById(R.id.shebeilistview);

		// The hint is chosen once from the initial visibility; message 5 and the marker-group
		// click replace it later.
		if (shebeilistview.getVisibility() == View.VISIBLE) {
			et_danxiang.setHint(getResources().getString(
					R.string.ex_jiankong_sousuo)
					+ getResources().getString(R.string.ex_jiankong_shebei));
		} else {
			et_danxiang.setHint(getResources().getString(
					R.string.ex_jiankong_sousuo)
					+ getResources().getString(R.string.ex_jiankong_biaozhu));
		}

		shebeilistview.setOnScrollListener(this);
		// Starts empty and is filled only by message 5, the right search, or message 7.
		shebeiAdapter = new EXSheBeiAdapter(getActivity(), new ArrayList<Vehicle>(),0);
		shebeilistview.setAdapter(shebeiAdapter);
		shebeilistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			private Intent intent = null;

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Remembered so the refresh receiver can scroll back to this row.
				currindex = position;
				EXRootActivity activity = (EXRootActivity) getActivity();
				// Switches the activity to the tab_rb_a tab before passing the tapped vehicle's id
				// to showSheBei.
				activity.rgs.check(R.id.tab_rb_a);
				activity.showSheBei(shebeiAdapter.getList().get(position).getId());
			}
		});

		biaozhulistview = (ListView) rightView.findViewById(R.id.biaozhulistview);
		biaozhuAdapter = new EXBiaoZhuAdapter(getActivity(), new ArrayList<MapMarker>(),0);
		biaozhulistview.setAdapter(biaozhuAdapter);
		biaozhulistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				EXRootActivity activity = (EXRootActivity) getActivity();
				activity.rgs.check(R.id.tab_rb_a);
				// The marker id goes to whichever map fragment is non-null, checking jianKongFm
				// first.
				if(activity.jianKongFm != null){
					activity.jianKongFm.showBiaoZhuInfo(biaozhuAdapter.getList().get(position).getId());
				}else if(activity.jianKongBaiduFm != null){
					activity.jianKongBaiduFm
					.showBiaoZhuInfo(biaozhuAdapter.getList()
							.get(position).getId());
				}
			}
		});
	}

	/**
	 * Redraws the vehicle-group list through message 6 and closes loginDialog when one is set.
	 */
	public void refreshSheBeiFenZu() {

		if (shebeiFenZuAdapter != null) {
			handler.sendEmptyMessage(6);
		}
		if(loginDialog !=null){
			loginDialog.cancel();
		}
	}

	/**
	 * Returns to the center pane and rebuilds the marker-group list as a fresh copy of
	 * EXData.biaozhu_tree_data, which also drops any search filter that was applied.
	 */
	public void refreshBiaoZhuFenZu() {
		if (ex_tab_fenzu != null) {
			ex_tab_fenzu.showCenterView();
		}
		if (biaozhuFenZuAdapter != null) {
			List<MarkerGroup> list = new ArrayList<MarkerGroup>();
			for (MarkerGroup group : EXData.biaozhu_tree_data) {
				list.add(group);
			}
			biaozhuFenZuAdapter.setList(list);
			biaozhuFenZuAdapter.notifyDataSetChanged();
		}
		if(loginDialog !=null){
			loginDialog.cancel();
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> adapter, View view,
			int index, long pos) {
		// The cast holds only because this listener is registered just on the marker-group list.
		MarkerGroup mg = (MarkerGroup) adapter.getAdapter().getItem(index);

		// Groups whose isOperate() is false get a toast and no dialog; the long click is consumed
		// either way.
		if (mg.isOperate()) {
			count = mg.getList().size();
			gid = mg.getId();
			biaozhuFenZuAdapter.setSelectItem(index);
			// Message 0 redraws the list so the row marked by setSelectItem appears selected.
			handler.sendEmptyMessage(0);
			showDialog(getActivity());
		} else {
			ToastUtils.show(getActivity(), getResources()
					.getString(R.string.wupower));
		}
		return true;
	}

	/**
	 * The update entry is hidden, so only delete and cancel are offered. Their clicks come back to
	 * onClick, where client_del checks count before asking for confirmation.
	 */
	public void showDialog(Activity activity) {
		dlg = new AlertDialog.Builder(activity).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setContentView(R.layout.item_client_update);
		window.setGravity(Gravity.BOTTOM);
		TextView client_update = (TextView) window
				.findViewById(R.id.client_update);
		TextView client_del = (TextView) window.findViewById(R.id.client_del);
		TextView client_cancel = (TextView) window
				.findViewById(R.id.client_cancel);
		client_update.setVisibility(View.GONE);
		client_update.setOnClickListener(this);
		client_del.setOnClickListener(this);
		client_cancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.vhcallbtn:
			switchBtnBackground(1);
			handler.sendEmptyMessage(6);
			break;
		case R.id.vhconlinebtn:
			switchBtnBackground(2);
			handler.sendEmptyMessage(6);
			break;
		case R.id.vhcoffbtn:
			switchBtnBackground(3);
			handler.sendEmptyMessage(6);
			break;
		case R.id.vhcoverbtn:
			switchBtnBackground(4);
			handler.sendEmptyMessage(6);
			break;
			
		// Each right-pane label sends 6, 7 and 8: 6 redraws the group list, and 7 refilters the
		// selected group's vehicles and then falls through into case 8, which styles the labels
		// again from chooseset.
		case R.id.vhcrightallbtn:
			switchBtnBackground(5);
			handler.sendEmptyMessage(6);
			handler.sendEmptyMessage(7);
			handler.sendEmptyMessage(8);
			break;
		case R.id.vhcrightonlinebtn:
			switchBtnBackground(6);
			handler.sendEmptyMessage(6);
			handler.sendEmptyMessage(7);
			handler.sendEmptyMessage(8);
			break;
		case R.id.vhcrightoffbtn:
			switchBtnBackground(7);
			handler.sendEmptyMessage(6);
			handler.sendEmptyMessage(7);
			handler.sendEmptyMessage(8);
			break;
		case R.id.vhcrightoverbtn:
			switchBtnBackground(8);
			handler.sendEmptyMessage(6);
			handler.sendEmptyMessage(7);
			handler.sendEmptyMessage(8);
			
			break;
			
		case R.id.client_del:
			// Only an empty group can be deleted; otherwise a toast is shown and the action sheet
			// is closed.
			if (count == 0) {
				showChooseDialog(
						getActivity(),
						getResources().getString(R.string.wenxintishi),
						getResources()
								.getString(R.string.querenshanchu));
			} else {
				ToastUtils.show(getActivity(), getResources().getString(R.string.mgerror));
				dlg.cancel();
			}
			break;
		case R.id.client_cancel:
			dlg.cancel();
			break;
		case R.id.btn_cancel:
			dlgd.cancel();
			break;
		// The confirmation is closed before the request starts; deleteMarkerGroup uses the gid
		// stored by the last long click.
		case R.id.btn_ok:
			dlgd.cancel();
			deleteMarkerGroup();
			break;
		default:
			break;
		}
	}

	/**
	 * Shows a loading dialog and posts version, method, uid, key and gid. On a success flag it
	 * removes the group from EXData and rebuilds the list through refreshBiaoZhuFenZu; on a
	 * request failure, a false flag or a parse error it closes the dialog and shows a toast.
	 */
	private void deleteMarkerGroup() {
		dialog = UpdateUi.createLoadingDialog(getActivity(), getResources().getString(R.string.dataSumbit));
		dialog.show();
		// The host comes from UtilData.address at call time, on port 89.
		String url = "http://" + UtilData.address + ":89/gpsonline/NBAPI";
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("version", EXData.version + "".trim());
		params.addBodyParameter("method", "deleteMarkerGroup".trim());
		params.addBodyParameter("uid", EXData.uid + "".trim());
		params.addBodyParameter("key", EXData.key + "".trim());
		params.addBodyParameter("gid", gid + "".trim());
		http.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						dialog.dismiss();
						ToastUtils.show(getActivity(), getResources()
								.getString(R.string.requestback));
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						String result = arg0.result;
						if (result != null) {
							JSONObject jsonObject = HelpUtil
									.getJSONObject(result);
							try {
								// A response that does not parse as a JSON object counts as a
								// failure, the same as success being false.
								if (jsonObject != null && jsonObject.getBoolean("success")) {
									for (MarkerGroup group : EXData.biaozhu_tree_data) {
										if (group.getId() == gid) {
											// Leaving the loop right after remove stops the
											// for-each iterator from advancing over the list it
											// has just changed.
											EXData.biaozhu_tree_data
													.remove(group);
											break;
										}
									}
									// The loading dialog is hidden, and refreshBiaoZhuFenZu shows
									// the list without the removed group.
									dialog.hide();
									refreshBiaoZhuFenZu();
								} else {
									dialog.dismiss();
									ToastUtils.show(getActivity(), getResources()
											.getString(R.string.requestback));
								}
							} catch (JSONException e) {
								e.printStackTrace();
								dialog.dismiss();
								ToastUtils.show(getActivity(), getResources()
										.getString(R.string.requestback));
							}
						}
					}
				});
	}

	/**
	 * Closes the action sheet first, so only the confirmation is on screen; its ok and cancel
	 * buttons route back to onClick by id.
	 */
	public void showChooseDialog(Activity activity, String title,
			String content) {
		dlg.cancel();
		dlgd = new AlertDialog.Builder(activity).create();
		dlgd.show();
		Window window = dlgd.getWindow();
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setContentView(R.layout.shrew_choose_dialog);
		Button ok = (Button) window.findViewById(R.id.btn_ok);
		Button cancel = (Button) window.findViewById(R.id.btn_cancel);
		ok.setOnClickListener(this);
		cancel.setOnClickListener(this);

		TextView show_message_name = (TextView) window
				.findViewById(R.id.show_message_name);
		show_message_name.setText(title.toString());
		TextView show_message_content = (TextView) window
				.findViewById(R.id.show_message_content);
		show_message_content.setText(content.toString());
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	/**
	 * Row index of the last tapped vehicle, or 0 before any tap; the refresh receiver reads it.
	 */
	private int currindex = 0;

	/**
	 * Every scroll callback posts message 3 with the first visible row and the number of visible
	 * rows.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		Message msg = new Message();
		msg.what = 3;
		msg.arg1 = firstVisibleItem;
		msg.arg2 = visibleItemCount;
		handler.sendMessage(msg);
	}

	/**
	 * Runs on the thread that creates the fragment. The codes are: 0 redraw marker groups, 1
	 * invalidate them, 2 redraw vehicles, 3 record visible ids, 5 open the selected vehicle group,
	 * 6 redraw vehicle groups, 7 refilter vehicles, and 8 restyle the labels.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				biaozhuFenZuAdapter.notifyDataSetChanged();
				break;
			case 1:
				biaozhuFenZuAdapter.notifyDataSetInvalidated();
				break;
			case 2:
				if (null != shebeiAdapter) {
					shebeiAdapter.notifyDataSetChanged();
				}
				break;
			case 3:
				try {
					int firstVisibleItem = msg.arg1;
					int visibleItemCount = msg.arg2;

					if (null != shebeiAdapter) {
						List<Vehicle> shebeilist = shebeiAdapter.getList();
						if (null != shebeilist && shebeilist.size() > 0) {
							// Rebuilt from scratch on each scroll, e.g. visible rows 3 and 4 with
							// ids 17 and 21 give "vid=17&vid=21". Vehicles with an id of 0 or less
							// are left out.
							EXData.visualvids = "";
							for (int i = firstVisibleItem; i < firstVisibleItem
									+ visibleItemCount; i++) {
								Vehicle vhc = shebeilist.get(i);
								if(null != vhc && vhc.getId() > 0) {
									if (EXData.visualvids != "" && EXData.visualvids.length() > 0) {
										EXData.visualvids += ("&vid=" + vhc.getId());
									} else {
										EXData.visualvids += ("vid=" + vhc.getId());
									}
								}
							}
						}
					}

				} catch (Exception e) {
				}
				break;
			// Needs shebeiSelectGroup set; the group-list click assigns it just before sending
			// this message.
			case 5:

				shebeilistview.setVisibility(View.VISIBLE);
				biaozhulistview.setVisibility(View.GONE);

				tv_title.setText(shebeiSelectGroup.getName());

				et_danxiang
						.setHint(getActivity()
								.getResources()
								.getString(R.string.ex_jiankong_sousuo)
								+ getActivity().getResources().getString(
										R.string.ex_jiankong_shebei));
				
				shebeiAdapter.setList(getFilterVhcs(shebeiSelectGroup.getList()));

				shebeiAdapter.notifyDataSetChanged();
				break;
			case 6:
				if (shebeiFenZuAdapter != null)
					shebeiFenZuAdapter.notifyDataSetChanged();
				break;
			// With no break, this case continues into case 8 and restyles the labels from
			// chooseset.
			case 7:
				if (shebeiAdapter != null && shebeiSelectGroup != null) {
					shebeiAdapter.setList(getFilterVhcs(shebeiSelectGroup.getList()));
					shebeiAdapter.notifyDataSetChanged();
				}
			case 8:
				switchBtnBackground(EXData.chooseset);
				break;
			}
		}
	};

	/**
	 * Returns a new list and leaves the input unchanged. Filter 1 copies every vehicle, 2 keeps
	 * online ones, 3 keeps offline ones, and 4 keeps overdueDays <= 10, e.g. values 3 and 10 pass
	 * and 11 does not; any other chooseset value yields an empty list.
	 */
	public List<Vehicle> getFilterVhcs(List<Vehicle> list){
		List<Vehicle> vhcs = new ArrayList<Vehicle>();
		if(EXData.chooseset != 1) {
			for(Vehicle vhc : list) {
				if(EXData.chooseset == 2 && vhc.isOnline()) {
					vhcs.add(vhc);
				}
				if(EXData.chooseset == 3 && !vhc.isOnline()) {
					vhcs.add(vhc);
				}
				if(EXData.chooseset == 4 && vhc.getOverdueDays() <= 10) {
					vhcs.add(vhc);
				}
			}
		} else {
			vhcs.addAll(list);
		}
		return vhcs;
	}
	
	/**
	 * Does the work on the handler's thread: it restores the scroll position and redraws the
	 * vehicle list through message 2.
	 */
	class RefreshVhcReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equalsIgnoreCase(
					"cn.lantaria.vhc.fenzu.refresh")) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						try {
							if (null != shebeilistview) {
								// Scrolls back only when the remembered row is past index 5.
								if (currindex > 5)
									shebeilistview.setSelection(currindex);
							}
							// Redraws only lists of 100 rows or fewer; when an exception occurs
							// (e.g. before shebeiAdapter exists), message 2 is sent anyway.
							if(shebeiAdapter.getCount() <= 100){
								handler.sendEmptyMessage(2);
							}
						} catch (Exception e) {
							handler.sendEmptyMessage(2);
						}
					}
				});
			}
		}
	}
}
