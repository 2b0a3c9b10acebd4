/*
 * Offers a bottom-anchored dialog with two caller-labelled options and a cancel entry, plus a
 * picture pipeline: getImage downsamples a file while decoding, compressImage re-encodes it as
 * JPEG with falling quality, and savephoto writes the result as PNG under a fixed folder on
 * external storage. The image methods return the saved path, or an empty string when no file was
 * written.
 */
package cn.lantaria.util;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.TextView;

import cn.guangdong135.monitor.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

@SuppressLint("InlinedApi")
public class DownShowDialog {
	/**
	 * These static fields hold only the most recent dialog; a new showDialog call overwrites them
	 * without dismissing any earlier one.
	 */
	private static  AlertDialog dlg;
	private static  TextView uploadimg_camera;
	private static  TextView uploadimg_localimg;
	private static TextView uploadimg_cancel;
	private final static String IMGURL = Environment
			.getExternalStorageDirectory() + "/lantaria/suolue/";

	public static AlertDialog showDialog(Context mContext,
			OnClickListener itemsonlick, String text1, String text2) {
		dlg = new AlertDialog.Builder(mContext).create();
		final AlertDialog shown = dlg;
		dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				// Clears the fields only if the dismissed dialog is still the current one, so
				// closing an older dialog leaves a newer one's references intact.
				if (dlg == shown) {
					dlg = null;
					uploadimg_camera = null;
					uploadimg_localimg = null;
					uploadimg_cancel = null;
				}
			}
		});
		dlg.show();
		Window window = dlg.getWindow();
		window.setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		window.setContentView(R.layout.item_client_update);
		window.setGravity(Gravity.BOTTOM);
		uploadimg_camera = (TextView) window
				.findViewById(R.id.client_update);
		uploadimg_camera.setText(text1);
		uploadimg_localimg = (TextView) window
				.findViewById(R.id.client_del);
		uploadimg_localimg.setText(text2);
		uploadimg_cancel = (TextView) window
				.findViewById(R.id.client_cancel);
		uploadimg_camera.setOnClickListener(itemsonlick);
		uploadimg_localimg.setOnClickListener(itemsonlick);
		// 取消按钮关闭对话框
		uploadimg_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (dlg != null)
					dlg.cancel();

			}
		});
		return dlg;
	}

	public  static String getImage(String srcPath, String photoname) {
		// srcPath :sdcard地址
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		// 开始读入图片，此时把options.inJustDecodeBounds 设回true了
		newOpts.inJustDecodeBounds = true;
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);// 此时返回bm为空
		newOpts.inJustDecodeBounds = false;
		int width = 480;
		int height = 800;
		int w = width;
		int h = height;
		float hh = 480f;// 这里设置高度为480f
		float ww = 800f;// 这里设置宽度为800f
		// 缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
		int be = 1;// be=1表示不缩放
		// w and h are fixed at 480 and 800, so the first test fails and the second always holds:
		// be is the image height over 480, truncated, so 3000 / 480 gives 6, while heights under
		// 480 give 0, which is raised to 1 below.
		if (w >= h && w >= ww) {// 如果宽度大的话根据宽度固定大小缩放
			be = (int) (newOpts.outWidth / ww);
		} else if (w <= h && h >= hh) {// 如果高度高的话根据高度固定大小缩放
			be = (int) (newOpts.outHeight / hh);
		}
		if (be <= 0)
			be = 1;
		newOpts.inSampleSize = be;// 设置缩放比例
		// 重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了
		bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
		if (bitmap == null)
			return "";
		// 压缩好比例大小后再进行质量压缩
		return savephoto(compressImage(bitmap), photoname);
	}

	public static  Bitmap compressImage(Bitmap image) {
		Bitmap bitmap = null;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);// 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
		int options = 80;
		// The size is counted in whole kilobytes, so up to 205823 bytes passes. Quality steps
		// through 70, 60 and on down to 10; if that is still too large, it encodes at 10 once more
		// and stops, so the result can stay above 200 KB.
		while (baos.toByteArray().length / 1024 > 200) { // 循环判断如果压缩后图片是否大于200kb,大于继续压缩
			baos.reset();// 重置baos即清空baos
			options -= 10;// 每次都减少10
			if (options < 10) {
				options = 10;
				image.compress(Bitmap.CompressFormat.JPEG, options, baos);
				break;
			}
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);
		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
		if (isBm != null) {
			try {
				// The size bound applies to these JPEG bytes only, since the decoded bitmap keeps
				// its pixel size; a decoding failure is swallowed and leaves null.
				bitmap = BitmapFactory.decodeStream(isBm, null, null);
			} catch (Exception e) {
			}
		} // 把ByteArrayInputStream数据生成图片
		return bitmap;
	}

	public static String savephoto(Bitmap bitmap, String photoname) {
		FileOutputStream fileOut = null;
		File file = new File(IMGURL);
		if (!file.exists()) {
			file.mkdirs();
		}

		String imgpath = IMGURL + photoname;
		try {
			// 创建文件
			File imageFile = new File(imgpath);
			// An existing file with that name is left as it is, and its path is returned.
			if (!imageFile.exists()) {
				FileOutputStream out;
				try {
					out = new FileOutputStream(imgpath);
					fileOut = out;
					if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out))
						imageFile.delete();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} finally {
					try {
						if (fileOut != null) {
							fileOut.flush();
							fileOut.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

		} catch (Exception e) {
			// Any other failure, such as a null bitmap throwing on compress, deletes the partly
			// written file, so the check below returns an empty path.
			new File(imgpath).delete();
		}
		// 文件未生成时返回空路径
		try {
			File cf = new File(imgpath);
			if (!cf.exists())
				imgpath = "";
		} catch (Exception error) {
		}
		return imgpath;
	}
}
