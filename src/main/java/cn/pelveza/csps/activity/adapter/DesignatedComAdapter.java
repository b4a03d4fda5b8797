/*
 * Shows commodity types as rows with an icon and a name, and reports a tapped row's id and
 * position to the listener. A tap does not change the selection itself: the caller stores the
 * chosen position through setSeclection, and the name turns red only when the rows are bound
 * again. Rows are recycled through a ViewHolder kept in the view's tag.
 */
package cn.pelveza.csps.activity.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelveza.csps.R;
import cn.pelveza.csps.common.LoadImage;
import cn.pelveza.csps.entity.CommoditytypeList;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

@SuppressLint("ResourceAsColor")
public class DesignatedComAdapter extends BaseAdapter {
	private List<CommoditytypeList> mDataList;
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	private DesignatedComListener mListener;
	private ViewHolder viewHolder;
	private LoadImage mLoadImage;
	private float money;
	/**
	 * -1 matches no position, since positions start at 0, so no row is highlighted until
	 * setSeclection is called.
	 */
	private int location = -1;

	public DesignatedComAdapter(Context context, List<CommoditytypeList> dataList) {
		this.mContext = context;
		this.mDataList = dataList;
		this.mLayoutInflater = LayoutInflater.from(mContext);
		mLoadImage = new LoadImage(context);

	}

	public void setDesignatedComListener(DesignatedComListener listener) {
		this.mListener = listener;
	}

	@Override
	public int getCount() {
		return mDataList.size();
	}

	@Override
	public CommoditytypeList getItem(int position) {
		return mDataList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("UseValueOf")
	@Override
	public View getView(final int pos, View convertView, ViewGroup arg2) {
		if (convertView == null) {
			// Only a newly inflated row gets a new holder; recycled views reuse the one in their
			// tag.
			viewHolder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.designatedcom_item, null);
			viewHolder.img_designated_coms_piction = (ImageView) convertView.findViewById(R.id.img_designated_coms_piction);
			viewHolder.tv_designated_coms_name = (TextView) convertView.findViewById(R.id.tv_designated_coms_name);
			viewHolder.ll_select_CommoditytypeList = (LinearLayout) convertView.findViewById(R.id.ll_select_CommoditytypeList);
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final CommoditytypeList order = mDataList.get(pos);
		String url = order.getIcon_url();
		// An empty or null URL skips loading and clears the image a recycled row showed before.
		if (null != url && !url.isEmpty() && !url.equals("")) {
			// The URL goes into the image view's tag before LoadImage is called with that same
			// view.
			viewHolder.img_designated_coms_piction.setTag(url);
			mLoadImage.geBitmap(url, viewHolder.img_designated_coms_piction);
		} else {
			viewHolder.img_designated_coms_piction.setTag(null);
			// Cancelling the pending task keeps an image still loading for the view's previous row
			// from appearing after the view is cleared.
			ImageLoader.getInstance().cancelDisplayTask(viewHolder.img_designated_coms_piction);
			viewHolder.img_designated_coms_piction.setImageDrawable(null);
		}

		viewHolder.ll_select_CommoditytypeList.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mListener != null) {
					// Reports the position captured at bind time, along with the item id.
					mListener.Select(order.getId(), pos);
				}

			}
		});
		// 选中项显示为红色
		if (location == pos) {
			
			// Recolored on every bind in both branches, so a recycled view never keeps the red of
			// a previous selection.
			viewHolder.tv_designated_coms_name.setTextColor(mContext.getResources().getColor(R.color.red));
		}else {
			viewHolder.tv_designated_coms_name.setTextColor(mContext.getResources().getColor(R.color.black));
		}

		viewHolder.tv_designated_coms_name.setText(order.getName());
		return convertView;
	}

	/** 选中 **/
	public void setSeclection(int position) {
		// Only stores the index, so rows change color after the list is redrawn, for example via
		// notifyDataSetChanged; a value outside the list, such as -1, highlights no row.
		location = position;
	}

	public class ViewHolder {
		public ImageView img_designated_coms_piction;
		public TextView tv_designated_coms_name;
		public LinearLayout ll_select_CommoditytypeList;
	}

	public interface DesignatedComListener {
		public void Select(int id, int positon);
	}
}
