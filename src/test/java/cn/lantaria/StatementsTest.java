/*
 * Robolectric tests of the statement screens after a login made in setUp. The fleet charts open
 * from an Intent, and the one-vehicle statements open from MainTopRightDialog for vehicle 101.
 * Every screen action goes through start or tap, which call ReportsTest.settle so that fetched
 * data is in place before anything is read. bars reads the plotted values out of the chart's
 * private dataset, and alarmGroups and names turn list rows into comparable strings. The tests
 * match chart bars against list rows, check alarm and fuel entries by kind and time, and page
 * through results using the static PAGE and PAGE_SIZE of StatementData and DisStatementData.
 */
package cn.lantaria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.achartengine.GraphicalView;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.guangdong135.monitor.R;
import cn.lantaria.activity.EXRootActivity;
import cn.lantaria.data.StatementData;
import cn.lantaria.data.DisStatementData;
import cn.lantaria.layout.MainTopRightDialog;
import cn.lantaria.layout.StatementAlarmActivity;
import cn.lantaria.layout.StatementDisActivity;
import cn.lantaria.layout.statement.AlarmStatementActivity;
import cn.lantaria.layout.statement.DistanceStatementActivity;
import cn.lantaria.layout.statement.RefuelStatementActivity;

/**
 * The chart statements of the fleet (StatementAlarmActivity, StatementDisActivity, which
 * nothing in the app starts, so they open from an Intent as Android would start them) and the
 * one-vehicle statements that MainTopRightDialog opens.
 */
@RunWith(RobolectricTestRunner.class)
public class StatementsTest {

	/**
	 * The EXRootActivity from the login in setUp; it is the starting point for every screen.
	 */
	EXRootActivity root;

	@Before
	public void setUp() {
		AppRun.start();
		root = AppRun.login(false, "admin", "123456");
	}

	static <T extends Activity> T start(Activity from, Class<T> type) {
		// setup runs the full lifecycle, and settle then waits out the data loading before the
		// screen is returned.
		T a = Robolectric.buildActivity(type, new Intent(from, type)).setup().get();
		ReportsTest.settle();
		return a;
	}

	static void tap(Activity a, int id) {
		a.findViewById(id).performClick();
		ReportsTest.settle();
	}

	/** The bar heights of the chart drawn into the screen's chart box. */
	static List<Double> bars(Activity a) throws Exception {
		LinearLayout box = (LinearLayout) a.findViewById(R.id.layoutChartView_alarm);
		assertEquals(1, box.getChildCount());
		// GraphicalView keeps its data in a private field named "dataset", so it is read by
		// reflection; this breaks if the chart library renames it.
		Field f = GraphicalView.class.getDeclaredField("dataset");
		f.setAccessible(true);
		// Only the first series is read: one bar per list row.
		XYSeries s = ((XYMultipleSeriesDataset) f.get(box.getChildAt(0))).getSeriesAt(0);
		List<Double> out = new ArrayList<Double>();
		for (int i = 0; i < s.getItemCount(); i++) {
			out.add(s.getY(i));
		}
		return out;
	}

	/** Vehicle names of the alarm statement's list, with the number of alarm lines under each. */
	static List<String> alarmGroups(Activity a) {
		ExpandableListView list = (ExpandableListView) a.findViewById(R.id.expandableListView_alarm_detail);
		ExpandableListAdapter ad = list.getExpandableListAdapter();
		List<String> out = new ArrayList<String>();
		for (int g = 0; g < ad.getGroupCount(); g++) {
			// Child 0 of a group holds all of that vehicle's alarm lines as one text.
			String detail = ReportsTest.texts(ad.getChildView(g, 0, true, null, list));
			// Each line starts with a "yyyy-mm-dd hh:" timestamp, and splitting on it gives one
			// piece more than the number of lines: two timestamps give three pieces, so the count
			// is 2. The result reads "name=count".
			out.add(ReportsTest.texts(ad.getGroupView(g, true, null, list)) + "=" + (detail.split("\\d{4}-\\d\\d-\\d\\d \\d\\d:").length - 1));
		}
		return out;
	}

	static List<String> names(List<String> rows) {
		List<String> out = new ArrayList<String>();
		for (String r : rows) {
			// Cuts at the first "=" or space, so both "name=3" and a mileage row reduce to the
			// plate alone.
			out.add(r.replaceAll("[= ].*", ""));
		}
		return out;
	}

	@Test
	public void fleetAlarmAndMileageCharts() throws Exception {
		StatementAlarmActivity alarms = start(root, StatementAlarmActivity.class);
		tap(alarms, R.id.tv_oneweek);
		List<String> groups = alarmGroups(alarms);
		// The week's alarms come from exactly these four vehicles; the order is not checked here.
		assertEquals(new HashSet<String>(Arrays.asList("粤A12345", "粤A67890", "粤B88888", "粤B24680")),
				new HashSet<String>(names(groups)));
		List<Double> bars = bars(alarms);
		for (int i = 0; i < groups.size(); i++) {
			// Bar i has the height of group i's alarm count, so the chart and the list share one
			// order.
			assertEquals(groups.get(i), Integer.parseInt(groups.get(i).replaceAll(".*=", "")), bars.get(i).intValue());
			// The bars never rise from one row to the next: vehicles are sorted by alarm count,
			// most first.
			assertTrue(groups.toString(), i == 0 || bars.get(i) <= bars.get(i - 1));
		}
		ExpandableListView list = (ExpandableListView) alarms.findViewById(R.id.expandableListView_alarm_detail);
		// The row is found by name because sorting by count decides where it lands.
		int b24680Row = names(groups).indexOf("粤B24680");
		String detail = ReportsTest.texts(list.getExpandableListAdapter().getChildView(b24680Row, 0, true, null, list));
		assertTrue(detail, detail.contains(ReportsTest.day(1) + " 02:20:00 断电报警"));
		tap(alarms, R.id.btn_back);

		StatementDisActivity dis = start(root, StatementDisActivity.class);
		tap(dis, R.id.tv_oneweek);
		String rows = ReportsTest.rows((ListView) dis.findViewById(R.id.ListView_Dis_detail));
		String[] lines = rows.split("\n");
		// One mileage row per vehicle.
		assertEquals(rows, 4, lines.length);
		bars = bars(dis);
		int a12345Row = -1;
		for (int i = 0; i < lines.length; i++) {
			// The mileage after the last ":" of each row matches that row's bar to within 0.01.
			assertEquals(lines[i], Double.parseDouble(lines[i].replaceAll(".*:", "")), bars.get(i), 0.01);
			a12345Row = lines[i].startsWith("粤A12345   行驶里程:") ? i : a12345Row;
		}
		assertTrue(rows, a12345Row >= 0 && bars.get(a12345Row) > 780);
	}

