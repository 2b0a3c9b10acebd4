/*
 * Supplies Gallery cells that each show one image from a list of URL strings, sized to a given
 * width with a 3:5 height. For each position it first tries a file in a local folder named after
 * the last path segment of the URL. If that fails it loads the URL itself, shows it, and saves the
 * bitmap into the same folder so the next load finds the local copy. When both loads fail it makes
 * one caller-supplied layout visible, hides another and resets the background of a third.
 */
package cn.lantaria.clickarea.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.lantaria.util.HelpUtil;
import cn.guangdong135.monitor.R;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.util.ArrayList;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class ImageAdapter extends BaseAdapter {
	
	/**
	 * Cache folder on external storage; files are keyed only by the last URL segment, so two URLs
	 * ending in the same name share one file.
	 */
	private String 		  LOCALPATH  = Environment.getExternalStorageDirectory()+"/lantaria/";
	private ArrayList<String> data ;
	private Context content;
	private LayoutInflater inflater;
	private int width;
	private AsyncBitmapLoader asyncBitmapLoader;
	private LinearLayout exliveimglinear;
	private LinearLayout entimglinear;
	private LinearLayout topbglinear;
	
	  public ImageAdapter(Context context_, ArrayList<String> data ,int width ,LinearLayout exliveimglinear_ ,LinearLayout entimglinear_,LinearLayout topbglinear_) {
	    this.data = data;
	    this.content = context_;
	    this.inflater = LayoutInflater.from(context_);
	    this.width = width;
	    asyncBitmapLoader = new AsyncBitmapLoader();
	    this.exliveimglinear = exliveimglinear_;
	    this.entimglinear    = entimglinear_;
	    this.topbglinear     = topbglinear_;
	    
	  }

	  @Override
	  public int getCount() {
	    // A null list yields zero cells, so getView is never asked for a position.
	    if (data != null) {
	      return data.size();
	    }
	    return 0;
	  }

	  @Override
	  public Object getItem(int position) {
	    if (data != null) {
	      return data.get(position);
	    }
	    return null;
	  }

	  @Override
	  public long getItemId(int position) {
	    return position;
	  }

	  @SuppressWarnings("deprecation")
	@Override
	  public View getView(final int position, View convertView,ViewGroup parent) {
		  
		  // Inflates only when no recycled view is passed; a recycled cell keeps its old
		  // background until a new load completes.
		  if(convertView == null){
			    convertView=inflater.inflate(R.layout.cell,null); 
			  }  
			ImageView iv = (ImageView)convertView.findViewById(R.id.iv);
			// Integer arithmetic keeps a 3:5 ratio: width 500 gives 300, width 720 gives 216000 /
			// 500 = 432.
			int height = width*300/500;
			convertView.setLayoutParams(new Gallery.LayoutParams(width, height)); 
			
			final String pathurl= data.get(position);
			// Takes the text after the last slash: "img/p1.jpg" gives "p1.jpg"; with no slash
			// lastIndexOf is -1, so the whole string is used.
			final String filename = pathurl.substring(pathurl.lastIndexOf("/")+1);
			
			// A new BitmapUtils is created on every getView call, and both nested callbacks use
			// this same one.
			final BitmapUtils bitmapUtils = new BitmapUtils(content);
			final String local_path = LOCALPATH+filename;
			// try the cached local copy first, fall back to the remote url
			bitmapUtils.display(iv, local_path, new BitmapLoadCallBack<ImageView>() {
				@Override
				public void onLoadCompleted(ImageView imageView, String uri,
						Bitmap bitmap, BitmapDisplayConfig config,
						BitmapLoadFrom from) {
					 // The bitmap goes in as the view background, not its image; below API 16 the
					 // deprecated setter is the only one available.
					 BitmapDrawable draw = new BitmapDrawable(content.getResources(),bitmap);
					  if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				        	 imageView.setBackgroundDrawable(draw);
				       } else {
				    	   imageView.setBackground(draw);
				       }
				}

				@Override
				public void onLoadFailed(ImageView imageView, String uri,
						Drawable failedDrawable) {
					 // The fallback load uses the full remote URL with its own callback, so a
					 // second failure lands in the inner onLoadFailed.
					 bitmapUtils.display(imageView, pathurl, new BitmapLoadCallBack<ImageView>() {

						@Override
						public void onLoadCompleted(ImageView imageView,
								String uri, Bitmap bitmap,
								BitmapDisplayConfig config,
								BitmapLoadFrom from) {
							 BitmapDrawable draw = new BitmapDrawable(content.getResources(),bitmap);
							  if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
						        	 imageView.setBackgroundDrawable(draw);
						       } else {
						    	   imageView.setBackground(draw);
						       }
							  
							   // Saved after display so the next getView for the same file name
							   // succeeds on the local path and skips the network.
							   HelpUtil.savephoto(bitmap, LOCALPATH, filename);
						}

						@Override
						public void onLoadFailed(ImageView imageView,
								String uri, Drawable failedDrawable) {
							// Both loads failed. 0 is View.VISIBLE and 8 is View.GONE: the lantaria
							// block is shown, the enterprise block is hidden, and the top
							// background is reset.
							exliveimglinear.setVisibility(0);
							entimglinear.setVisibility(8);
							topbglinear.setBackgroundResource(R.drawable.ex_login_logo_bg);
						}  
					});
				}
			});
			
			return convertView; 
	  }
	}
