/*
 * Downloads every photo listed in UtilData.vhcPhotoItems on a worker thread, enlarges each by 1.5
 * and shows them as pages of a ViewFlipper that swipe gestures turn. onCreate calls photosNewData,
 * which shows a loading dialog and starts a thread that runs getData and then messages handlerData
 * on the main thread. The handler adds one ImageView per bitmap and builds the GestureDetector
 * from the viewFlipper, the animations loaded in getData and the bitmap count. onTouchEvent hands
 * every touch to that detector, which is only assigned once the handler's posted runnable has run.
 */
package cn.lantaria.layout;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.lantaria.ui.MyOnGestureListener;
import cn.lantaria.ui.UpdateUi;
import cn.lantaria.util.UtilData;
import cn.guangdong135.monitor.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class VhcPhotosShowActivity extends Activity{
	private static ViewFlipper viewFlipper;
	private static ImageView theImageView;
	private static View root;
	GestureDetector gestureDetector;
	/**
	 * Filled by getData in the same order as animIds, then handed to MyOnGestureListener for the
	 * flip transitions.
	 */
	Animation[] animations = new Animation[4];
	int[] animIds = new int[] { R.anim.right_in, R.anim.left_out,R.anim.left_in, R.anim.right_out };

	/**
	 * Filled on the worker thread and read by the handler only after getData has returned and the
	 * message has been sent.
	 */
	private List<Bitmap> bitmaps = null;
	private static TextView tv_showposition;
	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gesture_detector_view);
		photosNewData();
	}
	public void photosNewData() {
		dialog = UpdateUi.createLoadingDialog(VhcPhotosShowActivity.this, "");
		dialog.show();
		// The network work runs off the main thread, and the message is sent only after getData
		// finishes, so the handler sees the complete list.
		new Thread(new Runnable() {
			@Override
			public void run() {
				getData();
				handlerData.sendEmptyMessage(0);
			}
		}).start();
	}
	/**
	 * Created while the activity is built on the main thread, so handleMessage and its posted
	 * runnable run there and may touch views.
	 */
	Handler handlerData = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Posted to this same handler, so the views are added on a later pass of the loop; the
			// dialog below is dismissed before that happens.
			post(new Runnable() {
				@Override
				public void run() {
					for(int k = 0; k < bitmaps.size(); k++) {
						theImageView = new ImageView(VhcPhotosShowActivity.this);
						theImageView.setImageBitmap(bitmaps.get(k));
						theImageView.setScaleType(ImageView.ScaleType.CENTER);
						tv_showposition = (TextView) root.findViewById(R.id.tv_showposition);
						viewFlipper.addView(theImageView);
					}
					// The count is the number of images that decoded, which can be lower than the
					// number of photo items.
					gestureDetector = new GestureDetector(new MyOnGestureListener(viewFlipper, animations,tv_showposition,bitmaps.size()));
				}
			});
			dialog.dismiss();
		}
	};

	private void getData() {
		viewFlipper = (ViewFlipper) this.findViewById(R.id.flipper);
		root = (LinearLayout) this.findViewById(R.id.root);
		bitmaps = new ArrayList<Bitmap>();
		try {
			// For each item the image at the sub path is fetched and decoded first and its result
			// dropped, then the image at the full path is fetched for display.
			for (int i = 0; i< UtilData.vhcPhotoItems.size(); i++) {
				System.out.println(UtilData.vhcPhotoItems.size()+"UtilData.vhcPhotoItems.size()");
				URL sImageUrl = new URL(UtilData.vhcPhotoItems.get(i).getSubpath());
				InputStream sStream = sImageUrl.openStream();
				try {
			    	BitmapFactory.decodeStream(sStream);
				} finally {
					sStream.close();
				}
				URL imageUrl = new URL(UtilData.vhcPhotoItems.get(i).getPath());
				InputStream yStream = imageUrl.openStream();
				Bitmap yImage;
				try {
					yImage = BitmapFactory.decodeStream(yStream);
				} finally {
					yStream.close();
				}
				// An image that fails to decode is skipped, so bitmaps holds only the images that
				// decoded.
				if (yImage == null) {
					continue;
				}
				int bmpWidth = yImage.getWidth();
				int bmpHeight = yImage.getHeight();

				// Both axes are scaled by 1.5, so a 400 by 300 image becomes 600 by 450.
				double scale =1.5;
				float scaleWidth = (float) (1 * scale);
				float scaleHeight = (float) (1 * scale);
				Matrix matrix = new Matrix();
				matrix.postScale(scaleWidth, scaleHeight);
				Bitmap resizeBmp = Bitmap.createBitmap(yImage, 0, 0, bmpWidth,bmpHeight, matrix, true);
				
				bitmaps.add(resizeBmp);
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The animations are loaded after the try block, so they exist even when a download fails.
		for (int i = 0; i < animations.length; i++) {
			animations[i] = AnimationUtils.loadAnimation(this,animIds[i]);
		}
	}

	// 需要重载 onTouchEvent 事件，来截获 MotionEvent 并交与 GestureDetector 来分析
	public boolean onTouchEvent(MotionEvent event) {// 触屏事件
		return gestureDetector.onTouchEvent(event);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	// Activity停止的时候调用
	@Override
	protected void onStop() {
		super.onStop();
	}

	// Activity销毁的时候调用
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses a dialog that is still showing if the activity is destroyed while it loads.
		if(dialog != null) {
			dialog.dismiss();
		}
	}
}
