/*
 * Logs in from a QR code in two ways. The first test encodes login JSON into a PNG with ZXing and
 * hands that file to the scan screen as the album's pick result. Once the scan result is passed
 * back, the root screen must open with the account in EXData. The second test skips the scanner
 * and gives the login screen a scan result with a wrong password. It expects the form to hide, an
 * error toast, the form to come back with the name filled in, and no screen started. NATIVE
 * graphics mode lets Robolectric decode the real pixels of the written PNG.
 */
package cn.lantaria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import cn.guangdong135.monitor.R;
import cn.lantaria.activity.EXRootActivity;
import cn.lantaria.application.GlobalApplication;
import cn.lantaria.data.EXData;
import cn.lantaria.scan.MipcaActivityCapture;

/** The scan screen reads a login QR code from an album picture, and its result logs in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrLoginTest {

	@Before
	public void setUp() {
		AppRun.start();
		GlobalApplication.getInstance().IS_CUSTOM = false; // the build whose login screen shows the scan controls
	}

	@Test
	public void scannedCodeLogsIn() throws Exception {
		LoginActivity login = AppRun.openLogin();
		login.findViewById(R.id.btn_scan).performClick();
		MipcaActivityCapture scan = AppRun.next(login, MipcaActivityCapture.class);
		// "从相册选择": the album hands back the picture of the code
		ViewGroup root = (ViewGroup) ((ViewGroup) scan.findViewById(android.R.id.content)).getChildAt(0);
		// Found by position, the third child of the layout root; if the layout changes order, this
		// clicks a different control.
		root.getChildAt(2).performClick();
		Intent album = shadowOf(scan).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, album.getAction());
		File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "qr.png");
		writeQr("{\"ip\":\"127.0.0.1\",\"name\":\"fleet\",\"pwd\":\"654321\",\"extype\":1}", picture);
		// The pick result carries a file Uri to the PNG; receiveResult delivers it to the scan
		// screen's onActivityResult.
		shadowOf(scan).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		AppRun.handBack(login, scan);

		AppRun.next(login, EXRootActivity.class);
		assertEquals("fleet", EXData.name);
		// extype 1 in the code ends up as kind 0, and its name as EXData.name.
		assertEquals(0, EXData.kind);
	}

	@Test
	public void codeWithAWrongVehiclePasswordReturnsToTheForm() {
		final LoginActivity login = AppRun.openLogin();
		login.findViewById(R.id.tv_scan).performClick();
		Intent scan = shadowOf(login).getNextStartedActivity();
		// The result is handed straight to the login screen as the scanner would return it, with
		// the code's JSON in the "result" extra.
		shadowOf(login).receiveResult(scan, 10000, new Intent().putExtra("result",
				"{\"ip\":\"127.0.0.1\",\"name\":\"13800001001\",\"pwd\":\"bad-pwd\",\"extype\":0}"));
		// While the login request runs, the form is hidden.
		assertFalse(AppRun.shown(login.findViewById(R.id.fl_content)));
		LoginTest.waitForToast(login.getString(R.string.nameOrPassError));
		AppRun.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return AppRun.shown(login.findViewById(R.id.fl_content));
			}
		});
		// The name from the code is copied into the personal user-name field, even though the
		// login failed.
		assertEquals("13800001001", ((EditText) login.findViewById(R.id.editText_userName_personal)).getText().toString());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	static void writeQr(String text, File file) throws Exception {
		// Encodes at 300 by 300; each set module is drawn black (0) and every other pixel white
		// (0xFFFFFF).
		BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
		BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < m.getHeight(); y++) {
			for (int x = 0; x < m.getWidth(); x++) {
				img.setRGB(x, y, m.get(x, y) ? 0 : 0xFFFFFF);
			}
		}
		// The cache directory may not exist yet in a fresh run, and ImageIO.write would fail
		// without it.
		file.getParentFile().mkdirs();
		ImageIO.write(img, "png", file);
	}
}
