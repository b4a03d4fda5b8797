/*
 * Fills mallgoods_item rows from a list of Mallgoods, recycling row views through a ViewHolder
 * kept in each view's tag. When an entry has a non-empty image URL, the picture is loaded through
 * LoadImage. Otherwise any pending load is cancelled and the picture is cleared. The name, points
 * cost and struck-through price are set as text, and the mark code chooses which badge drawable,
 * if any, is shown.
 */
package cn.pelveza.csps.activity.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pelveza.csps.R;
import cn.pelveza.csps.common.LoadImage;
import cn.pelveza.csps.entity.Mallgoods;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Adapter for mall goods rows: picture, name, struck-through price, points cost and a mark badge.
 */
public class MallgoodsAdaoter extends BaseAdapter {
	private Context mContext;
	private List<Mallgoods> mDataList;
	private LayoutInflater mLayoutInflater;
	/**
	 * Shared by every getView call and replaced on each, so it is valid only while one row is
	 * being bound.
	 */
	private ViewHolder viewHolder;
	private MallgoodsListener mListener;
	private LoadImage mLoadImage;

	public MallgoodsAdaoter(Context mContext, List<Mallgoods> mDataList) {
		this.mContext = mContext;
		this.mDataList = mDataList;
		mLayoutInflater = LayoutInflater.from(mContext);
		mLoadImage = new LoadImage(mContext);
	}

	/**
	 * 设置item内部点击事件回调接口
	 * 
	 * @param listener
	 */
	public void setMallgoodsListener(final MallgoodsListener listener) {
		this.mListener = listener;
	}

	/**
	 * item内部点击事件回调接口
	 */
	public interface MallgoodsListener {
		public void Send(String id);
	}

	@Override
	public int getCount() {
		return mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.mallgoods_item, null);
			viewHolder.img_mall_goods_piction = (ImageView) convertView
					.findViewById(R.id.img_mall_goods_piction);
			viewHolder.img_mall_Commodity_classification = (ImageView) convertView
					.findViewById(R.id.img_mall_Commodity_classification);
			viewHolder.tv_mall_goods_name = (TextView) convertView
					.findViewById(R.id.tv_mall_goods_name);
			viewHolder.tv_mall_goods_price = (TextView) convertView
					.findViewById(R.id.tv_mall_goods_price);
			viewHolder.tv_mall_wind_express = (TextView) convertView
					.findViewById(R.id.tv_mall_wind_express);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final Mallgoods mallgoods = mDataList.get(position);
		// 加载商品展示图片
		String imageUrl = mallgoods.getImage_url();
		// Null and empty URLs both go to the else branch; the null test comes first so isEmpty is
		// never called on null.
		if (imageUrl != null && !imageUrl.isEmpty() && !imageUrl.equals("")) {
			// The URL is set as the image view's tag before geBitmap is called with that same URL
			// and view.
			viewHolder.img_mall_goods_piction.setTag(imageUrl);
			mLoadImage.geBitmap(imageUrl, viewHolder.img_mall_goods_piction);
		} else {
			// Without a URL the view may still come from a recycled row. Its tag is cleared, any
			// pending Universal Image Loader task for it is cancelled, and its drawable is
			// removed, so an earlier picture neither stays nor arrives late.
			viewHolder.img_mall_goods_piction.setTag(null);
			ImageLoader.getInstance().cancelDisplayTask(viewHolder.img_mall_goods_piction);
			viewHolder.img_mall_goods_piction.setImageDrawable(null);
		}
		viewHolder.tv_mall_goods_name.setText(mallgoods.getName());
		// For example, integral_num 500 is shown as "风快积分：500个".
		viewHolder.tv_mall_wind_express.setText("风快积分：" + mallgoods.getIntegral_num() + "个");

		// The strike-through is applied on every bind, and the price is prefixed with the yuan
		// sign, so a price of 99 shows as "￥99".
		viewHolder.tv_mall_goods_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 设置中划线
		viewHolder.tv_mall_goods_price.setText("￥" + mallgoods.getPrice());

		// Mark 0 hides the badge, and marks 1, 2 and 3 pick the recommend, popular and hot
		// drawables. Any other nonzero value makes the badge visible without setting an image, so
		// it shows whatever drawable the recycled view already held.
		if (mallgoods.getMark() == 0) {
			viewHolder.img_mall_Commodity_classification
					.setVisibility(View.GONE);
		} else {
			viewHolder.img_mall_Commodity_classification
					.setVisibility(View.VISIBLE);
			if (mallgoods.getMark() == 1) {
				viewHolder.img_mall_Commodity_classification
						.setImageResource(R.drawable.img_mygoods_tuijian);
			} else if (mallgoods.getMark() == 2) {
				viewHolder.img_mall_Commodity_classification
						.setImageResource(R.drawable.img_mygoods_reimen);
			} else if (mallgoods.getMark() == 3) {
				viewHolder.img_mall_Commodity_classification
						.setImageResource(R.drawable.img_mygoods_hot);
			}
		}

		return convertView;
	}

	private class ViewHolder {
		public ImageView img_mall_goods_piction;
		public ImageView img_mall_Commodity_classification;
		public TextView tv_mall_goods_name;
		public TextView tv_mall_goods_price;
		public TextView tv_mall_wind_express;
	}

}
