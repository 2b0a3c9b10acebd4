/*
 * Checks two views reached from a playback's detail popup against server data: the point list,
 * which pages ten records at a time, and yesterday's trip records with their times and fuel cost.
 * Both tests start from TrackPlaybackTest.playYesterday and read rows by building each adapter
 * view directly. A trip row opens a segment map, and its polyline is compared with a loadHistory
 * request limited to that trip's start and end.
 */
package cn.lantaria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;

import cn.guangdong135.monitor.R;
import cn.lantaria.activity.EXTrackDateliActivity;
import cn.lantaria.activity.TrackFenDuanActivity;
import cn.lantaria.layout.TrackActivity;
import cn.lantaria.layout.XingChengJiLuActivity;

/** The track's point list, and the trip records with a segment's map. */
@RunWith(RobolectricTestRunner.class)
public class TrackRecordsTest {

	@Before
	public void setUp() {
		AppRun.start();
	}

	@Test
	public void pointListShowsTheRecordsTenAtATime() throws Exception {
		TrackActivity t = TrackPlaybackTest.playYesterday("粤A12345", "123456");
		final JSONArray h = TrackPlaybackTest.history(101, TrackPlaybackTest.day(-1) + " 00:00:00", TrackPlaybackTest.day(-1) + " 23:59:59", 0);
		open(t, R.id.xiangxiliebiaolinear);
		EXTrackDateliActivity d = AppRun.next(t, EXTrackDateliActivity.class);
		final ListView list = (ListView) d.findViewById(R.id.dlv_main);
		final ListAdapter a = list.getAdapter();
		// Ten records plus two extra rows: rows 1 to 10 hold records 0 to 9, and the last row is
		// the one clicked below to load more.
		assertEquals(10 + 2, list.getCount());
		assertEquals(h.getJSONObject(0).getString("recvt"), rowText(list, 1, R.id.tv_recvtime));
		assertEquals(h.getJSONObject(9).getString("recvt"), rowText(list, 10, R.id.tv_recvtime));
		// Clicking the last row asks for the next ten records, and the wait ends once the count
		// reaches 22.
		a.getView(a.getCount() - 1, null, list).performClick();
		AppRun.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.getCount() == 20 + 2;
			}
		});
		assertEquals(h.getJSONObject(19).getString("recvt"), rowText(list, 20, R.id.tv_recvtime));
	}

	@Test
	public void tripRecordsListTheTripsAndOpenASegmentsMap() throws Exception {
		TrackActivity t = TrackPlaybackTest.playYesterday("粤A12345", "123456");
		open(t, R.id.xingchengjilulinear);
		XingChengJiLuActivity x = AppRun.next(t, XingChengJiLuActivity.class);
		ListView list = (ListView) x.findViewById(R.id.xingchejilulistview);
		assertEquals("粤A12345", TrackPlaybackTest.text(x, R.id.shebeinamgview));
		double oil = Double.parseDouble(TrackPlaybackTest.text(x, R.id.youhaonumview).replace("L", ""));
		assertTrue(oil > 0);
		// The cost is the oil figure times 7.5, rounded to two places: 12.345 gives 92.5875, and
		// 9258.75 rounds to 9259, which is 92.59.
		assertEquals(Math.round(oil * 7.5 * 100) / 100.0, Double.parseDouble(TrackPlaybackTest.text(x, R.id.ckyfview)), 0.001);
		String y = TrackPlaybackTest.day(-1) + " ";
		// These are the gaps between the stands that the stop-marker test expects. The adapter has
		// one row more than there are trips, and the trips sit at positions 1 to 4.
		String[][] trips = {{"06:02:00", "08:00:00"}, {"10:10:00", "12:00:00"}, {"14:02:00", "16:20:00"}, {"18:12:00", "20:00:00"}};
		assertEquals(trips.length + 1, list.getAdapter().getCount());
		for (int i = 0; i < trips.length; i++) {
			assertEquals(y + trips[i][0], rowText(list, i + 1, R.id.xingchengstarttime));
			assertEquals(y + trips[i][1], rowText(list, i + 1, R.id.xingchengendtime));
		}
		// 1:50:00 is the span of row 2, from 10:10:00 to 12:00:00.
		assertEquals("1:50:00", rowText(list, 2, R.id.xingchengtingliutextview));

		// Adapter position 2 holds trips[1], so the segment map is checked against the history of
		// 10:10:00 to 12:00:00.
		View row = list.getAdapter().getView(2, null, list);
		row.findViewById(R.id.ItemrightLinear).performClick();
		final TrackFenDuanActivity f = AppRun.next(x, TrackFenDuanActivity.class);
		AppRun.waitUntil(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return !TrackPlaybackTest.lines(f, R.id.mapView).isEmpty();
			}
		});
		List<Polyline> lines = TrackPlaybackTest.lines(f, R.id.mapView);
		List<LatLng> seg = lines.get(0).getPoints();
		JSONArray h = TrackPlaybackTest.history(101, y + trips[1][0], y + trips[1][1], 0);
		// The colour is compared as an ARGB int, so alpha must be fully opaque too.
		assertEquals(0xff0000ff, lines.get(0).getColor());
		assertEquals(h.getJSONObject(0).getDouble("lat") + h.getJSONObject(0).getDouble("lat_xz"), seg.get(0).latitude, 1e-4);
		assertEquals(h.length(), seg.size());
		List<Marker> ms = TrackPlaybackTest.markers(f, R.id.mapView);
		// The segment map holds just two markers, and the first one's snippet carries the
		// segment's start time.
		assertEquals(2, ms.size());
		assertTrue(ms.get(0).getSnippet().contains(y + trips[1][0]));
	}

	private static void open(TrackActivity t, int item) {
		// Each call opens the popup anew and clicks the item inside the newest popup's content.
		t.findViewById(R.id.dateilBtn).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
	}

	private static String rowText(ListView list, int position, int id) {
		// The row view is built fresh from the adapter with no recycled view, so rows beyond the
		// screen can be read too.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}
}
