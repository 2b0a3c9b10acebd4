/*
 * Lists saved login accounts as rows showing the user name and the server value with an
 * account-kind label, each row carrying a delete icon. Tapping the icon opens a confirm dialog.
 * Confirming deletes the account from the database through UserDAO, removes it from the items
 * list, appends a record of it to del_items and refreshes the list. Both lists are held by
 * reference, so whoever passed them in sees these changes. While the dialog is up, the static
 * UtilData.isDialogShowed flag is set for other code to read.
 */
package cn.lantaria.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lantaria.db.LantariaDB;
import cn.lantaria.db.UserDAO;
import cn.lantaria.pojo.User;
import cn.lantaria.util.UtilData;
import cn.guangdong135.monitor.R;

import java.util.ArrayList;
import java.util.List;

public class AccountAdapter extends BaseAdapter {

	private Context context=null;
	private LayoutInflater inflater=null;
	private List<User> items=null;
	private ArrayList<String> del_items=null;
	/**
	 * Created on the first confirmed delete and reused for every later one.
	 */
	private UserDAO db=null;
	/**
	 * Chooses between two label expressions in getView; both map user type 0 to the business
	 * string and any other type to the personal string.
	 */
	private boolean isCustom=false;
	/**
	 * When true the delete icon is hidden (GONE); when false it is shown.
	 */
	private boolean showDelImg=false;
	
	public AccountAdapter(Context context,List<User> items,ArrayList<String> del_items,boolean isCustom,boolean showDelImg) {
		this.context = context;
		this.inflater = LayoutInflater.from(context) ;
		this.items=items;
		this.del_items=del_items;
		this.isCustom=isCustom;
		this.showDelImg=showDelImg;
	}
	 
	
	public boolean isShowDelImg() {
		return showDelImg;
	}
	public void setShowDelImg(boolean showDelImg) {
		this.showDelImg = showDelImg;
	}
	public List<User> getItems() {
		return items;
	}


	public void setItems(List<User> items) {
		this.items = items;
	}
	
	
	public ArrayList<String> getDel_items() {
		return del_items;
	}


	public void setDel_items(ArrayList<String> del_items) {
		this.del_items = del_items;
	}


	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public User getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift down by one for rows after a removed
		// account.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder=null;
		// A row is inflated only when there is no view to recycle; a recycled view carries its
		// Holder in the tag.
		if(convertView==null){
			convertView=inflater.inflate(R.layout.item_history_user, null);
			holder=new Holder();
			holder.tvUserName=(TextView)convertView.findViewById(R.id.tvUserName);
			holder.tvServerInfo=(TextView)convertView.findViewById(R.id.tvServerInfo);
			holder.imgBtnDelUser=(ImageView)convertView.findViewById(R.id.btnDelUser);
			convertView.setTag(holder);
		}else{
			holder=(Holder)convertView.getTag();
		}
		if(holder!=null){
			// The row and its child views take the position as view id, replacing the layout ids,
			// so later lookups on a bound row go through the Holder rather than findViewById.
			convertView.setId(position);
			holder.setId(position);
			final User user=items.get(position);
			holder.tvUserName.setText(user.getUserName());
			if(isCustom){
				// For server value S and user type 0 the text is S followed by the business string
				// in square brackets.
				holder.tvServerInfo.setText(user.getServerIp()+"["+context.getString( user.getUserType()==0?R.string.business:R.string.personal)+"]");
			}else{
				holder.tvServerInfo.setText(user.getServerIp()+"["+context.getString( user.getUserType()!=0?R.string.personal:R.string.business)+"]");
			}
			if(showDelImg){
				holder.imgBtnDelUser.setVisibility(View.GONE);
			}else{
				holder.imgBtnDelUser.setVisibility(View.VISIBLE);
			}
			// A new listener is attached on every bind, replacing the one from the row's previous
			// position; it reads the account at the position captured here.
			holder.imgBtnDelUser.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View view) {
					final String userName=items.get(position).getUserName();
					final Integer userType=items.get(position).getUserType();
					System.out.println("要删除的用户："+userName+",用户类型："+userType);
					// This flag stays true while the confirm dialog is open. Closing the dialog
					// in any way clears it.
					UtilData.isDialogShowed=true;
					final AlertDialog dlg = new AlertDialog.Builder(context).create();
					dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface d) {
							UtilData.isDialogShowed=false;
						}
					});
			        // show() runs before the window setup, so the custom layout set on the window
			        // afterwards replaces the dialog's own content.
			        dlg.show();
			        Window window = dlg.getWindow();
			        // Full width, with the height fitted to the content.
			        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			        window.setContentView(R.layout.shrew_choose_dialog);
			        Button ok = (Button) window.findViewById(R.id.btn_ok);
			        TextView dialogtitle = (TextView) window.findViewById(R.id.show_message_name);
			        dialogtitle.setText(R.string.DEL);
			        TextView dialogcontent = (TextView) window.findViewById(R.id.show_message_content);
			        dialogcontent.setText(R.string.delUserConfirm);
			        ok.setOnClickListener(new View.OnClickListener() {
		                    @Override
		                    public void onClick(View v)
		                    {
		                    	if(db==null){
		                			db=new UserDAO(new LantariaDB(context));
		                		}
		                    
		                		// Deletes by name and type from the database first, then removes
		                		// the same position from the in-memory list; both act on the same
		                		// account only while it is still at this position.
		                		db.delete(userName, userType);
		                		User user=items.remove(position);
		                		// Records the removed account as name, password and type joined by
		                		// "|": user "a" with password "p" and type 1 gives "a|p|1".
		                		del_items.add(user.getUserName()+"|"+user.getUserPass()+"|"+user.getUserType());
		                		// Re-binds the rows so each remaining row gets a listener holding
		                		// its new position.
		                		notifyDataSetChanged();		                        
		                    	// cancel() also fires the dismiss listener, which clears the flag
		                    	// again.
		                    	dlg.cancel();
		                    	UtilData.isDialogShowed=false;
		                    }
		                });
		                Button cancel = (Button)window.findViewById(R.id.btn_cancel);
		                cancel.setOnClickListener(new View.OnClickListener() {
		                    @Override
		                    public void onClick(View v)
		                    {
		                    	dlg.cancel();
		                    	UtilData.isDialogShowed=false;
		                    }
		                });
				}});
		}
		
		return convertView;
	}

	/**
	 * Caches a row's three child views so they are looked up once per inflated row.
	 */
	class Holder{		
		public TextView tvUserName;
	    public TextView tvServerInfo;
		public ImageView imgBtnDelUser;
		void setId(int position){
			tvUserName.setId(position);
			tvServerInfo.setId(position);
			imgBtnDelUser.setId(position);
		}
	}
	
}
