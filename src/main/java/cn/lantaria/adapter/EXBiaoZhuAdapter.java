/*
 * Lists map markers with a name, a remark and an icon loaded from the marker's icon value through
 * xUtils BitmapUtils. With type 2 the rows are grouped: a header with the group name sits above
 * the first marker of each run of equal group ids. Any other type hides every header.
 */
package cn.lantaria.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lantaria.pojo.MapMarker;
import cn.guangdong135.monitor.R;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.util.List;

public class EXBiaoZhuAdapter extends BaseAdapter {

	private List<MapMarker> list;
	private Context context;
	private int type;

	public EXBiaoZhuAdapter(Context context, List<MapMarker> list, int type) {
		this.context = context;
		this.list = list;
		this.type = type;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public List<MapMarker> getList() {
		return list;
	}

	public void setList(List<MapMarker> list) {
		this.list = list;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	@Override
	public View getView(final int position, View recycled, ViewGroup parent) {
		LayoutInflater inflater;
		View convertView = null;
		inflater = LayoutInflater.from(context);
		convertView = inflater.inflate(R.layout.ex_item_biaozhu, null);
		LinearLayout ll_group = (LinearLayout) convertView.findViewById(R.id.ll_group);
		if (type == 2) {
			TextView tv_groupName = (TextView) convertView
					.findViewById(R.id.tv_groupName);
			// Compares with the previous row only, so grouping follows the list order: gids [1, 1,
			// 2] show headers on rows 0 and 2, while [1, 2, 1] shows three headers.
			if ((position == 0)
					|| (list.get(position).getGid() != list.get(position - 1)
							.getGid())) {
				tv_groupName.setText(list.get(position).getGname());
			} else {
				ll_group.setVisibility(View.GONE);
			}
		} else {
			ll_group.setVisibility(View.GONE);
		}
		ImageView vhc_ico = (ImageView) convertView
				.findViewById(R.id.marker_ico);
		TextView tv_name = (TextView) convertView.findViewById(R.id.tv_vhcname);
		TextView tv_info = (TextView) convertView.findViewById(R.id.tv_info);

		MapMarker mapMarker = list.get(position);

		tv_name.setText(mapMarker.getName());
		tv_info.setText(mapMarker.getRemark());
		try {
			// A new BitmapUtils is made for each row; on a failed load the callback does nothing,
			// leaving the layout's default icon.
			BitmapUtils bitmapUtils = new BitmapUtils(context);
			bitmapUtils.display(vhc_ico, mapMarker.getIcon(),
					new BitmapLoadCallBack<ImageView>() {
						@Override
						public void onLoadFailed(ImageView imgview,
								String uri, Drawable errorDrawable) {

						}

						@Override
						public void onLoadCompleted(ImageView imgview,
								String uri, Bitmap bitmap,
								BitmapDisplayConfig config, BitmapLoadFrom from) {
							imgview.setImageBitmap(bitmap);
						}
					});
		} catch (Exception e) {

		}
		return convertView;
	}
}
