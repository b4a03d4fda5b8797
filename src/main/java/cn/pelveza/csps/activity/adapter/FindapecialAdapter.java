/*
 * Binds a list of Findspecial route offers to rows built from the findapecial_item layout. getView
 * reuses a recycled row through the ViewHolder stored in its tag. It then fills the origin,
 * destination, days, weight, volume and starting prices and the company name from the entry at
 * that position. Two icons are shown or hidden from the entry's service type and level. A tap on
 * the head image passes the entry's company id to the listener registered with
 * setFindapecialItemListener.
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
import cn.pelveza.csps.common.LoadImage;
import cn.pelveza.csps.entity.Findspecial;
import cn.pelveza.csps.model.thread.CommonFun;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class FindapecialAdapter extends BaseAdapter {
	private Context mContext;
	private List<Findspecial> mDataList;
	private LayoutInflater mLayoutInflater;
	private LoadImage mLoadImage;
	/**
	 * Read only when a head image is tapped, not when the row is bound, so it can be set after the
	 * adapter is attached, but it must be set before the first tap.
	 */
	private FindapecialItemListener mListener;
	/**
	 * Shared by every getView call and overwritten on each one, so it only describes the row
	 * currently being bound.
	 */
	private ViewHolder viewHolder;
	private int isselect;
	
	
	public void setFindapecialItemListener(final FindapecialItemListener mListener) {
		this.mListener = mListener;
	}

	/**
	 * item内部点击事件回调接口
	 */
	public interface FindapecialItemListener {
		public void accept(int id);
		public void intent(int companyId);
		public void intent2(int id);	
	}
	
	/**
	 * The list is kept by reference, so entries added to or removed from it show up once the
	 * attached view refreshes, for example after notifyDataSetChanged.
	 */
	public FindapecialAdapter(Context mContext, List<Findspecial> mDataList,int isselect) {
		this.mContext = mContext;
		this.mDataList = mDataList;
		this.isselect = isselect;
		mLayoutInflater = LayoutInflater.from(mContext);
		mLoadImage = new LoadImage(mContext);
		builder = CommonFun.getChatDisplayImageOptionsBuilder();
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

	DisplayImageOptions.Builder builder;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A null convertView means there is no row to recycle: the layout is inflated, each child
		// is looked up once, and the holder is kept in the view's tag so later reuses skip
		// findViewById.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.findapecial_item,
					null);
			viewHolder.findapeciallist_to = (TextView)
					convertView.findViewById(R.id.findapeciallist_to);
			viewHolder.findapeciallist_area = (TextView)
					convertView.findViewById(R.id.findapeciallist_area);
			viewHolder.findapeciallist_time = (TextView)
					convertView.findViewById(R.id.findapeciallist_time);		
			viewHolder.findapeciallist_weight = (TextView)
					convertView.findViewById(R.id.findapeciallist_weight);
			viewHolder.findapeciallist_volume = (TextView)
					convertView.findViewById(R.id.findapeciallist_volume);
			viewHolder.findapeciallist_price = (TextView)
					convertView.findViewById(R.id.findapeciallist_price);
			viewHolder.findapeciallist_comper = (TextView)
					convertView.findViewById(R.id.findapeciallist_comper);
			viewHolder.releshuttleimg_mine_head = (ImageView) convertView
					.findViewById(R.id.releshuttleimg_mine_head);
			viewHolder.img_qubiavi_lianmengbiao = (ImageView)
					convertView.findViewById(R.id.img_qubiavi_lianmengbiao);
			viewHolder.imgRecommend = (ImageView) convertView.findViewById(R.id.img_recommend);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final Findspecial findspecial = mDataList.get(position);
		findspecial.getLogoImgUrl();
		viewHolder.findapeciallist_area.setText(findspecial.getFromArea());
		// Units are appended to the raw values: aging 3 becomes "3天" (days), a weight price of 120
		// becomes "120元/吨" (yuan per ton), and a jettison price of 40 becomes "40元/方" (yuan per
		// cubic metre).
		viewHolder.findapeciallist_time.setText(findspecial.getAging() + "天");
		viewHolder.findapeciallist_to.setText(findspecial.getToArea());	
		viewHolder.findapeciallist_weight.setText(findspecial.getWeightCargoPrice() + "元/吨");
		viewHolder.findapeciallist_volume.setText(findspecial.getJettisonPrice() + "元/方");
		viewHolder.findapeciallist_price.setText(findspecial.getStepPrice()+ "元");
		viewHolder.findapeciallist_comper.setText(findspecial.getCompanyName());
		// Both branches are needed because a recycled row keeps the visibility set for its
		// previous entry; the badge appears for service type 2 or 3 and is hidden for every other
		// value.
		if (findspecial.getServiceType() == 2 || findspecial.getServiceType() == 3) {
			viewHolder.img_qubiavi_lianmengbiao.setVisibility(View.VISIBLE);
		}else{
			viewHolder.img_qubiavi_lianmengbiao.setVisibility(View.GONE);
		}
		// A fresh listener is attached on each bind so a recycled head image reports the company
		// id of the entry it now shows rather than the one it was first bound to.
		viewHolder.releshuttleimg_mine_head.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mListener.intent(findspecial.getCompanyId());
			}
		});
		// Any nonzero level, including a negative one, shows the recommend icon; only 0 hides it.
		if (findspecial.getLevel() != 0) {
			viewHolder.imgRecommend.setVisibility(View.VISIBLE);
		} else {
			viewHolder.imgRecommend.setVisibility(View.GONE);
		}
		return convertView;
	}

	private class ViewHolder {
		public TextView findapeciallist_to;
		public TextView findapeciallist_time;
		public TextView findapeciallist_area;
		public TextView findapeciallist_volume;
		public TextView findapeciallist_weight;
		public TextView findapeciallist_price;
		public TextView findapeciallist_comper;
		public ImageView imgRecommend;
		public ImageView releshuttleimg_mine_head;
		public ImageView img_qubiavi_lianmengbiao;
	}
}
