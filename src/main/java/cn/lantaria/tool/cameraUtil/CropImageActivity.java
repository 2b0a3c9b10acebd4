package cn.lantaria.tool.cameraUtil;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.FileOutputStream;

/**
 * Shows the picture of the "PATH" extra ("file://...") and saves its centre square to
 * CropUtil.getRealFilePath() (RESULT_OK), or cancels.
 */
public class CropImageActivity extends Activity {

	/**
	 * The decoded, possibly downsampled picture; crop works on it, so the saved square is at most
	 * about 1024 px a side.
	 */
	private Bitmap bitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		ImageView image = new ImageView(this);
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		root.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		LinearLayout buttons = new LinearLayout(this);
		Button ok = new Button(this);
		ok.setText("裁剪并使用");
		Button cancel = new Button(this);
		cancel.setText("取消");
		buttons.addView(ok, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		buttons.addView(cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		root.addView(buttons);
		setContentView(root);

		String path = getIntent().getStringExtra("PATH");
		bitmap = path == null ? null : UniversalImageLoadTool.load(path);
		if (bitmap == null) {
			Toast.makeText(this, "没有找到图片", Toast.LENGTH_SHORT).show();
			// Finishing without setResult leaves the default RESULT_CANCELED.
			finish();
			return;
		}
		image.setImageBitmap(bitmap);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				crop();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
	}

	private void crop() {
		// Takes the largest centred square, e.g. 800x600 gives a side of 600 starting at x 100, y
		// 0.
		int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2,
				(bitmap.getHeight() - side) / 2, side, side);
		try {
			FileOutputStream out = new FileOutputStream(CropUtil.getRealFilePath());
			try {
				square.compress(Bitmap.CompressFormat.JPEG, 90, out);
			} finally {
				// Closed in the finally so the file is released even if compress throws; any
				// failure reports RESULT_CANCELED.
				out.close();
			}
			setResult(RESULT_OK);
		} catch (Exception e) {
			Toast.makeText(this, "保存图片失败", Toast.LENGTH_SHORT).show();
			setResult(RESULT_CANCELED);
		}
		finish();
	}
}
