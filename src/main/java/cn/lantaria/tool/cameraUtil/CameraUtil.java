package cn.lantaria.tool.cameraUtil;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

/**
 * Intents for taking a photo (saved to getRealFilePath()) or picking one from the album, and the
 * file path of a picked image.
 */
public class CameraUtil {

	/** Where the camera saves the photo it takes. */
	public static String getRealFilePath() {
		File dir = new File(Environment.getExternalStorageDirectory(), "lantaria");
		dir.mkdirs();
		return new File(dir, "camera.jpg").getAbsolutePath();
	}

	public static Intent getCameraIntent() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(getRealFilePath())));
		return intent;
	}

	public static Intent getAlbumIntent() {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		return intent;
	}

	/** The file path of a file: or content: image Uri, null if unknown. */
	public static String urifilePath(Uri uri, Activity activity) {
		if (uri == null) {
			return null;
		}
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		Cursor cursor = activity.getContentResolver().query(uri,
				new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(0);
			}
			cursor.close();
		}
		return path;
	}
}
