/*
 * Shows the accounts returned by UserDAO.selectAll in reversed order and reports the outcome to
 * the activity that started it. onCreate loads and reverses allUsers and hands that same list to
 * an AccountAdapter, so a row position in the list view is also an index into allUsers. The
 * del_items list and the showDelImg flag are passed to the adapter as well. This class never adds
 * to del_items itself; it only reads the list when leaving through btnBack or the back key.
 * button_del flips showDelImg and asks the adapter to redraw.
 */
package cn.lantaria.layout;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import cn.lantaria.adapter.AccountAdapter;
import cn.lantaria.application.GlobalApplication;
import cn.lantaria.db.LantariaDB;
import cn.lantaria.db.UserDAO;
import cn.lantaria.pojo.User;
import cn.guangdong135.monitor.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Lists saved accounts; selecting one returns it as result code 1, and deletions are returned as
 * result code 2 from btnBack and the back key.
 */
public class AccountManageActivity extends Activity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	/*
	 * Button
	 * */
	private Button btnBack = null;
	/**
	 * Toggles whether the adapter shows delete icons; see the button_del case in onClick.
	 */
	private Button delBack = null;
	//标记是否显示删除按钮,即修改
	private Boolean showDelImg = true; 
	/*
	 * ListView
	 * */
	private ListView lvAllUsers = null;

	/*
	 * Data
	 * */
	
	private List<User> allUsers = null;
	
	/**删除的账号列表*/
	private ArrayList<String> del_items = new ArrayList<String>();
	
	private AccountAdapter accountAdapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.layout_acctout_manage);
		this.initView();
		// Collections.reverse on the next line works in place, so the list given to the adapter
		// and the one indexed in onItemClick share one order.
		allUsers = (new UserDAO(new LantariaDB(this))).selectAll();
		//反转列表
		Collections.reverse(allUsers);
		//设置适配器
		this.setAdapter(allUsers);
	}

	private void initView() {
		btnBack = (Button) super.findViewById(R.id.btnBack);
		delBack = (Button) super.findViewById(R.id.button_del);
		lvAllUsers = (ListView) super.findViewById(R.id.lvAllUsers);

		btnBack.setOnClickListener(this);
		delBack.setOnClickListener(this);
		lvAllUsers.setOnItemClickListener(this);
	}

	/**
	 * 设置适配器
	 * @param user_list 账号列表
	 */
	private void setAdapter(List<User> user_list){
		// On a null or empty list no adapter is set and accountAdapter stays null; toggling
		// button_del then throws inside the try in onClick and the exception is dropped.
		if(user_list==null||user_list.size()==0){
		}else{
        	accountAdapter = new AccountAdapter(this,user_list,del_items,GlobalApplication.getInstance().IS_CUSTOM,showDelImg);
    		lvAllUsers.setAdapter(accountAdapter);
        }
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:

			// Result code 2 is set only when something was deleted; otherwise finish leaves the
			// default canceled result.
			if(del_items!=null&&del_items.size()>0){
				Intent inttent = new Intent();
				inttent.putStringArrayListExtra("del_items", del_items);
				setResult(2, inttent);
			}
			this.finish();
			super.overridePendingTransition(0, R.anim.pull_left_in);
			break;
		case R.id.button_del:
			try{
				// Inverts the flag, pushes it to the adapter, then redraws so every row picks up
				// the new state.
				showDelImg = showDelImg ? false : true;
				accountAdapter.setShowDelImg(showDelImg);
				accountAdapter.notifyDataSetChanged();	
			}catch(Exception e){
				
			}
			
			break;
		default:
			break;
		}
	}

	public void onItemClick(AdapterView<?> parent, View view, int i, long l) {
		if(allUsers!=null){
			User user_selected = allUsers.get(i);
			if(user_selected!=null){
				
				int userType = user_selected.getUserType();
				String selectedUserName = user_selected.getUserName();
				String selectedUserPass = user_selected.getUserPass();
				String selectedServerName = user_selected.getServerName();
				// The server id comes back as text; a non-numeric value makes parseInt throw
				// NumberFormatException, which nothing here catches.
				Integer selectedServerId = Integer.parseInt(user_selected.getServerId());
				String selectedServerIp = user_selected.getServerIp();
				Intent inttent = new Intent();
				inttent.putExtra("userType", userType);
				inttent.putExtra("selectedUserName", selectedUserName);
				inttent.putExtra("selectedUserPass", selectedUserPass);
				inttent.putExtra("selectedServerName", selectedServerName);
				inttent.putExtra("selectedServerId", selectedServerId);
				inttent.putExtra("selectedServerIp", selectedServerIp);
				// All six extras travel with result code 1, and the caller reads them by these key
				// names.
				setResult(1, inttent);
				this.finish();
				super.overridePendingTransition(0, R.anim.pull_left_in);
			}
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Returns del_items the same way as btnBack.
		case KeyEvent.KEYCODE_BACK:
			if(del_items!=null&&del_items.size()>0){
				Intent inttent = new Intent();
				inttent.putStringArrayListExtra("del_items", del_items);
				setResult(2, inttent);
			}
			this.finish();
			super.overridePendingTransition(0, R.anim.pull_left_in);
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
}
