/*
 * Binds Promotion records to list rows, showing each promotion's picture, title and start-to-end
 * date range. Status 2 adds an extra marker image. Rows are recycled through a ViewHolder kept in
 * the view tag. The marker's visibility is set on every bind, so a recycled row never keeps a
 * marker from an earlier promotion.
 */
package cn.pelveza.csps.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pelveza.csps.R;
import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.LoadImage;
import cn.pelveza.csps.entity.Promotion;

import java.util.List;

public class PromotionsAdapter extends BaseAdapter {

	private LayoutInflater mLayoutInflater;
	private LoadImage mLoadImage;
	/**
	 * Refers only to the row bound by the current getView call.
	 */
	private ViewHolder viewHolder;
	private List<Promotion> mDataList;
	private Context mContext;

	public PromotionsAdapter(Context context, List<Promotion> data) {
		mContext = context;
		mDataList = data;
		mLayoutInflater = LayoutInflater.from(mContext);
		mLoadImage = new LoadImage(mContext);
	}

	@Override
	public int getCount() {
		return mDataList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return mDataList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// The position is used as the id, so ids follow the list order rather than the promotion.
		return arg0;
	}

	public View getView(final int pos, View convertView, ViewGroup parent) {
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.promotions_item,
					null);
			viewHolder.imageView = (ImageView) convertView
					.findViewById(R.id.imageView);
			viewHolder.img_guoqi = (ImageView) convertView
					.findViewById(R.id.img_guoqi);
			viewHolder.title = (TextView) convertView.findViewById(R.id.title);
			viewHolder.time = (TextView) convertView.findViewById(R.id.time);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Promotion order = mDataList.get(pos);
		// The picture is requested on every bind, recycled rows included, with whatever URL the
		// record holds.
		mLoadImage.geBitmap(order.getImage_url(), viewHolder.imageView);
		// Only status 2 shows the img_guoqi overlay. For other statuses, GONE takes it out of the
		// layout.
		if (order.getStatus() == 2) {
			viewHolder.img_guoqi.setVisibility(View.VISIBLE);
		} else {
			viewHolder.img_guoqi.setVisibility(View.GONE);
		}
		viewHolder.title.setText(order.getTitle());
		// Both dates go through CommonUtil.ShortDate2String and are joined by a hyphen, giving
		// "start-end".
		viewHolder.time.setText(CommonUtil.ShortDate2String(order
				.getStart_time())
				+ "-"
				+ CommonUtil.ShortDate2String(order.getEnd_time()));
		return convertView;
	}

	private class ViewHolder {
		public ImageView imageView;
		public ImageView img_guoqi;
		public TextView title;
		public TextView time;
	}

}
