/*
 * Shows a text screen summing up map data stored in an "amap" folder on external storage. onCreate
 * lists each top-level entry with its size, which size() computes recursively and mb() formats in
 * megabytes. It then appends either a total or a notice that no offline data exists. All of this
 * runs once, on the UI thread, while the screen is created.
 */
package cn.lantaria.layout.support;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import cn.guangdong135.monitor.R;

import java.io.File;
import java.util.Locale;

/**
 * Offline map: lists the offline map data stored on the phone (the map's data folder) with sizes.
 */
public class OfflineMapActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_text_show);
		((TextView) findViewById(R.id.show_title)).setText("离线地图");
		findViewById(R.id.show_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// listFiles returns null when the folder is missing or can't be read, so the null check
		// below then leads straight to the no-data notice.
		File dir = new File(Environment.getExternalStorageDirectory(), "amap");
		File[] files = dir.listFiles();
		StringBuilder sb = new StringBuilder("离线地图目录：" + dir.getAbsolutePath() + "\n\n");
		long total = 0;
		if (files != null) {
			for (File f : files) {
				long size = size(f);
				total += size;
				sb.append(f.getName()).append("  ").append(mb(size)).append('\n');
			}
		}
		// A total of zero covers both a missing folder and a folder that holds only empty files.
		if (total == 0) {
			sb.append("暂无离线地图数据，地图将在线加载。");
		} else {
			sb.append("\n共 ").append(mb(total));
		}
		((TextView) findViewById(R.id.show_text)).setText(sb.toString());
	}

	/**
	 * Adds up file lengths depth-first, and a directory that can't be listed counts as 0. Example:
	 * a folder holding a 1048576-byte file and a 524288-byte file gives 1572864.
	 */
	private static long size(File f) {
		if (f.isFile()) {
			return f.length();
		}
		long sum = 0;
		File[] children = f.listFiles();
		if (children != null) {
			for (File c : children) {
				sum += size(c);
			}
		}
		return sum;
	}

	private static String mb(long bytes) {
		// Divides by 1024*1024 and uses a fixed locale so the decimal mark stays a point. Example:
		// 1572864 bytes gives "1.5MB".
		return String.format(Locale.CHINA, "%.1fMB", bytes / 1048576.0);
	}
}
