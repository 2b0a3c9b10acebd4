/*
 * Checks the trip panel and the analysis chart of yesterday's playback for vehicle 101 against
 * figures the test gets on its own: totals from the trafficCount action, speeds and times from the
 * loadHistory reply, and the fuel price from the stored user setting. The track is played through
 * TrackPlaybackTest's helpers. The test then waits until the application's xctongji map holds the
 * oil total. Each view is opened from the detail popup, and the shown text or the chart's dataset
 * is compared with values worked out from those replies.
 */
package cn.lantaria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.achartengine.GraphicalView;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.guangdong135.monitor.R;
import cn.lantaria.application.GlobalApplication;
import cn.lantaria.data.EXData;
import cn.lantaria.db.UserSettingDB;
import cn.lantaria.layout.TrackActivity;
import cn.lantaria.util.HttpUtil;

/** The oil and distance totals, the trip panel and the speed and oil chart of a playback. */
@RunWith(RobolectricTestRunner.class)
public class TrackFiguresTest {

	@Before
	public void setUp() {
		AppRun.start();
	}

	@Test
	public void tripPanelAndChartShowTheRangesFigures() throws Exception {
		TrackActivity t = TrackPlaybackTest.playYesterday("粤A12345", "123456");
		// Both bounds cover the whole of yesterday to the second, and the same pair is sent to the
		// traffic count and to the history request, so both sources describe one range.
		String b = TrackPlaybackTest.day(-1) + " 00:00:00", e = TrackPlaybackTest.day(-1) + " 23:59:59";
		List<NameValuePair> p = new ArrayList<NameValuePair>();
		p.add(new BasicNameValuePair("carids", "(101)"));
		p.add(new BasicNameValuePair("btime", b));
		p.add(new BasicNameValuePair("etime", e));
		JSONObject tf = new JSONObject(HttpUtil.post("http://" + EXData.sip + ":89/exstatic/json/selectVehicleAction_trafficCount.action", p))
				.getJSONArray("tfList").getJSONObject(0);
		double km = tf.getDouble("distance"), oil = tf.getDouble("s_oil");
		// Zero totals would make the average-consumption check below divide by zero, so the data
		// must show the vehicle moving and using fuel.
		assertTrue(km > 0 && oil > 0);
		JSONArray h = TrackPlaybackTest.history(101, b, e, 0);
		// The average speed counts only records whose veo is above zero: speeds 0, 40 and 60 give
		// 100 / 2 = 50, not 33.3.
		double sum = 0;
		int moving = 0;
		for (int i = 0; i < h.length(); i++) {
			double v = h.getJSONObject(i).getDouble("veo");
			if (v > 0) {
				sum += v;
				moving++;
			}
		}
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// The driving time is the last recvt minus the first. This needs the reply in time order,
		// which history requests with timeorder=1.
		long ms = f.parse(h.getJSONObject(h.length() - 1).getString("recvt")).getTime() - f.parse(h.getJSONObject(0).getString("recvt")).getTime();
		// The price comes from the same user setting the app reads for the logged-in account, so
		// the cost check follows whatever value is stored.
		double price = UserSettingDB.getInstance(RuntimeEnvironment.getApplication()).findUserSettingByUVId(EXData.uid, EXData.kind).getYoujia();

		AppRun.waitUntil(new Callable<Boolean>() { // the totals come with their own request
			public Boolean call() {
				return GlobalApplication.getInstance().xctongji.containsKey("oildv");
			}
		});
		// The popup's content view is kept in pop and clicked again at the chart step, which
		// assumes a second tap on dateilBtn shows the same content view.
		t.findViewById(R.id.dateilBtn).performClick();
		View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		pop.findViewById(R.id.xingchengtongjilinear).performClick();
		AppRun.idle(50);
		assertEquals(km + "km", TrackPlaybackTest.text(t, R.id.xingshilichengview));
		assertEquals(oil + "L", TrackPlaybackTest.text(t, R.id.youhaoview));
		// An example with the numbers traced through: 12 L over 300 km gives 12 / 300 * 100 =
		// 4.00L/100KM.
		assertEquals(String.format("%.2fL/100KM", oil / km * 100), TrackPlaybackTest.text(t, R.id.pingjunyouhaoview));
		assertEquals(String.format("%.2f元", oil * price), fix2(TrackPlaybackTest.text(t, R.id.cankaoyoufeiview)));
		// The milliseconds are split into h:mm:ss: 5,025,000 ms gives 1 hour, 83 % 60 = 23 minutes
		// and 5025 % 60 = 45 seconds, that is 1:23:45.
		assertEquals(String.format("%d:%02d:%02d", ms / 3600000, ms / 60000 % 60, ms / 1000 % 60), TrackPlaybackTest.text(t, R.id.xingshishijianview));
		// number strips the unit, and the 0.01 tolerance absorbs the panel's rounding of the
		// average.
		assertEquals(sum / moving, number(TrackPlaybackTest.text(t, R.id.pingjunsuduview)), 0.01);

		t.findViewById(R.id.dateilBtn).performClick();
		pop.findViewById(R.id.fenxiquxianlinear).performClick();
		AppRun.idle(50);
		GraphicalView chart = (GraphicalView) ((ViewGroup) t.findViewById(R.id.layoutChartView)).getChildAt(0);
		assertTrue(AppRun.shown(chart));
		// The chart keeps its dataset in a private field, so it is read by reflection; if that
		// field were renamed in the chart library, getDeclaredField would throw.
		Field df = GraphicalView.class.getDeclaredField("dataset");
		df.setAccessible(true);
		XYMultipleSeriesDataset d = (XYMultipleSeriesDataset) df.get(chart);
		assertEquals(2, d.getSeriesCount());
		assertEquals("速度", d.getSeriesAt(0).getTitle());
		// The speed and oil series are checked by their item count and by their first y value,
		// both measured against record 10 of the history reply.
		assertEquals(h.length() - 9, d.getSeriesAt(0).getItemCount());
		assertEquals(h.getJSONObject(10).getDouble("veo"), d.getSeriesAt(0).getY(0), 0.01);
		assertEquals(h.getJSONObject(10).getDouble("oil"), d.getSeriesAt(1).getY(0), 0.01);
	}

	/** "12.5元" as "12.50元", the panel drops trailing zeros. */
	private static String fix2(String s) {
		return String.format("%.2f元", number(s));
	}

	private static double number(String s) {
		// Every character other than a digit or a dot is removed, so "45.2km/h" becomes 45.2. A
		// text with no digits or with two dots makes parseDouble throw.
		return Double.parseDouble(s.replaceAll("[^0-9.]", ""));
	}
}
