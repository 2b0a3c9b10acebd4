package cn.lantaria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Gallery;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import cn.guangdong135.monitor.R;
import cn.lantaria.activity.EXRootActivity;

/** After a business or a vehicle login the login screen shows the company's banner images and cycles them. */
@RunWith(RobolectricTestRunner.class)
public class BannerTest {

	@Before
	public void setUp() {
		AppRun.start();
	}

	@Test
	public void companyBannerIsShownAndCycled() {
		AppRun.login(false, "admin", "123456"); // keeps the company code LT01
		final LoginActivity login = AppRun.openLogin();
		final Gallery gallery = (Gallery) login.findViewById(R.id.gy);
		waitWithClock(new Callable<Boolean>() {
			public Boolean call() {
				return gallery.getAdapter().getCount() == 3;
			}
		});
		assertTrue(AppRun.shown(login.findViewById(R.id.entimglinear)));
		assertFalse(AppRun.shown(login.findViewById(R.id.exliveimglinear)));
		assertEquals(3, ((ViewGroup) login.findViewById(R.id.ll)).getChildCount());
		// the first picture comes from the server's image
		waitWithClock(new Callable<Boolean>() {
			public Boolean call() {
				return gallery.getChildCount() > 0 && gallery.getChildAt(0).findViewById(R.id.iv).getBackground() != null;
			}
		});
		assertNotNull(gallery.getChildAt(0).findViewById(R.id.iv).getBackground());
		// five seconds later it moves on
		waitWithClock(new Callable<Boolean>() {
			public Boolean call() {
				return gallery.getSelectedItemPosition() == 1;
			}
		});
	}

	@Test
	public void vehicleAccountKeepsTheCompanyBanner() {
		AppRun.login(true, "粤A12345", "123456"); // the vehicle login also gives the company code LT01
		final LoginActivity login = AppRun.openLogin();
		final Gallery gallery = (Gallery) login.findViewById(R.id.gy);
		waitWithClock(new Callable<Boolean>() {
			public Boolean call() {
				return gallery.getAdapter() != null && gallery.getAdapter().getCount() == 3;
			}
		});
		assertTrue(AppRun.shown(login.findViewById(R.id.entimglinear)));
		assertFalse(AppRun.shown(login.findViewById(R.id.exliveimglinear)));
	}

	/** Logging in before the banner's first turn closes the login screen; its turn then does nothing. */
	@Test
	public void loginBeforeTheFirstTurnLeavesNoCrash() {
		AppRun.login(false, "admin", "123456"); // keeps the company code LT01
		ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class).setup();
		LoginActivity login = c.get();
		final Gallery gallery = (Gallery) login.findViewById(R.id.gy);
		waitWithClock(new Callable<Boolean>() {
			public Boolean call() {
				return gallery.getAdapter().getCount() == 3;
			}
		});
		AppRun.typeLogin(login, false, "admin", "123456");
		AppRun.next(login, EXRootActivity.class);
		c.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
	}

	/** Waits while letting the main looper's clock run, for delayed messages. */
	static void waitWithClock(final Callable<Boolean> condition) {
		AppRun.waitUntil(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
				return condition.call();
			}
		});
	}
}
