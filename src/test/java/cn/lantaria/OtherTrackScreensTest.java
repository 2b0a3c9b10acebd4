/*
 * Drives two groups of track screens after a login through AppRun. The playback test sends the
 * same history request the screen makes, straight over HTTP, so the expected marker count comes
 * from the server's reply instead of a fixed number. It then polls the map until the counts match
 * and checks the first marker's title and snippet. The second test builds the Baidu track screen
 * and the track report from bare Intents and checks which views are shown and which texts appear,
 * collecting the texts with the recursive helper.
 */
package cn.lantaria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.amap.api.maps.model.Marker;

import cn.guangdong135.monitor.R;
import cn.lantaria.activity.EXGuiJiBaoBiaoActivity;
import cn.lantaria.activity.EXHuiFangActivity;
import cn.lantaria.activity.EXRootActivity;
import cn.lantaria.activity.TrackBaiduMapActivity;
import cn.lantaria.data.EXData;
import cn.lantaria.util.HttpUtil;

/** The other track screens, started by their Intents as Android would. */
@RunWith(RobolectricTestRunner.class)
public class OtherTrackScreensTest {

	@Before
	public void setUp() {
		AppRun.start();
	}

	@Test
	public void huiFangShowsOneMarkerPerRecordedPoint() throws Exception {
		// The login fills EXData.uid and EXData.key, which the direct request below sends, so it
		// has to come first.
		EXRootActivity root = AppRun.login(false, "admin", "123456");
		Intent in = new Intent(root, EXHuiFangActivity.class).putExtra("id", 101).putExtra("name", "粤A12345");
		final EXHuiFangActivity h = Robolectric.buildActivity(EXHuiFangActivity.class, in).setup().get();
		List<NameValuePair> p = new ArrayList<NameValuePair>();
		p.add(new BasicNameValuePair("version", "2"));
		p.add(new BasicNameValuePair("method", "loadHistory"));
		p.add(new BasicNameValuePair("uid", EXData.uid + ""));
		p.add(new BasicNameValuePair("key", EXData.key));
		p.add(new BasicNameValuePair("vid", "101"));
		p.add(new BasicNameValuePair("bTime", "1416241800000"));
		p.add(new BasicNameValuePair("eTime", "1416328199000"));
		// Same loadHistory call the screen makes, posted to port 89 of EXData.sip; its history
		// array gives the number of markers to expect.
		final JSONArray history = new JSONObject(HttpUtil.post("http://" + EXData.sip + ":89/gpsonline/NBAPI", p)).getJSONArray("history");
		assertTrue(history.length() > 0);
		// Markers appear after the screen's own request returns, so poll rather than assert once.
		AppRun.waitUntil(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return TrackPlaybackTest.markers(h, R.id.mapView_map).size() == history.length();
			}
		});
		List<Marker> ms = TrackPlaybackTest.markers(h, R.id.mapView_map);
		assertEquals("粤A12345", ms.get(0).getTitle());
		// The snippet need only contain the first record's recvt text; this relies on markers
		// being in history order.
		assertTrue(ms.get(0).getSnippet().contains(history.getJSONObject(0).getString("recvt")));
	}

	@Test
	public void baiduTrackAndTrackReportScreensOpen() {
		// The first argument true logs in as a vehicle account, as in the other tests.
		AppRun.login(true, "粤A12345", "123456");
		Intent in = new Intent().putExtra("vhcId", 101).putExtra("vhcName", "粤A12345").putExtra("playBackType", 0);
		TrackBaiduMapActivity b = Robolectric.buildActivity(TrackBaiduMapActivity.class, in).setup().get();
		assertTrue(AppRun.shown(b.findViewById(R.id.iv_track_play)));
		assertTrue(AppRun.shown(b.findViewById(R.id.frameLayout_amap_track)));
		// The report screen gets no extras here, so its list is expected empty and the wushuju
		// text shown.
		EXGuiJiBaoBiaoActivity r = Robolectric.buildActivity(EXGuiJiBaoBiaoActivity.class).setup().get();
		assertTrue(AppRun.shown(r.getWindow().getDecorView()));
		List<String> texts = new ArrayList<String>();
		texts(r.getWindow().getDecorView(), texts);
		assertTrue(texts.contains("轨迹报表"));
		assertTrue(texts.contains(r.getString(R.string.wushuju)));
	}

	/**
	 * Depth first; isShown skips hidden TextViews, so only visible texts are collected.
	 */
	private static void texts(android.view.View v, List<String> out) {
		if (v instanceof android.widget.TextView && v.isShown()) out.add(((android.widget.TextView) v).getText().toString());
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) texts(((android.view.ViewGroup) v).getChildAt(i), out);
		}
	}
}
