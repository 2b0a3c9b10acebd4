/*
 * Tests every report on the statistics tab, starting from an admin login. Each test picks vehicles
 * with choose, then opens a report through its row in ROWS with open. It sets the range with range
 * or pick, flattens the list into one text line per row with rows, and checks the result for
 * substrings. settle is the common wait: it polls until the latest dialog is gone, so each step
 * sees the reply to the request it started. Most figures use day(1), yesterday, a full recorded
 * day.
 */
package cn.lantaria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.DatePicker;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.guangdong135.monitor.R;
import cn.lantaria.activity.EXRootActivity;
import cn.lantaria.activity.ReportAlarmActivity;
import cn.lantaria.activity.ReportBaiOildvActivity;
import cn.lantaria.activity.ReportDistanceActivity;
import cn.lantaria.activity.ReportIgnitionActivity;
import cn.lantaria.activity.ReportOildvActivity;
import cn.lantaria.activity.TempActivity;
import cn.lantaria.activity.TingcheActivity;
import cn.lantaria.fragment.EXTabTongJiFm;
import cn.lantaria.pojo.Vehicle;

/**
 * The statistics tab's reports, from the login through the vehicle tree, the report row
 * and the range buttons, against the figures the stand-in server computes from the seed's daily
 * plan (yesterday is a whole recorded day, so its figures do not depend on the time of the run).
 */
@RunWith(RobolectricTestRunner.class)
public class ReportsTest {

	/**
	 * Must follow the adapter's row order: tapReport clicks by index here and first asserts the
	 * title found at that index.
	 */
	static final String[] ROWS = { "里程统计", "报警统计", "加油统计", "漏油统计", "点火统计", "温度统计", "百公里油耗统计", "停车统计" };

	/**
	 * Set afresh for every test by setUp.
	 */
	EXRootActivity root;

	@Before
	public void setUp() {
		AppRun.start();
		root = AppRun.login(false, "admin", "123456");
		// tab_rb_c shows the statistics tab, whose fragment root.tongjiFm the helpers below use.
		root.findViewById(R.id.tab_rb_c).performClick();
		AppRun.idle(200);
	}