	/** Opens the menu for 粤A12345 and taps the given entry. */
	static <T extends Activity> T menu(Activity from, int entry, Class<T> type) {
		// Vehicle id 101 and the name the menu shows in the titles of the screens it opens.
		Intent in = new Intent(from, MainTopRightDialog.class).putExtra("vhcId", 101).putExtra("vhcName", "粤A12345");
		MainTopRightDialog dialog = Robolectric.buildActivity(MainTopRightDialog.class, in).setup().get();
		dialog.findViewById(entry).performClick();
		// Tapping an entry closes the menu and starts the matching statement screen.
		assertTrue(dialog.isFinishing());
		T a = AppRun.next(dialog, type);
		ReportsTest.settle();
		// Each statement is read over the three-day range.
		tap(a, R.id.threedaysBtn);
		return a;
	}

	static String listRows(Activity a) {
		return ReportsTest.rows((ListView) a.findViewById(R.id.listView_detail));
	}

	@Test
	public void oneVehicleStatementsFromTheMenu() {
		String y = ReportsTest.day(1);
		AlarmStatementActivity alarms = menu(root, R.id.tv_alarm, AlarmStatementActivity.class);
		assertTrue(listRows(alarms).contains(y + " 06:40:00"));

		DistanceStatementActivity dis = menu(root, R.id.tv_dis, DistanceStatementActivity.class);
		String rows = ReportsTest.texts(dis.getWindow().getDecorView());
		assertTrue(rows, rows.contains(y + " 390"));

		RefuelStatementActivity fuel = menu(root, R.id.tv_fuel, RefuelStatementActivity.class);
		assertEquals("加油统计(粤A12345)", ((TextView) fuel.findViewById(R.id.titleTextView)).getText());
		rows = listRows(fuel);
		// The refuel statement lists only the 10:02 fill-up, and the leak statement below lists
		// only the 18:02 drop; the same vehicle's records are split by kind.
		assertTrue(rows, rows.contains(y + " 10:02:00 油量(升)： 42.0"));
		assertFalse(rows, rows.contains("18:02:00"));

		RefuelStatementActivity leak = menu(root, R.id.tv_leak, RefuelStatementActivity.class);
		assertEquals("漏油统计(粤A12345)", ((TextView) leak.findViewById(R.id.titleTextView)).getText());
		rows = listRows(leak);
		assertTrue(rows, rows.contains(y + " 18:02:00 油量(升)： 17.0"));
		assertFalse(rows, rows.contains("10:02:00"));
	}

	@Test
	public void statementPagingStopsAtTheLastPage() throws Exception {
		// With pages of 2, the four vehicles fill exactly two pages.
		StatementData.PAGE_SIZE = 2;
		StatementAlarmActivity alarms = start(root, StatementAlarmActivity.class);
		tap(alarms, R.id.tv_oneweek);
		List<String> first = names(alarmGroups(alarms));
		tap(alarms, R.id.tv_pageDown);
		List<String> second = names(alarmGroups(alarms));
		assertEquals(2, first.size());
		// The second page holds these two vehicles, whichever order the page shows them in.
		assertEquals(new HashSet<String>(Arrays.asList("粤A67890", "粤B24680")), new HashSet<String>(second));
		tap(alarms, R.id.tv_pageDown);
		// Paging down on the last page leaves PAGE at 2 and the rows unchanged.
		assertEquals(2, StatementData.PAGE);
		assertEquals(second, names(alarmGroups(alarms)));
		tap(alarms, R.id.tv_pageUp);
		// Paging up brings back the first page in the same order.
		assertEquals(first, names(alarmGroups(alarms)));
		tap(alarms, R.id.btn_back);
		// Leaving the screen set PAGE_SIZE back to 5.
		assertEquals(5, StatementData.PAGE_SIZE);

		DisStatementData.PAGE_SIZE = 2;
		StatementDisActivity dis = start(root, StatementDisActivity.class);
		tap(dis, R.id.tv_oneweek);
		ListView list = (ListView) dis.findViewById(R.id.ListView_Dis_detail);
		String page1 = ReportsTest.rows(list);
		tap(dis, R.id.tv_pageDown);
		// The second page-down is past the last page, so PAGE stays at 2.
		tap(dis, R.id.tv_pageDown);
		assertEquals(2, DisStatementData.PAGE);
		String page2 = ReportsTest.rows(list);
		assertEquals(2, page2.split("\n").length);
		// Page 2 does not repeat page 1's first row.
		assertFalse(page2, page2.contains(page1.split("\n")[0]));
		tap(dis, R.id.btn_back);
	}
}
