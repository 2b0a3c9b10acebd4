package cn.lantaria;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.ViewGroup;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import cn.guangdong135.monitor.R;
import cn.lantaria.activity.EXRootActivity;
import cn.lantaria.data.EXData;
import cn.lantaria.scan.MipcaActivityCapture;
import cn.lantaria.tool.cameraUtil.CameraUtil;

/** J6: the scan screen reads a login QR code from a photo, and its result logs in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrLoginTest {

	@Before
	public void setUp() {
		AppRun.start();
	}

	@Test
	public void scannedCodeLogsIn() throws Exception {
		LoginActivity login = AppRun.openLogin();
		login.findViewById(R.id.btn_scan).performClick();
		MipcaActivityCapture scan = AppRun.next(login, MipcaActivityCapture.class);
		// "拍照扫描": the camera writes its photo where the intent asks
		ViewGroup root = (ViewGroup) ((ViewGroup) scan.findViewById(android.R.id.content)).getChildAt(0);
		root.getChildAt(1).performClick();
		Intent camera = shadowOf(scan).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		writeQr("{\"ip\":\"127.0.0.1\",\"name\":\"fleet\",\"pwd\":\"654321\",\"extype\":1}",
				new File(CameraUtil.getRealFilePath()));
		shadowOf(scan).receiveResult(camera, Activity.RESULT_OK, null);
		AppRun.handBack(login, scan);

		AppRun.next(login, EXRootActivity.class);
		assertEquals("fleet", EXData.name);
		assertEquals(0, EXData.kind);
	}

	static void writeQr(String text, File file) throws Exception {
		BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
		BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < m.getHeight(); y++) {
			for (int x = 0; x < m.getWidth(); x++) {
				img.setRGB(x, y, m.get(x, y) ? 0 : 0xFFFFFF);
			}
		}
		file.getParentFile().mkdirs();
		ImageIO.write(img, "png", file);
	}
}
