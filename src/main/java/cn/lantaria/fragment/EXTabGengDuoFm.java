/*
 * Builds the "more" tab as a list menu and routes taps on it to other activities. onCreateView
 * picks the entries from global state in EXData: a trial account check first, then kind 0, 1 or
 * -1. Each entry is a map of a title and a drawable resource id, and that drawable id is also the
 * key itemClick switches on to pick an activity. A receiver registered in onCreate and removed in
 * onDestroy either asks the host EXRootActivity to show a vehicle or re-broadcasts an update and
 * refreshes the unread badge. onResume refreshes the same badge from EXData counters.
 */
package cn.lantaria.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import cn.lantaria.activity.EXFanKuiActivity;
import cn.lantaria.activity.EXGaunYuActivity;
import cn.lantaria.activity.EXGuanLiActivity;
import cn.lantaria.activity.EXRootActivity;
import cn.lantaria.activity.EXSheZhiActivity;
import cn.lantaria.activity.GongGaoActivity;
import cn.lantaria.activity.UserManagerActivity;
import cn.lantaria.adapter.EXGengDuoListViewAdapter;
import cn.lantaria.application.GlobalApplication;
import cn.lantaria.data.EXData;
import cn.lantaria.layout.support.MessageActivty;
import cn.lantaria.layout.support.OfflineMapActivity;
import cn.lantaria.service.BadgeView;
import cn.lantaria.util.JsonUitl;
import cn.guangdong135.monitor.R;

import java.util.HashMap;

public class EXTabGengDuoFm extends Fragment {

	private View ex_tab_gengduo;
	private EXGengDuoListViewAdapter listViewAdapter;
	private Broadcast broadcast;
	private ListView ex_gengduoListView;
	private Button zhuxiaoBtn;
	/**
	 * Created lazily by MsgBadgeView and bound to ex_gengduoListView, so it must be cleared
	 * whenever a new list view is inflated.
	 */
	private BadgeView badge;

