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
import org.robolectric.RobolectricTestRunner;

import cn.guangdong135.monitor.R;

/** J7: after a business or a vehicle login the login screen shows the company's banner images and cycles them. */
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
