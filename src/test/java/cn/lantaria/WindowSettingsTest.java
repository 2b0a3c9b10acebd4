package cn.lantaria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.guangdong135.monitor.R;
import cn.lantaria.activity.BubbleAcitivty;
import cn.lantaria.activity.EXRootActivity;
import cn.lantaria.activity.SheZhiQiPaoActivity;
import cn.lantaria.data.EXData;
import cn.lantaria.db.UserSettingDB;

/** The vehicle window's buttons and the bubble's fields. */
@RunWith(RobolectricTestRunner.class)
public class WindowSettingsTest {

	@Before
	public void setUp() {
		AppRun.start();
	}

	/** The vehicle's window on the map, opened by tapping its marker. */
	static View window(EXRootActivity root, int vid) {
		CommandTest.tapVehicle(root, vid);
		return root.jianKongFm.mapView;
	}


	static boolean shown(View in, int id) {
		return in.findViewById(id).getVisibility() == View.VISIBLE;
	}

	@Test
	public void choosesTheWindowButtons() {
		EXRootActivity root = AppRun.login(false, "admin", "123456");
		View w = window(root, 101);
		assertFalse(shown(w, R.id.button_tuku));
		assertTrue(shown(w, R.id.button_hujiao));
		w.findViewById(R.id.button_shezhi).performClick();
		SheZhiQiPaoActivity s = AppRun.next(root, SheZhiQiPaoActivity.class);
		// six features are on already: a seventh is refused
		CommandTest.tapAndWait(s.findViewById(R.id.showTuKuBtn), "最多只能显示6个功能按钮");
		assertFalse(s.findViewById(R.id.showTuKuBtn).isSelected());
		s.findViewById(R.id.hiddenHuJiaoBtn).performClick();
		s.findViewById(R.id.showTuKuBtn).performClick();
		assertTrue(s.findViewById(R.id.showTuKuBtn).isSelected());
		s.findViewById(R.id.btn_back).performClick();
		AppRun.handBack(root, s);
		assertEquals(1 + 2 + 4 + 16 + 32 + 64,
				UserSettingDB.getInstance(root).findUserSettingByUVId(EXData.uid, EXData.kind).getShowInfoBtns().intValue());
		w = window(root, 101);
		assertTrue(shown(w, R.id.button_tuku));
		assertFalse(shown(w, R.id.button_hujiao));
	}

	@Test
	public void hidingAHiddenButtonFreesNoPlace() {
		EXRootActivity root = AppRun.login(false, "admin", "123456");
		window(root, 101).findViewById(R.id.button_shezhi).performClick();
		SheZhiQiPaoActivity s = AppRun.next(root, SheZhiQiPaoActivity.class);
		// six features are on and the picture library is hidden already
		s.findViewById(R.id.hiddenTuKuBtn).performClick();
		CommandTest.tapAndWait(s.findViewById(R.id.showTuKuBtn), "最多只能显示6个功能按钮");
		assertFalse(s.findViewById(R.id.showTuKuBtn).isSelected());
	}

	@Test
	public void choosesTheBubbleFields() {
		EXRootActivity root = AppRun.login(false, "admin", "123456");
		View w = window(root, 101);
		String before = CommandTest.text(w, R.id.marker_message);
		assertTrue(before, before.contains(" sim:") && before.contains("速度:"));
		w.findViewById(R.id.bubblebtn).performClick();
		BubbleAcitivty b = AppRun.next(root, BubbleAcitivty.class);
		b.findViewById(R.id.hiddensimBtn).performClick();
		b.findViewById(R.id.hiddenspeedBtn).performClick();
		assertTrue(b.findViewById(R.id.hiddenspeedBtn).isSelected());
		b.findViewById(R.id.btn_back).performClick();
		AppRun.handBack(root, b);
		assertEquals(1, UserSettingDB.getInstance(root).findUserSettingByUVId(EXData.uid, EXData.kind).getSim().intValue());
		w = window(root, 101);
		String after = CommandTest.text(w, R.id.marker_message);
		assertFalse(after, after.contains(" sim:") || after.contains("速度:"));
	}
}