	private boolean hasNewVersion;
	
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Read once at creation and passed by value, so later changes to EXData.hasNewVersion do not reach
		// this adapter.
		hasNewVersion = EXData.hasNewVersion;

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("cn.lantaria.chache.msgbroadcastdetail");
		broadcast = new Broadcast();
		// The receiver is tied to the host activity from onCreate to onDestroy, not to the view,
		// so onReceive can run while no view exists.
		getActivity().registerReceiver(broadcast, intentFilter);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		System.out.println("DDDDDDDDD____onCreateView");
		ex_tab_gengduo = inflater.inflate(R.layout.ex_tab_gengduo, container,
				false);
		ex_gengduoListView = (ListView) ex_tab_gengduo
				.findViewById(R.id.ex_gengduoListView);
		// Clearing the badge here makes the next MsgBadgeView call build a new badge attached to
		// the list view just inflated, not to one from an earlier view.
		badge = null;
		listViewAdapter = new EXGengDuoListViewAdapter(getActivity(),
				EXData.kind, hasNewVersion);
		ex_gengduoListView.setAdapter(listViewAdapter);
		// The trial check comes before the kind checks, so the trial account gets its fixed five
		// entries whatever its kind is.
		if (EXData.sip.equals(getString(R.string.tiyan_ip))
				&& EXData.name.equals("示例客户")) {
			// "id" holds a drawable resource id that both supplies the icon and acts as the action
			// key in itemClick; reusing a drawable for two entries would make them open the same
			// screen.
			HashMap<String, Object> map = new HashMap<String, Object>();
			map = new HashMap<String, Object>();

			map.put("title", getResources().getString(R.string.shezhi));
			map.put("id", R.drawable.ex_more_setting);
			listViewAdapter.addData(map);

			map = new HashMap<String, Object>();

			map.put("title", getResources().getString(R.string.guanli));
			map.put("id", R.drawable.ex_more_guanli);
			listViewAdapter.addData(map);

			map = new HashMap<String, Object>();

			map.put("title", getResources().getString(R.string.lixianditu));
			map.put("id", R.drawable.ex_more_lixian);
			listViewAdapter.addData(map);

			map = new HashMap<String, Object>();

			map.put("title", getResources().getString(R.string.fankui));
			map.put("id", R.drawable.ex_more_fankui);
			listViewAdapter.addData(map);

			map = new HashMap<String, Object>();

			map.put("title", getResources().getString(R.string.zhuxiaodenglu));
			map.put("id", R.drawable.zx);
			listViewAdapter.addData(map);
		}else if (EXData.kind == 0) {

			HashMap<String, Object> map = new HashMap<String, Object>();

			map.put("title", getResources().getString(R.string.xiaoxi));
			map.put("id", R.drawable.ex_more_message);
			listViewAdapter.addData(map);

			// The notice entry is added only when JsonUitl.is(701000) returns true.
			Boolean flag = JsonUitl.is(701000);
			if (flag) {
				map = new HashMap<String, Object>();
				map.put("title", getResources().getString(R.string.gonggao));
				map.put("id", R.drawable.ex_more_gonggao);

				listViewAdapter.addData(map);
			}

			map = new HashMap<String, Object>();

			map.put("title", getResources().getString(R.string.shezhi));
			map.put("id", R.drawable.ex_more_setting);

			listViewAdapter.addData(map);

			map = new HashMap<String, Object>();

			map.put("title", getResources().getString(R.string.guanli));
			map.put("id", R.drawable.ex_more_guanli);

			listViewAdapter.addData(map);

			map = new HashMap<String, Object>();

			map.put("title", getResources().getString(R.string.lixianditu));
			map.put("id", R.drawable.ex_more_lixian);

			listViewAdapter.addData(map);

			 if(!GlobalApplication.globalapplication.IS_CUSTOM){// 定制版本不要此功能
				map = new HashMap<String, Object>();
				map.put("title", getResources().getString(R.string.fankui));
				map.put("id", R.drawable.ex_more_fankui);
				listViewAdapter.addData(map);
			  }
			 
			map = new HashMap<String, Object>();

			map.put("title", getResources().getString(R.string.zhuxiaodenglu));
			map.put("id", R.drawable.zx);

			listViewAdapter.addData(map);

		} else if (EXData.kind == 1) {

			HashMap<String, Object> map = new HashMap<String, Object>();

			map.put("title", getResources().getString(R.string.xiaoxi));
			map.put("id", R.drawable.ex_more_message);

			listViewAdapter.addData(map);

			map = new HashMap<String, Object>();

			map.put("title", getResources().getString(R.string.shezhi));
			map.put("id", R.drawable.ex_more_setting);

			listViewAdapter.addData(map);

			map = new HashMap<String, Object>();

			map.put("title", getResources().getString(R.string.guanli));
			map.put("id", R.drawable.ex_more_guanli);

			listViewAdapter.addData(map);

			map = new HashMap<String, Object>();

			map.put("title", getResources().getString(R.string.lixianditu));
			map.put("id", R.drawable.ex_more_lixian);

			listViewAdapter.addData(map);

			 if(!GlobalApplication.globalapplication.IS_CUSTOM){// 定制版本不要此功能
				map = new HashMap<String, Object>();
				map.put("title", getResources().getString(R.string.fankui));
				map.put("id", R.drawable.ex_more_fankui);
				listViewAdapter.addData(map);
			  }
			map = new HashMap<String, Object>();

			map.put("title", getResources().getString(R.string.zhuxiaodenglu));
			map.put("id", R.drawable.zx);

			listViewAdapter.addData(map);

		} else if (EXData.kind == -1) {

			HashMap<String, Object> map = new HashMap<String, Object>();

			map.put("title", getResources().getString(R.string.shezhi));
			map.put("id", R.drawable.ex_more_setting);

			listViewAdapter.addData(map);

			map = new HashMap<String, Object>();

			map.put("title", getResources().getString(R.string.lixianditu));
			map.put("id", R.drawable.ex_more_lixian);

			listViewAdapter.addData(map);

			map = new HashMap<String, Object>();

			map.put("title", getResources().getString(R.string.zhuxiaodenglu));
			map.put("id", R.drawable.zx);

			listViewAdapter.addData(map);

		}
		// A single refresh after all addData calls, since the entries are appended without
		// per-item notifications.
		listViewAdapter.notifyDataSetChanged();
		ex_gengduoListView.setItemsCanFocus(false);

