/*
 * Shows a full-width dialog whose window content is replaced by a custom layout, then fills its
 * title and message text views from the arguments; the onClick callback does nothing.
 */
package cn.lantaria.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.TextView;

import cn.guangdong135.monitor.R;

public class DialogUtil implements OnClickListener{
	/**显示dialog
	 * @param activity 当前上下文
	 * @param title 标题
	 * @param content 内容
	 * @param dialog 显示的dialog
	 */
	public void showChooseDialog(Activity activity,String title,String content,final AlertDialog dialog){
		AlertDialog chooseDialog=new AlertDialog.Builder(activity).create();
		// The dialog is shown before its content is set because AlertDialog installs its own
		// content when first shown, which would replace a layout set earlier.
		chooseDialog.show();//显示dialog窗体
		Window window=chooseDialog.getWindow();//得到窗体
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);//设置窗体宽度同屏幕宽度
		window.setContentView(R.layout.shrew_choose_dialog);
		Button yes=(Button)window.findViewById(R.id.btn_ok);
		Button no=(Button)window.findViewById(R.id.btn_cancel);
		TextView messageName=(TextView)window.findViewById(R.id.show_message_name);
		// title and content must not be null, as toString() is called on them.
		messageName.setText(title.toString());
		TextView messageContent=(TextView)window.findViewById(R.id.show_message_content);
		messageContent.setText(content.toString());
	}
	
	@Override
	public void onClick(View arg0) {
		
	}
}
