/*
 * Gives the fixed path of crop.jpg in a "lantaria" folder of external storage, creating the folder
 * if needed.
 */
package cn.lantaria.tool.cameraUtil;

import android.os.Environment;

import java.io.File;

/** Where CropImageActivity saves the cropped picture. */
public class CropUtil {

	public static String getRealFilePath() {
		File dir = new File(Environment.getExternalStorageDirectory(), "lantaria");
		dir.mkdirs();
		return new File(dir, "crop.jpg").getAbsolutePath();
	}
}