		ex_gengduoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// itemClick reassigns its own parameter, so this field stays null and is never shared
			// between clicks in practice.
			Intent intent = null;

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tapped position indexes the adapter's data in the order addData was called,
				// and the "id" value is parsed back to int through its string form.
				HashMap<String, Object> map = (HashMap<String, Object>) listViewAdapter.getDatas().get(
						position);
				itemClick(intent, Integer.parseInt(map.get("id").toString()));
			}
		});

		return ex_tab_gengduo;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		System.out.println("DDDDDDDDD____onActivityCreated");
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		
		
		// The badge shows the sum of the two counters, e.g. 3 messages plus 4 broadcasts shows
		// "7".
		int count = EXData.msgcount.intValue()+EXData.broadcastcount.intValue();
		MsgBadgeView(count);
	}

	@Override
	public void onPause() {
		super.onPause();

		System.out.println("DDDDDDDDD____onPause");
	}

	@Override
	public void onStop() {
		super.onStop();
		System.out.println("DDDDDDDDD____onStop");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		System.out.println("DDDDDDDDD____onDestroyView");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (broadcast != null) {
			// Pairs with the registration in onCreate; if it were skipped, the receiver would leak
			// with the host activity.
			getActivity().unregisterReceiver(broadcast);
		}
		
		System.out.println("DDDDDDDDD____onDestroy");
	}

	@Override
	public void onDetach() {
		super.onDetach();
		System.out.println("DDDDDDDDD____onDetach");
	}

	// 广播接收者
	public class Broadcast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing "type" extra reads as -1. Only 1 takes the vehicle branch, and every other
			// value, including a missing one, takes the update branch.
			int type = intent.getIntExtra("type", -1);
			if(type == 1)
			{
				int vhcId = intent.getIntExtra("vhcId", -1);
				
				// -1 is the default for an absent "vhcId" extra, so the intent is ignored when it
				// carries no vehicle.
				if(vhcId != -1)
				{
					// Requires the host activity to be an EXRootActivity; any other host makes
					// this cast throw.
					EXRootActivity activity =(EXRootActivity)getActivity();
					activity.showSheBei(vhcId);
				}
				
			}
			else
			{
				// Any exception, such as one thrown after the fragment has detached, is dropped
				// and the badge is left as it was.
				try {
					// After re-broadcasting, the badge uses EXData.count rather than the
					// two-counter sum used in onResume.
					Intent itent = new Intent();
					itent.setAction("cn.lantaria.chache.msgbroadcastupdate");
					getActivity().sendBroadcast(itent);
					int count = EXData.count;
					MsgBadgeView(count);
					
					
				} catch (Exception e) {
				}
			}
			
		}
	}
	
	
	/**
	 * The badge is created on the first call for each new view and attached to the list view. Its text caps at "99+"
	 * (for example, 150 shows "99+"), and a count of zero or less hides it.
	 */
	private void MsgBadgeView(int count)
	{
		if (badge == null) {
			/** 第一步，实例化一个BadgeView对象 **/
            badge = new BadgeView(getActivity().getApplicationContext(), ex_gengduoListView);
            // Zero and negative counts still set their text, then hide the badge below; only
            // counts of 1 or more are shown.
            if(count<=99)
            	badge.setText(count+"");
            else
            	badge.setText("99+");
           //控制字体大小  
            badge.setTextSize(12);
		    /** 第二步，设置显示的徽章位置 **/
           badge.setBadgePosition(2);
            
          if (count > 0) {
        	  /**第三步，显示徽章 **/
        	  badge.show(); 
          } else {
        	  badge.hide();
          }
		}else {
			
			// Text, size and position are applied again on every call, so a reused badge always
			// reflects the latest count.
			if(count<=99)
				badge.setText(count+"");
            else
            	badge.setText("99+");
			  badge.setTextSize(12);
	          badge.setBadgePosition(2);
			if (count > 0) {
				badge.show(); 
			} else {
				badge.hide();
			}	
		}
	}
	
	/**
	 * Dispatches on the drawable id stored in the tapped entry rather than on its position. An id
	 * with no case, including any not produced by this menu, does nothing.
	 */
	private void itemClick(Intent intent,int rid)
	{
		
		switch (rid) {
		case R.drawable.ex_more_message:
			intent = new Intent(getActivity(),
					MessageActivty.class);
			// Launched through the host activity, so the result for request code 10010 goes to the
			// activity's onActivityResult, not this fragment's.
			getActivity().startActivityForResult(intent,10010);
			break;
		
		case R.drawable.ex_more_gonggao:
			intent = new Intent(getActivity(),
					GongGaoActivity.class);
			getActivity().startActivity( intent);
			break;
			
		case R.drawable.ex_more_setting:
			intent = new Intent(getActivity(),
					EXSheZhiActivity.class);
			// Settings opens with request code 10000, whose result also reaches the host activity.
			getActivity().startActivityForResult(intent,10000);
			break;
			
		case R.drawable.ex_more_guanli:
			intent = new Intent(getActivity(),
					EXGuanLiActivity.class);
			getActivity().startActivity( intent);
			break;

		case R.drawable.ex_more_lixian:
			intent = new Intent(getActivity(),
					OfflineMapActivity.class);
			getActivity().startActivity(intent);
			break;

		case R.drawable.ex_more_fankui:
			intent = new Intent(getActivity(),
					EXFanKuiActivity.class);
			getActivity().startActivity(intent);
			break;

		case R.drawable.guanyu:
			intent = new Intent(getActivity(),
					EXGaunYuActivity.class);
			getActivity().startActivity(intent);
			break;
			
		case R.drawable.zx:
			intent = new Intent(getActivity(),
					UserManagerActivity.class);
			getActivity().startActivity(intent);
			break;
			
		default:
			break;
		}
	
	}
	/**
	 * Maps a fixed list position to an activity: 0 message, 1 notice, 2 settings with request code
	 * 10000, 3 management, 4 offline map, 5 feedback, 6 about, 7 user manager; other positions do
	 * nothing.
	 */
	private void setValueQiYe(Intent intent, int position) {
		switch (position) {
		case 0:
			intent = new Intent(getActivity(),
					MessageActivty.class);
			getActivity().startActivity(intent);
			break;
		case 1:
			intent = new Intent(getActivity(),
					GongGaoActivity.class);
			getActivity().startActivity(intent);
			break;
		case 2:
			intent = new Intent(getActivity(),
					EXSheZhiActivity.class);
			getActivity().startActivityForResult(intent,10000);
			break;
		case 3:
			intent = new Intent(getActivity(),
					EXGuanLiActivity.class);
			getActivity().startActivity(intent);
			break;
		case 4:
			intent = new Intent(getActivity(),
					OfflineMapActivity.class);
			getActivity().startActivity(intent);
			break;
		case 5:
			intent = new Intent(getActivity(),
					EXFanKuiActivity.class);
			getActivity().startActivity(intent);
			break;
		case 6:
			intent = new Intent(getActivity(),
					EXGaunYuActivity.class);
			getActivity().startActivity(intent);
			break;
		case 7:
			intent = new Intent(getActivity(),
					UserManagerActivity.class);
			getActivity().startActivity(intent);
			break;
		default:
			break;
		}

	}

	/**
	 * Same as setValueQiYe but with no management position, so everything from offline map on
	 * moves up by one, e.g. 3 opens OfflineMapActivity.
	 */
	private void setValueGeRen(Intent intent, int position) {
		switch (position) {
		
		case 0:
			intent = new Intent(getActivity(),
					MessageActivty.class);
			getActivity().startActivity(intent);
			break;
		case 1:
			intent = new Intent(getActivity(),
					GongGaoActivity.class);
			getActivity().startActivity(intent);
			break;
		case 2:
			intent = new Intent(getActivity(),
					EXSheZhiActivity.class);
			getActivity().startActivityForResult(intent,10000);
			break;
			
		case 3:
			intent = new Intent(getActivity(),
					OfflineMapActivity.class);
			getActivity().startActivity(intent);
			break;
			
		case 4:
			intent = new Intent(getActivity(),
					EXFanKuiActivity.class);
			getActivity().startActivity(intent);
			break;
		case 5:
			intent = new Intent(getActivity(),
					EXGaunYuActivity.class);
			getActivity().startActivity(intent);
			break;
		case 6:
			intent = new Intent(getActivity(),
					UserManagerActivity.class);
			getActivity().startActivity(intent);
			break;
		default:
			break;
		}

	}

	// 体验版
	private void setValueTiYan(Intent intent, int position) {
		// Only four positions: 0 settings with request code 10000, 1 offline map, 2 about, 3 user
		// manager.
		switch (position) {
		
		case 0:
			intent = new Intent(getActivity(),
					EXSheZhiActivity.class);
			getActivity().startActivityForResult(intent,10000);
			break;
			
		case 1:
			intent = new Intent(getActivity(),
					OfflineMapActivity.class);
			getActivity().startActivity(intent);
			break;
			
		case 2:
			intent = new Intent(getActivity(),
					EXGaunYuActivity.class);
			getActivity().startActivity(intent);
			break;
		case 3:
			intent = new Intent(getActivity(),
					UserManagerActivity.class);
			getActivity().startActivity(intent);
			break;
	
		default:
			break;
		}

	}

}
