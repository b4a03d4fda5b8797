/*
 * Binds a list of Pleasepayattention records to list rows, reusing inflated rows through a
 * ViewHolder kept in each row's tag. getView picks one of three row layouts by the record's type.
 * Types 6 and 16 show an exchange label, a time, a minus-prefixed count and a picture loaded from
 * the record's URL. All other types show a plus-prefixed count in orange and a bundled drawable
 * chosen by type. Because rows are recycled, the branches set the visibility of the shared views
 * explicitly, so a value left by an earlier record does not carry over.
 */
package cn.pelveza.csps.activity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pelveza.csps.R;
import cn.pelveza.csps.common.LoadImage;
import cn.pelveza.csps.entity.Pleasepayattention;
import cn.pelveza.csps.model.thread.CommonFun;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class PleasepayattentionAdapter extends BaseAdapter {
	private LayoutInflater mLayoutInflater;

	public void setPleasepayattentionItemListener(
			PleasepayattentionItemListener listener) {
		mListener = listener;
	}

	private LoadImage mLoadImage;
	private PleasepayattentionItemListener mListener;
	/**
	 * Holds the row being bound by the current getView call. It is overwritten at the start of
	 * every call, so it has no meaning outside that call.
	 */
	private ViewHolder viewHolder;
	/**
	 * Holds the caller's own list, not a copy, so getCount and getView see any change the caller
	 * makes to it.
	 */
	private List<Pleasepayattention> mDataList;
	private Context mContext;

	/**
	 * Callback taking a row position. An owner registers it through
	 * setPleasepayattentionItemListener.
	 */
	public interface PleasepayattentionItemListener {

		public abstract void accept(int pos);

	}

	public PleasepayattentionAdapter(Context context,
			List<Pleasepayattention> data) {
		mContext = context;
		mDataList = data;
		mLayoutInflater = LayoutInflater.from(mContext);
		// Used by geBitmap to fill a row's picture from its image URL.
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
		// The position doubles as the id, so an id changes when the list is reordered.
		return arg0;
	}

	/**
	 * Inflates a row only when the list offers no view to recycle. Otherwise it takes the
	 * ViewHolder from the tag and skips the findViewById lookups.
	 */
	public View getView(final int pos, View convertView, ViewGroup parent) {
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mLayoutInflater.inflate(
					R.layout.pleasepayattention_item, null);
			viewHolder.tv_plepayatt_type = (TextView) convertView
					.findViewById(R.id.tv_plepayatt_type);
			viewHolder.img_plepayatt_picture = (ImageView) convertView
					.findViewById(R.id.img_plepayatt_picture);
			viewHolder.tv_pleountmoney = (TextView) convertView
					.findViewById(R.id.tv_pleountmoney);
			viewHolder.tv_plepayatt_linqutime = (TextView) convertView
					.findViewById(R.id.tv_plepayatt_linqutime);
			viewHolder.tv_plepayatt_duihuanbianhao = (TextView) convertView
					.findViewById(R.id.tv_plepayatt_duihuanbianhao);
			viewHolder.tv_plepayatt_num = (TextView) convertView
					.findViewById(R.id.tv_plepayatt_num);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Pleasepayattention order = mDataList.get(pos);
		if (order.getType() == 6) {
			viewHolder.tv_plepayatt_duihuanbianhao.setVisibility(View.VISIBLE);
			viewHolder.tv_plepayatt_duihuanbianhao.setText("兑换编号："
					+ order.getBill_no());
			viewHolder.tv_plepayatt_linqutime.setText("兑换时间："
					+ CommonFun.getDate2(order.getCreate_time()));
			viewHolder.tv_pleountmoney.setVisibility(View.VISIBLE);
			// The count is shown as a deduction, for example a count of 200 shows as "-200".
			viewHolder.tv_pleountmoney.setText("-" + order.getCount());
			viewHolder.tv_plepayatt_type.setText(order.getGoods_name());
			viewHolder.tv_plepayatt_num.setTextColor(Color.RED);
			// The status label is cleared first. A recycled row then shows nothing when status is
			// null or the convert way is not 1.
			viewHolder.tv_plepayatt_num.setText("");
			if (order.getStatus() != null) {
				// Shipping text appears only when the convert way is 1 and the status is 0 or 1.
				// Any other status keeps the empty label.
				if (order.getConvert_way().intValue() == 1) {
					if (order.getStatus() == 0) {
						viewHolder.tv_plepayatt_num.setText("未发货");
					} else if (order.getStatus() == 1) {
						viewHolder.tv_plepayatt_num.setText("已发货");
					}
				} else {
					viewHolder.tv_plepayatt_num.setText("");
				}
			}
			String url = order.getImage_url();
			if (url != null && !url.isEmpty() && !url.equals("")) {
				// The URL is kept as the view's tag before the load is requested.
				viewHolder.img_plepayatt_picture.setTag(url);
				mLoadImage.geBitmap(url, viewHolder.img_plepayatt_picture);
			} else {
				// With no URL, the tag is cleared, any pending ImageLoader display for this reused
				// view is cancelled and the drawable is removed. A picture from an earlier row
				// then cannot arrive late or stay on screen.
				viewHolder.img_plepayatt_picture.setTag(null);
				ImageLoader.getInstance().cancelDisplayTask(viewHolder.img_plepayatt_picture);
				viewHolder.img_plepayatt_picture.setImageDrawable(null);
			}
		} else if (order.getType() == 16) {// 兑换现金
			viewHolder.tv_plepayatt_duihuanbianhao.setVisibility(View.VISIBLE);
			viewHolder.tv_plepayatt_duihuanbianhao.setText("兑换现金："
					+ order.getAmount() + "元");
			// The amount is wrapped in an HTML font tag and parsed, so only the number shows in
			// red. For example, an amount of 50 renders the digits 50 in red between the label and
			// the currency text.
			viewHolder.tv_plepayatt_duihuanbianhao.setText(Html.fromHtml(
					"兑换现金：    <font color='red'>" + order.getAmount() + "</font>   元     "));
			viewHolder.tv_plepayatt_linqutime.setText("兑换时间："
					+ CommonFun.getDate2(order.getCreate_time()));
			viewHolder.tv_pleountmoney.setVisibility(View.VISIBLE);
			// As in type 6, the count is shown with a leading minus.
			viewHolder.tv_pleountmoney.setText("-" + order.getCount());
			viewHolder.tv_plepayatt_type.setText(order.getGoods_name());
			viewHolder.tv_plepayatt_num.setTextColor(Color.RED);
			viewHolder.tv_plepayatt_num.setText("");
			String url = order.getImage_url();
			if (url != null && !url.isEmpty() && !url.equals("")) {
				viewHolder.img_plepayatt_picture.setTag(url);
				mLoadImage.geBitmap(url, viewHolder.img_plepayatt_picture);
			} else {
				viewHolder.img_plepayatt_picture.setTag(null);
				ImageLoader.getInstance().cancelDisplayTask(viewHolder.img_plepayatt_picture);
				viewHolder.img_plepayatt_picture.setImageDrawable(null);
			}

		} else {
			// GONE removes the exchange label from the layout. INVISIBLE on the money view below
			// keeps its space, so the other views stay where they are.
			viewHolder.tv_plepayatt_duihuanbianhao.setVisibility(View.GONE);
			viewHolder.tv_plepayatt_linqutime.setText("领取时间："
					+ CommonFun.getDate2(order.getCreate_time()));
			viewHolder.tv_pleountmoney.setVisibility(View.INVISIBLE);
			// orange
			viewHolder.tv_plepayatt_num.setTextColor(0xFFFF8000);
			// For example, a count of 10 shows as "+10风快积分".
			viewHolder.tv_plepayatt_num.setText("+" + order.getCount() + "风快积分");
			// Types 7 and 11, 8 and 12, 9 and 13, and 10 and 14 share a text and a drawable in
			// pairs. Types 3 to 5 and 7 to 14 append the bill number in parentheses. A type
			// outside 1 to 5 and 7 to 14 leaves the type text and picture as the previous record
			// left them.
			if (order.getType() == 1) {
				viewHolder.tv_plepayatt_type.setText("注册成功");
				viewHolder.img_plepayatt_picture
						.setImageResource(R.drawable.img_pleasepayattenzhuce);
			} else if (order.getType() == 2) {
				viewHolder.tv_plepayatt_type.setText("认证成功");
				viewHolder.img_plepayatt_picture
						.setImageResource(R.drawable.img_pleasepayattenrenzheng);
			} else if (order.getType() == 3) {
				viewHolder.tv_plepayatt_type.setText("评价成功("
						+ order.getBill_no() + ")");
				viewHolder.img_plepayatt_picture
						.setImageResource(R.drawable.img_pleasepayattenpingjia);
			} else if (order.getType() == 4) {
				viewHolder.tv_plepayatt_type.setText("充值成功("
						+ order.getBill_no() + ")");
				viewHolder.img_plepayatt_picture
						.setImageResource(R.drawable.img_pleasepayattenrechange);
			} else if (order.getType() == 5) {
				viewHolder.tv_plepayatt_type.setText("交易成功("
						+ order.getBill_no() + ")");
				viewHolder.img_plepayatt_picture
						.setImageResource(R.drawable.img_pleasepayattentransaction);
			} else if (order.getType() == 7 || order.getType() == 11) {
				viewHolder.tv_plepayatt_type.setText("推荐注册成功("
						+ order.getBill_no() + ")");
				viewHolder.img_plepayatt_picture
						.setImageResource(R.drawable.img_recommended_registration);
			} else if (order.getType() == 8 || order.getType() == 12) {
				viewHolder.tv_plepayatt_type.setText("推荐认证成功("
						+ order.getBill_no() + ")");
				viewHolder.img_plepayatt_picture
						.setImageResource(R.drawable.img_recommended_certification);
			} else if (order.getType() == 9 || order.getType() == 13) {
				viewHolder.tv_plepayatt_type.setText("推荐支付成功("
						+ order.getBill_no() + ")");
				viewHolder.img_plepayatt_picture
						.setImageResource(R.drawable.img_recommended_rechage);
			} else if (order.getType() == 10 || order.getType() == 14) {
				viewHolder.tv_plepayatt_type.setText("推荐收款成功("
						+ order.getBill_no() + ")");
				viewHolder.img_plepayatt_picture
						.setImageResource(R.drawable.img_recommended_receipts);
			}
		}

		return convertView;
	}

	/**
	 * Caches a row's child views. It is stored as the row's tag so recycled rows skip the view
	 * lookups.
	 */
	private class ViewHolder {
		public TextView tv_plepayatt_type;
		public ImageView img_plepayatt_picture;
		public TextView tv_pleountmoney;
		public TextView tv_plepayatt_linqutime;
		public TextView tv_plepayatt_duihuanbianhao;
		public TextView tv_plepayatt_num;
	}

}
