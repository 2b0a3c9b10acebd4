/*
 * An "about" screen that handles back, instructions, other apps, version check and share rows. The
 * version check posts to a fixed address, pulls the "newVerison" element out of the returned XML
 * and compares it with the installed versionCode. If it is higher, the later "newVerisonURL"
 * element is passed to checkVersion, whose confirm dialog starts DownloadFileTask. The task
 * buffers the APK, reports percentages to pDialog, writes FILE_NAME and opens the package
 * installer. The field newVersionFound links the two parse steps, so the version element must come
 * before the URL element in the XML.
 */
package cn.lantaria.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Xml;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.lantaria.application.GlobalApplication;
import cn.lantaria.data.EXData;
import cn.lantaria.layout.AppShowActivity;
import cn.lantaria.ui.OperatingDialog;
import cn.lantaria.ui.UpdateUi;
import cn.lantaria.util.ToastUtils;
import cn.lantaria.util.UtilData;
import cn.guangdong135.monitor.R;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.xmlpull.v1.XmlPullParser;

public class EXGaunYuActivity extends Activity implements View.OnClickListener {
	/**
	 * DownloadFileTask writes the APK to this path and onPostExecute installs from the same path,
	 * so both always refer to one file under lantaria/cjcc on external storage.
	 */
	private static final String FILE_NAME = Environment
			.getExternalStorageDirectory().getPath() + File.separator
			+ "lantaria" + File.separator + "cjcc" + File.separator
			+ "EXMonitor_new" + ".apk";
	@ViewInject(R.id.ex_backBtn_guanyu)
	private Button ex_backBtn_guanyu;
	@ViewInject(R.id.RelativeLayoutqtapp)
	private RelativeLayout RelativeLayoutqtapp;// 其他APP客户端
	@ViewInject(R.id.RelativeLayoutczsm)
	private RelativeLayout RelativeLayoutczsm;// 操作说明
	@ViewInject(R.id.RelativeLayoutjcbb)
	private RelativeLayout RelativeLayoutjcbb;
	@ViewInject(R.id.RelativeLayoutwyfx)
	private RelativeLayout RelativeLayoutwyfx;
	@ViewInject(R.id.imagebanben)
	private ImageView imagebanben;
	@ViewInject(R.id.viewguanyu)
	private View viewguanyu;
	
	
	private ProgressDialog pBar;
	private Intent intent;
	private String nameapk;
	private HttpUtils http;
	private boolean newVersionFound;
	/**
	 * Created with the activity on the main thread, so down() can use it to move work from the
	 * download thread back to the UI thread.
	 */
	private Handler handler = new Handler();
	/**
	 * 下载对话框
	 */
	private ProgressDialog pDialog = null;

	/**
	 * 加载对话框
	 */
	private OperatingDialog dialog = null;

