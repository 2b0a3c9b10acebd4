/*
 * A management menu that fills a list adapter with maps, each holding a "title" (a resource string
 * plus the "manage" suffix) and an "id" (that string's resource id). Users with EXData.kind 0 get
 * client, group, device and user rows, and every user gets the password row. A tap reads the id
 * back from the clicked map, and isPower maps it to a permission code checked by JsonUitl.is,
 * which either opens the matching manage activity or shows a no-permission toast.
 */
package cn.lantaria.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import cn.lantaria.adapter.EXGuanLiListViewAdapter;
import cn.lantaria.application.GlobalApplication;
import cn.lantaria.data.EXData;
import cn.lantaria.layout.support.ModifyPwdActivity;
import cn.lantaria.manage.ClientManageActivity;
import cn.lantaria.manage.GroupManageActivity;
import cn.lantaria.manage.UserManageActivity;
import cn.lantaria.manage.VehicleManageActivity;
import cn.lantaria.util.JsonUitl;
import cn.lantaria.util.ToastUtils;
import cn.guangdong135.monitor.R;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;

public class EXGuanLiActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	@ViewInject(R.id.ex_guanliListView)
	private ListView ex_guanliListView;
	@ViewInject(R.id.ex_guanli_backBtn)
	private Button ex_guanli_backBtn;

	private EXGuanLiListViewAdapter listViewAdapter;
	
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ex_activity_guan_li);
		ViewUtils.inject(this);
		ex_guanli_backBtn.setOnClickListener(this);

		listViewAdapter = new EXGuanLiListViewAdapter(this);
		ex_guanliListView.setAdapter(listViewAdapter);
		context = this;
		// Only kind 0 gets the four management rows, and they come before the password row in this
		// order.
		if(EXData.kind == 0){
			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			hashMap.put("title",context.getResources().getString(R.string.kehu)+context.getResources().getString(R.string.manage));
			// The resource id doubles as the row key, and onItemClick and isPower compare it
			// against the same R.string constants.
			hashMap.put("id",R.string.kehu);
			listViewAdapter.addData(hashMap);

			HashMap<String, Object> hashMap1 = new HashMap<String, Object>();
			hashMap1.put("title",context.getResources().getString(R.string.fenzu)+context.getResources().getString(R.string.manage));
			hashMap1.put("id", R.string.fenzu);
			listViewAdapter.addData(hashMap1);

			HashMap<String, Object> hashMap2 = new HashMap<String, Object>();
			hashMap2.put("title", context.getResources().getString(R.string.shebei)+context.getResources().getString(R.string.manage));
			hashMap2.put("id", R.string.shebei);
			listViewAdapter.addData(hashMap2);

			HashMap<String, Object> hashMap3 = new HashMap<String, Object>();
			hashMap3.put("title",context.getResources().getString(R.string.yonghu)+context.getResources().getString(R.string.manage));
			hashMap3.put("id", R.string.yonghu);
			listViewAdapter.addData(hashMap3);
		}

		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put("title", context.getResources().getString(R.string.mima)+context.getResources().getString(R.string.manage));
		hashMap.put("id", R.string.mima);
		listViewAdapter.addData(hashMap);

		// A single notify after all rows are added refreshes the list once.
		listViewAdapter.notifyDataSetChanged();
		ex_guanliListView.setOnItemClickListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without inflating anything, so the options menu stays empty.
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ex_guanli_backBtn:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long pos) {
		Intent intent;

		// For kind 0, an id that fails to parse leaves index at -1. The password row always opens
		// directly. Other rows go to isPower only when GlobalApplication's intlist is non-empty;
		// otherwise the loadpower toast is shown.
		if (EXData.kind == 0) {
			HashMap<String, Object> hashMap = (HashMap<String, Object>) listViewAdapter.getDatas().get(
					position);
			int index = -1;
			try {
				index = Integer.parseInt(hashMap.get("id").toString());
			} catch (Exception e) {
			}

			System.out.println(GlobalApplication.getInstance().intlist.size()
					+ "ccc");
			if (index == R.string.mima) {
				intent = new Intent(this, ModifyPwdActivity.class);
				startActivity(intent);
			} else if (GlobalApplication.getInstance().intlist.size() > 0&& index > -1) {
				isPower(index);

			} else {
				ToastUtils.show(this, getResources().getString(R.string.loadpower));
			}
		} else {
			// Other kinds have only the password row, so isPower opens ModifyPwdActivity without
			// the intlist check.
			HashMap<String, Object> hashMap = (HashMap<String, Object>) listViewAdapter.getDatas().get(
					position);
			isPower(Integer.parseInt(hashMap.get("id").toString()));
		}
	}

	/**
	 * Each management row has its own numeric code for JsonUitl.is: true opens the activity, false
	 * shows that row's permission toast. An id that matches no branch does nothing.
	 */
	private void isPower(int index) {
		Intent intent;
		if(index == R.string.kehu){// 客户
			Boolean flag = JsonUitl.is(101020);
			if (flag) {// 客户管理
				intent = new Intent(this, ClientManageActivity.class);
				startActivity(intent);
			} else {
				ToastUtils.show(this, getResources().getString(R.string.powerkehu));
			}
		}else if(index == R.string.fenzu) {// 分组
			Boolean flag = JsonUitl.is(102000);
			if (flag) {// 分组管理
				intent = new Intent(this, GroupManageActivity.class);
				startActivity(intent);
			} else {
				ToastUtils.show(this, getResources().getString(R.string.powerfenzu));
			}
		}else if(index == R.string.shebei){// 设备
			Boolean flag = JsonUitl.is(103000);
			if (flag) {// 设备管理
				intent = new Intent(this, VehicleManageActivity.class);
				startActivity(intent);
			} else {
				ToastUtils.show(this, getResources().getString(R.string.powershebei));
			}
		}else if(index == R.string.yonghu){// 用户
			Boolean flag = JsonUitl.is(105000);
			if (flag) {// 用户管理
				intent = new Intent(this, UserManageActivity.class);
				startActivity(intent);
			} else {
				ToastUtils.show(this, getResources().getString(R.string.poweryonghu));
			}
		}else if(index == R.string.mima){// 密码
			// Changing the password needs no permission check on either path.
			intent = new Intent(this, ModifyPwdActivity.class);
			startActivity(intent);
		}
	}

}
