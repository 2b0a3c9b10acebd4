package cn.lantaria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.guangdong135.monitor.R;
import cn.lantaria.activity.EXRootActivity;
import cn.lantaria.data.EXData;

/** J1, J2: business and vehicle-account login from the start. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@Before
	public void setUp() {
		AppRun.start();
	}

	@Test
	public void businessLoginOpensTheFourTabs() {
		EXRootActivity root = AppRun.login(false, "admin", "123456");
		assertEquals(0, EXData.kind);
		assertTrue(AppRun.shown(root.findViewById(R.id.tab_rb_a)));
		assertTrue(AppRun.shown(root.findViewById(R.id.tab_rb_b)));
		assertTrue(AppRun.shown(root.findViewById(R.id.tab_rb_c)));
		assertTrue(AppRun.shown(root.findViewById(R.id.tab_rb_d)));
	}
}
