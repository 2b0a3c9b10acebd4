/*
 * Shows one text page. With "type" 1, it lists installed apps whose package shares the first two
 * segments of this app's package; otherwise it shows fixed usage instructions.
 */
package cn.lantaria.layout;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.guangdong135.monitor.R;

/**
 * From the About screen: "type" 1 lists this vendor's other apps on the phone, 2 shows the
 * instructions.
 */
public class AppShowActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_text_show);
		findViewById(R.id.show_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView title = (TextView) findViewById(R.id.show_title);
		TextView text = (TextView) findViewById(R.id.show_text);
		// The default is 2, so any type other than 1 shows the instructions.
		if (getIntent().getIntExtra("type", 2) == 1) {
			title.setText("其他应用");
			text.setText(otherApps());
		} else {
			title.setText("使用说明");
			text.setText("监控：地图上显示车辆位置，点击车辆查看状态，可回放轨迹、下发命令、查看照片。\n"
					+ "分组：按在线、离线、即将过期筛选车辆，点击车辆在地图上显示；右上角查看标注。\n"
					+ "统计：在右侧选择车辆，再选择里程、报警、加油、漏油、点火、温度、百公里油耗或停车统计。\n"
					+ "更多：消息、设置、管理、离线地图、意见反馈和注销登录。");
		}
	}

	/** Apps installed on this phone from the same vendor (package prefix). */
	private String otherApps() {
		PackageManager pm = getPackageManager();
		String pkg = getPackageName();
		// The prefix runs up to the second dot, e.g. "cn.guangdong135.monitor" gives
		// "cn.guangdong135.". A package with one dot is used whole, followed by a dot.
		int dot = pkg.indexOf('.', pkg.indexOf('.') + 1);
		String prefix = dot < 0 ? pkg + "." : pkg.substring(0, dot + 1);
		StringBuilder sb = new StringBuilder();
		for (ApplicationInfo info : pm.getInstalledApplications(0)) {
			// This app itself is left out.
			if (info.packageName.startsWith(prefix) && !info.packageName.equals(getPackageName())) {
				sb.append(pm.getApplicationLabel(info)).append("（").append(info.packageName).append("）\n");
			}
		}
		return sb.length() > 0 ? sb.toString() : "暂无其他应用";
	}
}
