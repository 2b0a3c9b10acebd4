/*
 * Shows a list of trip records, with a header that summarises one trip, read from lists held in
 * GlobalApplication. onCreate inflates the header, binds its text views in InitHeadView, fills
 * them through InitHeadNum, then attaches the header and sets the adapter over a copy of xcjllist.
 * Fuel cost is oil volume times the price string R.string.youjia, and average consumption is oil
 * divided by distance times 100.
 */
package cn.lantaria.layout;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.lantaria.adapter.XingChengJiLuAdapter;
import cn.lantaria.application.GlobalApplication;
import cn.lantaria.util.HelpUtil;
import cn.guangdong135.monitor.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XingChengJiLuActivity extends Activity implements View.OnClickListener {

	private Button backbtn;
	private XingChengJiLuAdapter xcjlAdapter;
	/**
	 * Filled once in onCreate from the global list; later changes to the global list do not reach
	 * this adapter.
	 */
	private List<Map<String, Object>> xclist = new ArrayList<Map<String, Object>>();

	private ListView XCJLListView;

	private View ListViewHeard;
	// 此处时列表视图头部
	private TextView shebeinamgview;// 返回当次行程设备名称
	private TextView youhaonumview;// 返回当次行程用油量
	private TextView xslcview;// 返回当次行程行驶路程,单位（KM）
	private TextView ckyfview;// 返回当次行程油费
	private TextView xcpjyouhaoview;// 返回当次行程平均油耗

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xingchejilu);

		backbtn = (Button) findViewById(R.id.backBtn);
		backbtn.setOnClickListener(this);
		ListViewHeard = LayoutInflater.from(this).inflate(
				R.layout.xingchejilu_top, null);
		InitHeadView(ListViewHeard);

		XCJLListView = (ListView) findViewById(R.id.xingchejilulistview);
		xclist.addAll(GlobalApplication.getInstance().xcjllist);

		xcjlAdapter = new XingChengJiLuAdapter(XingChengJiLuActivity.this,
				xclist);
		// The header is added before setAdapter, which older ListView versions require.
		XCJLListView.addHeaderView(ListViewHeard);
		XCJLListView.setAdapter(xcjlAdapter);
	}

	public void InitHeadView(View v) {
		try {
			shebeinamgview = (TextView) v.findViewById(R.id.shebeinamgview);
			youhaonumview = (TextView) v.findViewById(R.id.youhaonumview);
			xslcview = (TextView) v.findViewById(R.id.xslcview);
			ckyfview = (TextView) v.findViewById(R.id.ckyfview);
			xcpjyouhaoview = (TextView) v.findViewById(R.id.xcpjyouhaoview);
		} catch (Exception e) {

		}
		// Fills the header only after its views have been looked up.
		InitHeadNum();
	}

	public void InitHeadNum() {
		try {
			Map<String, Object> tempitem = new HashMap<String, Object>();
			// A null or empty summary map leaves the header texts as the layout defines them.
			if (GlobalApplication.getInstance().xctongji != null
					&& GlobalApplication.getInstance().xctongji.size() > 0) {
				tempitem = GlobalApplication.getInstance().xctongji;
				shebeinamgview.setText(HelpUtil.convertMapStrKey(tempitem,
						"vhcname"));
				youhaonumview
						.setText(HelpUtil.convertMapDouble2Key(tempitem, "oildv")
								+ "L");
				xslcview.setText(HelpUtil.convertMapDouble2Key(tempitem, "dis")
						+ "KM");
				// Example: oildv 12.5 and a price of 7.0 give 87.5, passed to convertDoubleFix
				// with 2 digits.
				ckyfview.setText(""
						+ HelpUtil.convertDoubleFix(HelpUtil
								.convertMapDoubleKey(tempitem, "oildv")
								* Double.parseDouble(getString(R.string.youjia)),
								2));
				// When the ratio is not positive the average view keeps its layout text. Example:
				// oildv 8 and dis 100 give 0.08, times 100, shown as 8 L/100KM.
				if (HelpUtil.convertMapDoubleKey(tempitem, "oildv")
						/ HelpUtil.convertMapDoubleKey(tempitem, "dis") > 0) {
					xcpjyouhaoview.setText(HelpUtil.convertDoubleFix(HelpUtil
							.convertMapDoubleKey(tempitem, "oildv")
							/ HelpUtil.convertMapDoubleKey(tempitem, "dis")
							* 100, 2) + "L/100KM");
				}
			}

		} catch (Exception e) {
			// Any error, such as a price string that does not parse as a number, ends here and
			// leaves the remaining header views unset.
			e.printStackTrace();
		}

	}

	@Override
	public void onClick(View arg0) {
		// Only the back button registers this listener, so any click returns to the previous
		// screen.
		onBackPressed();
	}

}
