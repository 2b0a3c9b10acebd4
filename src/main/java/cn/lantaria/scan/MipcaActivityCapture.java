/*
 * Builds its screen in code, starts the camera or album picker from CameraUtil intents, and in
 * onActivityResult turns the returned picture into a Bitmap that decode hands to zxing. A
 * successful read closes the activity; a cancelled pick returns silently, while an unreadable
 * image or a picture without a code shows a toast, and both leave the screen open for another try.
 */
package cn.lantaria.scan;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.lantaria.tool.cameraUtil.CameraUtil;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.io.InputStream;
import java.util.EnumMap;
import java.util.Map;

/**
 * Scans a QR code from a camera picture or an album picture with zxing and returns 10000 with its
 * text in "result".
 */
public class MipcaActivityCapture extends Activity {

	/**
	 * Request codes that let onActivityResult tell the camera reply from the album reply.
	 */
	private static final int REQUEST_CAMERA = 1;
	private static final int REQUEST_ALBUM = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setGravity(Gravity.CENTER);
		TextView hint = new TextView(this);
		hint.setText("拍摄或选择一张二维码图片");
		hint.setTextSize(18);
		hint.setGravity(Gravity.CENTER);
		Button camera = new Button(this);
		camera.setText("拍照扫描");
		Button album = new Button(this);
		album.setText("从相册选择");
		Button back = new Button(this);
		back.setText("返回");
		root.addView(hint);
		root.addView(camera);
		root.addView(album);
		root.addView(back);
		setContentView(root);
		camera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(CameraUtil.getCameraIntent(), REQUEST_CAMERA);
			}
		});
		album.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(CameraUtil.getAlbumIntent(), REQUEST_ALBUM);
			}
		});
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A non-OK reply, such as a cancelled camera or picker, returns without a toast.
		if (resultCode != RESULT_OK) {
			return;
		}
		Bitmap bitmap = null;
		try {
			if (requestCode == REQUEST_CAMERA) {
				// Prefers a Bitmap under the "data" extra; when the reply carries none, the photo
				// saved at the camera intent's output path is decoded instead.
				Object thumb = data != null && data.getExtras() != null ? data.getExtras().get("data") : null;
				bitmap = thumb instanceof Bitmap ? (Bitmap) thumb : BitmapFactory.decodeFile(CameraUtil.getRealFilePath());
			} else if (requestCode == REQUEST_ALBUM && data != null && data.getData() != null) {
				// Album picks arrive as a content Uri; the finally closes the stream even if
				// decoding throws.
				InputStream in = getContentResolver().openInputStream(data.getData());
				try {
					bitmap = BitmapFactory.decodeStream(in);
				} finally {
					in.close();
				}
			}
		} catch (Exception e) {
			bitmap = null;
		}
		String text = bitmap == null ? null : decode(bitmap);
		if (text == null) {
			Toast.makeText(this, "未识别到二维码", Toast.LENGTH_SHORT).show();
			return;
		}
		// The caller receives result code 10000, not RESULT_OK, together with the decoded text.
		setResult(10000, new Intent().putExtra("result", text));
		finish();
	}

	/** The text of the code in the picture, null if none is found. */
	static String decode(Bitmap bitmap) {
		// Caps the longer side at 1600 px and keeps the aspect ratio, e.g. 4000x3000 becomes
		// 1600x1200, which bounds the pixel array below.
		int max = Math.max(bitmap.getWidth(), bitmap.getHeight());
		if (max > 1600) {
			bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() * 1600 / max,
					bitmap.getHeight() * 1600 / max, true);
		}
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		int[] pixels = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		// TRY_HARDER trades speed for accuracy; CHARACTER_SET makes byte-mode text decode as
		// UTF-8.
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
		try {
			return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
					new RGBLuminanceSource(w, h, pixels))), hints).getText();
		} catch (Exception e) {
			// zxing reports a picture without a code by throwing, so any exception maps to null.
			return null;
		}
	}
}