	/**
	 * 下载文件异步任务
	 */
	private DownloadFileTask downloadTask = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exgaun_yu);
		ViewUtils.inject(this);
		http = new HttpUtils();
		RelativeLayoutwyfx.setOnClickListener(this);
		RelativeLayoutczsm.setOnClickListener(this);
		ex_backBtn_guanyu.setOnClickListener(this);
		// With IS_CUSTOM set, the version-check row and its divider are hidden and get no
		// listener; the new-version badge below also needs IS_CUSTOM to be false.
		if(!GlobalApplication.getInstance().IS_CUSTOM){
			RelativeLayoutjcbb.setOnClickListener(this);
		}else{
			RelativeLayoutjcbb.setVisibility(View.GONE);
			viewguanyu.setVisibility(View.GONE);
		}
		
		RelativeLayoutqtapp.setOnClickListener(this);
		 if(!GlobalApplication.getInstance().IS_CUSTOM && EXData.hasNewVersion){
			 imagebanben.setVisibility(View.VISIBLE);
		 }
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ex_backBtn_guanyu:
			finish();
			break;
		case R.id.RelativeLayoutczsm:
			intent = new Intent(this, AppShowActivity.class);
			// The "type" extra is the only difference between the instructions row (2) and the
			// other-apps row (1), which both open AppShowActivity.
			intent.putExtra("type", 2);
			startActivity(intent);
			break;
		case R.id.RelativeLayoutqtapp:
			intent = new Intent(this, AppShowActivity.class);
			intent.putExtra("type", 1);
			startActivity(intent);
			break;
		case R.id.RelativeLayoutjcbb:
			String url = "http://down.app.example:81/download/mobile/chache/android/version_update.xml";
			visitMethod(url);

			break;
		case R.id.RelativeLayoutwyfx:
			 // The share text is the messageInfo resource followed by the current version name and
			 // ".apk".
			 String msg =this.getResources().getString(R.string.messageInfo);
			 msg +=EXData.getAppVersionName(this)+".apk";
			 UpdateUi.shareMessage(this, msg);
			break;
		}

	}

	private void visitMethod(String url) {
		// This is a POST with no parameters, and the empty onFailure means a failed request gives
		// the user no feedback.
		http.send(HttpRequest.HttpMethod.POST, url, null,
				new RequestCallBack<String>() {
					private InputStream tInputStringStream;

					@Override
					public void onFailure(HttpException ex, String res) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> res) {
						String resultt = res.result;// 版本信息XML
						try {
							tInputStringStream = new ByteArrayInputStream(
									resultt.getBytes());
							XmlPullParser parser = Xml.newPullParser();
							parser.setInput(tInputStringStream, "UTF-8");
							int eventType = parser.getEventType();// 产生第一个事件
							while (eventType != XmlPullParser.END_DOCUMENT) {
								switch (eventType) {
								case XmlPullParser.START_TAG:// 判断当前事件是否是标签元素开始事件
									String name = parser.getName();// 获取解析器当前指向的元素的名称
									// Once newVersionFound is set, later tags are checked only for
									// the URL element. The flag is never cleared, so a later check
									// on the same screen skips the version comparison and acts on
									// the URL directly.
									if (newVersionFound) {
										if ("newVerisonURL".equalsIgnoreCase(name)) {
											// nextText reads the element's text and moves the
											// parser to its end tag, so the loop carries on from
											// there.
											checkVersion(parser.nextText());
										}
									} else {
										if ("newVerison".equalsIgnoreCase(name)) {
											// 得到当前应用的版本号
											PackageInfo pi = getPackageManager()
													.getPackageInfo(
															getPackageName(), 0);
											int code = pi.versionCode;
											// Example: installed versionCode 5 with element text
											// "6" sets the flag, while "5" shows the up-to-date
											// toast. Text that is not a number throws, the empty
											// catch below swallows it, and parsing stops without a
											// message.
											if (code < Integer.parseInt(parser
													.nextText())) {
												newVersionFound = true;
												
											} else {
												ToastUtils.show(
														EXGaunYuActivity.this,
														"已是最新版本");
											}
										}
									}
									break;
								}
								eventType = parser.next();
							}
							tInputStringStream.close();
						} catch (Exception e) {
						}
					}
				});
	}

	/**
	 * 弹出升级对话框，确认后下载新版本
	 */
	public void checkVersion(final String url) {
		// A fresh task is made for each dialog because an AsyncTask instance can be executed only
		// once.
		downloadTask = new DownloadFileTask();
		// 弹出对话框
		AlertDialog.Builder alert = new AlertDialog.Builder(EXGaunYuActivity.this);
		alert.setTitle("软件升级")
				.setMessage("发现新版本,建议立即更新使用.")
				.setPositiveButton("更新", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						UtilData.isDialogShowed = false;

						// 显示文件下载进度条
						pDialog = new ProgressDialog(EXGaunYuActivity.this);
						pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
						// A maximum of 100 matches the whole-percent values that DownloadFileTask
						// publishes.
						pDialog.setMax(100);
						pDialog.setTitle(R.string.downloading);
						pDialog.setIcon(android.R.drawable.stat_sys_download);
						pDialog.setButton(getString(R.string.CANCEL),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
										// cancel(true) asks the task to stop, and a cancelled
										// AsyncTask gets onCancelled instead of onPostExecute, so
										// no installer is opened.
										downloadTask.cancel(true);
									}
								});
						pDialog.show();

						// 执行异步下载任务
						downloadTask.execute(url);
					}
				})
				.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						
					}
				});
		alert.create().show();
	}

	/**
	 * Downloads url with HttpClient on a new thread into "EXMonitor_<name>.apk" at the storage
	 * root, showing pBar meanwhile. It then calls down(), which closes pBar and installs through
	 * update(). update() builds the name from nameapk, so that field must equal name.
	 */
	void downFile(final String url, final String name) {
		pBar.show();
		new Thread() {
			public void run() {
				HttpClient client = new DefaultHttpClient();

				HttpGet get = new HttpGet(url);

				HttpResponse response;
				try {
					response = client.execute(get);
					HttpEntity entity = response.getEntity();
					long length = entity.getContentLength();
					InputStream is = entity.getContent();
					FileOutputStream fileOutputStream = null;
					if (is != null) {
						File file = new File(
								Environment.getExternalStorageDirectory(),
								"EXMonitor_" + name + ".apk");
						fileOutputStream = new FileOutputStream(file);

						byte[] buf = new byte[1024];
						int ch = -1;
						int count = 0;
						// Copies the body in 1024-byte chunks; count sums the bytes written.
						while ((ch = is.read(buf)) != -1) {
							fileOutputStream.write(buf, 0, ch);
							count += ch;
						}
					}
					fileOutputStream.flush();
					if (fileOutputStream != null) {
						fileOutputStream.close();
					}

					// Called only after the file has been flushed and closed, so the installer
					// sees a complete file.
					down();

				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

			}
		}.start();
	}

	/**
	 * Dialog and startActivity calls must run on the UI thread, so this posts them to handler
	 * instead of running them on the download thread.
	 */
	void down() {
		handler.post(new Runnable() {
			public void run() {
				pBar.cancel();
				update();
			}
		});
	}

	/**
	 * Opens the system installer through ACTION_VIEW with the APK MIME type on the file that
	 * downFile wrote.
	 */
	void update() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(Environment
				.getExternalStorageDirectory(), "EXMonitor_" + nameapk + ".apk")),
				"application/vnd.android.package-archive");
		startActivity(intent);
	}

	/**
	 * 下载APK文件异步任务
	 */
	class DownloadFileTask extends AsyncTask<String, Integer, Boolean> {

		// 异步线程工作方法
		@Override
		protected Boolean doInBackground(String... params) {

			// The whole APK is held in memory first, so the storage check and file write happen
			// only after the full download.
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			int len = 0;
			int pos = 0;

			try {
				URL url = new URL(params[0]);
				URLConnection conn = url.openConnection();
				int range = conn.getContentLength();
				System.out.println("总共：" + range);
				conn.connect();
				InputStream iis = conn.getInputStream();

				int temp = 0;
				int val1 = 0, val2 = 0;

				if (iis != null) { // 下载APK文件
					while ((temp = iis.read()) != -1) {
						val1 = val2;
						// Example with range 4: byte 1 gives 25 and publishes 1 (previous 0 plus
						// 1), and byte 2 gives 50 and publishes 26. Each time the whole percentage
						// rises, the published value is the previous percentage plus one.
						val2 = (int) (((float) ++pos / range) * 100.0f);
						data.write(temp);
						len++;
						if (val2 > val1)
							publishProgress(val1 + 1);
						val1 = val2;
					}
				}

				iis.close();
				System.out.println("文件大小："
						+ ((len / 1024 / 1024.0f) + ("(MB)")) + ","
						+ ((len / 1024.0f) + ("(KB)")) + "," + (len) + ("(字节)")
						+ "," + (len * 8) + ("(bit位)"));
				// 保存APK文件
				boolean flag = Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED); // 检测是否有SD卡

				// Without mounted external storage the task returns false, and onPostExecute shows
				// the downloadFailure toast.
				if (!flag) {
					System.out.println("储存卡不存在或不能读写:" + flag);
					return false;
				}
				System.out.println("文件路径：" + FILE_NAME);
				// 判断文件目录是否存在
				File file = new File(FILE_NAME);
				// Creates the missing directories and the file if needed. FileOutputStream then
				// replaces any earlier contents.
				if (!file.getParentFile().exists())
					file.getParentFile().mkdirs();
				if (!file.exists())
					file.createNewFile();

				OutputStream out = new FileOutputStream(file);
				data.writeTo(out);
				out.close();
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			return true;
		}

		// 异步任务完成方法
		@Override
		protected void onPostExecute(Boolean result) {
			System.out.println("下载完成 ：" + result);
			if (dialog != null) {
				dialog.close();
			}

			// pDialog is dismissed on both success and failure before the result is handled.
			if (pDialog != null) {
				pDialog.dismiss();
			}

			// true means the bytes were saved to FILE_NAME, so the installer is opened on that
			// file's Uri.
			if (result) {
				// 下载完成后安装APK文件
				Intent intent = new Intent(Intent.ACTION_VIEW);
				Uri uri = Uri.fromFile(new File(FILE_NAME));
				intent.setDataAndType(uri,
						"application/vnd.android.package-archive");
				startActivity(intent);
			} else {
				Toast.makeText(EXGaunYuActivity.this,
						R.string.downloadFailure, Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		// 异步线程进度更新方法
		protected void onProgressUpdate(Integer... values) {
			// Runs on the UI thread. pDialog is created before execute is called, so it is already
			// set by the first update.
			pDialog.setProgress(values[0]);
		}
	}

}
