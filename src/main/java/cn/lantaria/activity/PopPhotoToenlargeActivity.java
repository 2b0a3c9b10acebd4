/*
 * Full-screen viewer that loads the image at the path passed in the intent into one ImageView and
 * closes when the surrounding layout is tapped.
 */
package cn.lantaria.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.guangdong135.monitor.R;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

public class PopPhotoToenlargeActivity extends Activity
{

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pop_photoenlarge);
		
		String url = this.getIntent().getStringExtra("path");
		
		ImageView photo = (ImageView)findViewById(R.id.enlargeimg);
		
		BitmapUtils bitmapUtils = new BitmapUtils(this);
		bitmapUtils.configDefaultAutoRotation(false);// 不自动旋转图片
		// Shows the image at its original size rather than scaled down to the view; rotation is
		// disabled on the line above.
		bitmapUtils.configDefaultShowOriginal(true);
		bitmapUtils.display(photo, url, new BitmapLoadCallBack<ImageView>() {  
		            @Override  
		            public void onLoadCompleted(ImageView container, String uri,  
		                    Bitmap bitmap, BitmapDisplayConfig config,  
		                    BitmapLoadFrom from) {  
		                // The callback replaces the default display, so the loaded bitmap has to
		                // be set on the view here.
		                container.setImageBitmap(bitmap);  
		            }  
		  
		            // On failure nothing is set, so the view stays empty.
		            @Override  
		            public void onLoadFailed(ImageView container, String uri,  
		                    Drawable drawable) {  
		                  
		            }  
		        });
		
		RelativeLayout backrelLayout = (RelativeLayout)findViewById(R.id.backrelLayout);
		// Tapping the background layout closes the viewer.
		backrelLayout.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View arg0)
			{
				finish();
			}
		});
	}

	

}
