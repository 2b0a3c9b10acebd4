package cn.lantaria.tool.cameraUtil;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/**
 * Shows an image (file:// path or http URL) in an ImageView: the default picture at once, the
 * image when it has loaded on a worker thread.
 */
public class UniversalImageLoadTool {

	public static void disPlay(final String uri, final ImageView imageView, int defaultRes) {
		imageView.setImageResource(defaultRes);
		if (uri == null) {
			return;
		}
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				final Bitmap bitmap = load(uri);
				if (bitmap != null) {
					main.post(new Runnable() {
						@Override
						public void run() {
							imageView.setImageBitmap(bitmap);
						}
					});
				}
			}
		}.start();
	}

	/** Decodes the image, scaled down to at most about 1024 px; null if it cannot be read. */
	static Bitmap load(String uri) {
		try {
			if (uri.startsWith("file://")) {
				String path = uri.substring("file://".length());
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(path, opts);
				int sample = 1;
				while (Math.max(opts.outWidth, opts.outHeight) / sample > 1024) {
					sample *= 2;
				}
				opts = new BitmapFactory.Options();
				opts.inSampleSize = sample;
				return BitmapFactory.decodeFile(path, opts);
			}
			InputStream in = new URL(uri).openStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		}
	}
}