	/**
	 * Calendar.add rolls across month and year ends; day(0) is today and day(1) yesterday, both in
	 * the default time zone.
	 */
	static String day(int back) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, -back);
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}

	/**
	 * Robolectric does not lay out views by itself; a forced 1080 by 2400 pass makes list views
	 * create child views for the rows that fit.
	 */
	static void layout(Activity a) {
		View decor = a.getWindow().getDecorView();
		decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, 1080, 2400);
	}

	/** Ticks exactly the named vehicles in the statistics tab's tree, as a user taps them. */
	static void choose(EXRootActivity root, String... names) {
		View tab = root.tongjiFm.getView();
		tab.findViewById(R.id.rightBtn).performClick();
		// Clearing first means vehicles ticked in an earlier call do not stay ticked.
		tab.findViewById(R.id.clearBtn).performClick();
		ExpandableListView tree = (ExpandableListView) tab.findViewById(R.id.shebeilistview);
		// Each group is expanded so its vehicles get flat list positions.
		for (int g = 0; g < tree.getExpandableListAdapter().getGroupCount(); g++) {
			tree.expandGroup(g);
		}
		layout(root);
		List<String> wanted = Arrays.asList(names);
		// Only children that were laid out are visited, so a vehicle below the 2400-pixel height
		// is never ticked.
		for (int i = 0; i < tree.getChildCount(); i++) {
			// The flat position is the first visible one plus i; getExpandableListPosition turns
			// it into a packed group and child position.
			int flat = tree.getFirstVisiblePosition() + i;
			long pos = tree.getExpandableListPosition(flat);
			// Group header rows have no vehicle and are skipped.
			if (ExpandableListView.getPackedPositionType(pos) != ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
				continue;
			}
			Vehicle vhc = (Vehicle) tree.getExpandableListAdapter().getChild(
					ExpandableListView.getPackedPositionGroup(pos), ExpandableListView.getPackedPositionChild(pos));
			if (wanted.contains(vhc.getName())) {
				// Goes through the list's item click, as a real tap does, so the fragment's own
				// handler records the choice.
				tree.performItemClick(tree.getChildAt(i), flat, tree.getItemIdAtPosition(flat));
			}
		}
		tab.findViewById(R.id.backBtn).performClick();
	}

	/** Taps the report row with the given title in the statistics tab. */
	static void tapReport(EXRootActivity root, String title) {
		ListView list = (ListView) root.tongjiFm.getView().findViewById(R.id.ex_tongjiListView);
		int row = Arrays.asList(ROWS).indexOf(title);
		assertEquals(title, ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.title)).getText());
		// No row view is passed; the row index serves as both position and id.
		list.performItemClick(null, row, row);
	}

	static <T extends Activity> T open(EXRootActivity root, String title, Class<T> type) {
		tapReport(root, title);
		T report = AppRun.next(root, type);
		// The report starts a request when it opens, so wait for it before the test reads the
		// list.
		settle();
		return report;
	}

	/** Taps a range button and waits for the reply. */
	static void range(Activity report, int button) {
		// With toasts reset first, a later "没有数据" toast can only come from this request.
		ShadowToast.reset();
		report.findViewById(button).performClick();
		settle();
	}

	/** Waits until the loading dialog of the last request is gone. */
	static void settle() {
		AppRun.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				Dialog d = ShadowDialog.getLatestDialog();
				// Also true when no dialog was ever shown.
				return d == null || !d.isShowing();
			}
		});
		// Gives work posted after the dialog closes, such as the list update, time to run.
		AppRun.idle(60);
	}

	/** The rows an expandable report list shows, each group expanded, one text per row. */
	static String rows(Activity report) {
		ExpandableListView list = (ExpandableListView) report.findViewById(R.id.listView);
		ExpandableListAdapter a = list.getExpandableListAdapter();
		StringBuilder sb = new StringBuilder();
		for (int g = 0; g < a.getGroupCount(); g++) {
			list.expandGroup(g);
			// The group view is built as expanded, so its text starts with the ▼ indicator that
			// tests look for.
			sb.append(texts(a.getGroupView(g, true, null, list))).append('\n');
			for (int c = 0; c < a.getChildrenCount(g); c++) {
				sb.append(texts(a.getChildView(g, c, false, null, list))).append('\n');
			}
		}
		return sb.toString();
	}

	/** The rows a plain list shows. */
	static String rows(ListView list) {
		Adapter a = list.getAdapter();
		StringBuilder sb = new StringBuilder();
		// A list with no adapter yields an empty string.
		for (int i = 0; a != null && i < a.getCount(); i++) {
			sb.append(texts(a.getView(i, null, list))).append('\n');
		}
		return sb.toString();
	}

	/**
	 * A TextView gives its text with line breaks turned into spaces, and a ViewGroup joins its
	 * children's non-empty texts with one space. For example, TextViews "日期：X" and "里程(km)：390.01"
	 * become "日期：X 里程(km)：390.01", so each row stays on one line.
	 */
	static String texts(View v) {
		if (v instanceof TextView) {
			return ((TextView) v).getText().toString().replace('\n', ' ');
		}
		StringBuilder sb = new StringBuilder();
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				String t = texts(((ViewGroup) v).getChildAt(i));
				if (t.length() > 0) {
					sb.append(sb.length() > 0 ? " " : "").append(t);
				}
			}
		}
		return sb.toString();
	}

	static void assertHas(String text, String... parts) {
		for (String p : parts) {
			assertTrue("missing \"" + p + "\" in:\n" + text, text.contains(p));
		}
	}

	@Test
	public void mileagePerVehicleAndDay() {
		choose(root, "粤A12345", "粤A67890");
		ReportDistanceActivity report = open(root, "里程统计", ReportDistanceActivity.class);
		range(report, R.id.threedaysBtn);
		String rows = rows(report);
		assertHas(rows, "粤A12345", "粤A67890", "日期：" + day(1) + " 里程(km)：390.01", "日期：" + day(1) + " 里程(km)：135.62");
	}

	@Test
	public void alarmsPerVehicle() {
		choose(root, "粤B24680");
		ReportAlarmActivity report = open(root, "报警统计", ReportAlarmActivity.class);
		range(report, R.id.threedaysBtn);
		String rows = rows(report);
		assertTrue(rows, rows.startsWith("▼ 粤B24680 报警次数："));
		assertHas(rows, "时间：" + day(1) + " 02:20:00", "状态：断电报警", "司机：赵六");
		assertFalse(rows, rows.contains("超速报警"));
	}

	@Test
	public void fuelAddedAndFuelLostEachShowTheirOwnEvents() {
		choose(root, "粤A12345");
		ReportOildvActivity added = open(root, "加油统计", ReportOildvActivity.class);
		range(added, R.id.threedaysBtn);
		String rows = rows(added);
		assertEquals("加油统计", ((TextView) added.findViewById(R.id.titleTextView)).getText());
		// The fill report has the 10:02 and 21:42 fills but not the 18:02 loss, and the loss
		// report below is the reverse.
		assertHas(rows, "加油量(L)：42.0 时间：" + day(1) + " 10:02:00", "加油量(L)：22.0 时间：" + day(1) + " 21:42:00");
		assertFalse(rows, rows.contains("18:02:00"));

		ReportOildvActivity lost = open(root, "漏油统计", ReportOildvActivity.class);
		range(lost, R.id.threedaysBtn);
		rows = rows(lost);
		assertEquals("漏油统计", ((TextView) lost.findViewById(R.id.titleTextView)).getText());
		// 87.0 before minus 70.0 after gives the 17.0 L lost.
		assertHas(rows, "漏油量(L)：17.0 时间：" + day(1) + " 18:02:00", "变化前油量(L)：87.0 变化后油量(L)：70.0");
		assertFalse(rows, rows.contains("10:02:00"));
	}

	@Test
	public void ignitionRuns() {
		choose(root, "粤A67890");
		ReportIgnitionActivity report = open(root, "点火统计", ReportIgnitionActivity.class);
		range(report, R.id.threedaysBtn);
		// 07:02 to 10:00 is 2 h 58 min, which is 178 minutes.
		assertHas(rows(report), "▼ 粤A67890（",
				"开始时间：" + day(1) + " 07:02:00 结束时间：" + day(1) + " 10:00:00 时长(分钟)：178");
	}

	@Test
	public void temperatureOfEachSensor() {
		choose(root, "粤B88888");
		// No range is tapped: the report shows what it loads on opening, which includes today's
		// midnight reading.
		TempActivity report = open(root, "温度统计", TempActivity.class);
		String rows = rows(report);
		assertTrue(rows, rows.startsWith("▼ 粤B88888  最高"));
		assertHas(rows, day(0) + " 00:00:00  温度：3.0℃  温度1：4.0℃  温度2：5.0℃");
	}

	@Test
	public void oilPer100KmOverThePickedRange() {
		choose(root, "粤A12345");
		ReportBaiOildvActivity report = open(root, "百公里油耗统计", ReportBaiOildvActivity.class);
		// The range is yesterday 00:00 to 23:59, the whole recorded day.
		pick(report, R.id.btn_beginTime, 1, 0, 0);
		pick(report, R.id.btn_endTime, 1, 23, 59);
		assertEquals(day(1) + " 00:00", ((TextView) report.findViewById(R.id.btn_beginTime)).getText().toString());
		// 47.0 L over 390.01 km is 47.0 / 390.01 × 100 ≈ 12.05 L per 100 km.
		assertEquals("▼ 粤A12345 百公里油耗(L)：12.05\n里程(km)：390.01\n油耗(L)：47.0\n加油(L)：64.0\n漏油(L)：17.0\n",
				rows(report));
	}

	@Test
	public void stops() {
		choose(root, "粤A12345");
		TingcheActivity report = open(root, "停车统计", TingcheActivity.class);
		range(report, R.id.threedaysBtn);
		assertHas(rows(report), "▼ 粤A12345（停车",
				"开始时间：" + day(1) + " 08:00:00 结束时间：" + day(1) + " 10:10:00 时长(分钟)：130");
	}

	/** Sets a range picker of ReportBaiOildvActivity to `back` days ago at h:m and confirms. */
	static void pick(Activity report, int button, int back, int h, int m) {
		// The click opens an AlertDialog holding date_picker and time_picker.
		report.findViewById(button).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		Calendar c = Calendar.getInstance();
		// Calendar.MONTH is zero-based, the same as the month updateDate takes, so it is passed
		// unchanged.
		c.add(Calendar.DATE, -back);
		((DatePicker) dialog.findViewById(R.id.date_picker)).updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH),
				c.get(Calendar.DAY_OF_MONTH));
		((TimePicker) dialog.findViewById(R.id.time_picker)).setCurrentHour(h);
		((TimePicker) dialog.findViewById(R.id.time_picker)).setCurrentMinute(m);
		ShadowToast.reset();
		// The positive button confirms the time and starts the request that settle waits for.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
	}

	@Test
	public void noVehicleChosenIsRefused() {
		// With no names, choose only clears, leaving no vehicle ticked.
		choose(root);
		EXTabTongJiFm tab = root.tongjiFm;
		tapReport(root, "里程统计");
		AppRun.idle(100);
		// On refusal no report screen starts, a toast explains, and the vehicle tree stays
		// visible.
		assertNull(shadowOf(root).getNextStartedActivity());
		assertEquals("请选择车辆", ShadowToast.getTextOfLatestToast());
		assertTrue(AppRun.shown(tab.getView().findViewById(R.id.shebeilistview)));
	}

	@Test
	public void rangeButtonsBoundTheDays() {
		choose(root, "粤A12345");
		ReportDistanceActivity report = open(root, "里程统计", ReportDistanceActivity.class);
		// On opening, the report covers today only.
		String today = rows(report);
		assertHas(today, "日期：" + day(0));
		assertFalse(today, today.contains(day(1)));
		range(report, R.id.oneweekBtn);
		String week = rows(report);
		assertHas(week, "日期：" + day(6), "日期：" + day(0));
		assertFalse(week, week.contains(day(7)));
		// One vehicle row plus seven day rows, day(6) through day(0), give 8 lines.
		assertEquals(8, week.split("\n").length);
	}

	@Test
	public void aRangeWithoutDataSaysSo() {
		choose(root, "粤A67890");
		ReportOildvActivity lost = open(root, "漏油统计", ReportOildvActivity.class);
		// For this vehicle the month range has no loss events, so the list is empty and the toast
		// says there is no data.
		range(lost, R.id.onemonthBtn);
		assertEquals("", rows(lost));
		assertEquals("没有数据", ShadowToast.getTextOfLatestToast());

		choose(root, "粤A12345");
		ReportBaiOildvActivity oil = open(root, "百公里油耗统计", ReportBaiOildvActivity.class);
		// The range runs from 9 days ago to 8 days ago, which the test expects to hold no records.
		pick(oil, R.id.btn_beginTime, 9, 0, 0);
		pick(oil, R.id.btn_endTime, 8, 23, 59);
		assertEquals("", rows(oil));
		assertEquals("没有数据", ShadowToast.getTextOfLatestToast());
	}
}
