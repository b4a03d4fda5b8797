/*
 * Renders CargoPublish records as rows of cargopublish_item, with name, quantities, status,
 * destination, time, price and carriage details. Taps on the select, cancel, one-to-one and phone
 * controls are routed to a CargoPublishItemClickListener. getView recycles rows through a
 * ViewHolder tag, and a reused row still carries the previous record's visibility and handlers, so
 * every optional control has its visibility set on every path. Which controls appear depends on
 * the record's status, carriage type and count, and on the logged-in user's type read from
 * MyApplication.user, which must be set before any row is bound.
 */
package cn.pelveza.csps.activity.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pelveza.csps.MyApplication;
import cn.pelveza.csps.R;
import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.ConstantUtil;
import cn.pelveza.csps.entity.CargoPublish;

import java.util.List;

public class CargoPublishAdapter extends BaseAdapter {
	private Context mContext;
	private List<CargoPublish> mDataList;
	private LayoutInflater mLayoutInflater;
	/**
	 * Holder of the row being bound, replaced on each getView call.
	 */
	private ViewHolder viewHolder;
	private CargoPublishItemClickListener mListener;
	

	public CargoPublishAdapter(Context context, List<CargoPublish> data) {
		this.mContext = context;
		mLayoutInflater = LayoutInflater.from(mContext);
		mDataList = data;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.cargopublish_item, null, false);
			viewHolder.name = (TextView) convertView.findViewById(R.id.name);
			viewHolder.volandweight = (TextView) convertView.findViewById(R.id.volandweight);
			viewHolder.status = (TextView) convertView.findViewById(R.id.status);
			viewHolder.to_name = (TextView) convertView.findViewById(R.id.to_name);
			viewHolder.release_time = (TextView) convertView.findViewById(R.id.release_time);
			viewHolder.carriage = (TextView) convertView.findViewById(R.id.carriage);
			viewHolder.selectCarriage = (TextView) convertView.findViewById(R.id.selectCarriage);
			viewHolder.cancel = (TextView) convertView.findViewById(R.id.cancel);
			viewHolder.phone = (ImageView) convertView.findViewById(R.id.phone);
			viewHolder.select_once = (TextView) convertView.findViewById(R.id.select_once);
			viewHolder.volandprivice = (TextView) convertView.findViewById(R.id.volandprivice);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final CargoPublish cargoPublish = mDataList.get(position);
		
		//委托名
		viewHolder.name.setText(cargoPublish.getName().length() > 4 ? cargoPublish.getName().substring(0, 4)+"..." : cargoPublish.getName());
		//体积 重量 数量
		viewHolder.volandweight.setText(CommonUtil.ToCountWeightVol(cargoPublish.getCount(), cargoPublish.getWeight(), cargoPublish.getVolume(), true));
		//状态
		viewHolder.status.setText(ConstantUtil.CargoStatusTypeMap.get(cargoPublish.getStatus()));
		//至
		viewHolder.to_name.setText(String.format(mContext.getResources().getString(R.string.cargo_publish_carrage_toname), cargoPublish.getTo_name()));
		//时间
		viewHolder.release_time.setText(CommonUtil.DateString(cargoPublish.getRelease_time()));
		//价格
        viewHolder.volandprivice.setText(CommonUtil.DoubleToString("￥", cargoPublish.getPrice()).equals("")?"电议":("￥"+CommonUtil.DoubleToString("", cargoPublish.getPrice())));
		//承运方式
		if(cargoPublish.getCarriage_type() == 1){
			if(cargoPublish.getCarriage_user_type() == 12){
                viewHolder.carriage.setText(String.format(mContext.getString(R.string.cargo_publish_carrage_select), cargoPublish.getCompany_name()));
            }else{
                viewHolder.carriage.setText(String.format(mContext.getString(R.string.cargo_publish_carrage_select), cargoPublish.getCarriage_name()));
            }
			viewHolder.selectCarriage.setVisibility(View.GONE);
		}else{
			// Otherwise the carriage count is shown, and the select control appears only for
			// status 1 with at least one carriage, e.g. status 1 with count 3 shows it, while
			// count 0 hides it.
			viewHolder.carriage.setText(Html.fromHtml(String.format(mContext.getString(R.string.cargo_publish_carrage_unselect), cargoPublish.getCarriage_count())));
			if(cargoPublish.getStatus() == 1 && cargoPublish.getCarriage_count() > 0){
                viewHolder.selectCarriage.setVisibility(View.VISIBLE);
				viewHolder.selectCarriage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(mListener != null)
							mListener.Select(cargoPublish.getCargo_id());
					}
				});
			}else{
                viewHolder.selectCarriage.setVisibility(View.GONE);
            }
		}
		
		//取消委托
		if(cargoPublish.getStatus() == 1){
			viewHolder.cancel.setVisibility(View.VISIBLE);
			viewHolder.cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(mListener != null)
						mListener.Cancel(cargoPublish.getCargo_id());
				}
			});
		}else{
            viewHolder.cancel.setVisibility(View.GONE);
        }
		//一单一配
		if(MyApplication.user.getUserMsg().getType() == 2){
            viewHolder.select_once.setVisibility(View.GONE);
        }else{
            if(cargoPublish.getStatus() == 1){
                viewHolder.select_once.setVisibility(View.GONE);
            }else{
                viewHolder.select_once.setVisibility(View.VISIBLE);
				viewHolder.select_once.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(mListener != null){
							mListener.Onemoreone(cargoPublish.getCargo_id(),cargoPublish.getCargo_origin());
						}
					}
				});
            }
        }
		//电话
		viewHolder.phone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mListener != null){
					// The phone icon reports the destination party's name and to_telephone,
					// whatever the status.
					String phone = cargoPublish.getTo_telephone();
					mListener.Phone(cargoPublish.getTo_name(), phone);
				}
			}
		});
		return convertView;
	}
	
	public void setCargoPublishItemClickListener(CargoPublishItemClickListener listener){
		this.mListener = listener;
	}
	
	private class ViewHolder {
		private TextView name;
		private TextView volandweight;
		private TextView status;
		private TextView to_name;
		private TextView release_time;
		private TextView carriage;
		private TextView selectCarriage;
		private TextView cancel;
		private ImageView phone;
		private TextView select_once;
		private TextView volandprivice;
		
	}
	
	/**
	 * The first three callbacks receive the row's cargo id, and Onemoreone also receives its
	 * cargo_origin; Phone receives a contact name and number.
	 */
	public interface CargoPublishItemClickListener{
		void Select(String cargoId);
		void Cancel(String cargoId);
		void Onemoreone(String cargoId,int cargo_origin);
		void Phone(String name, String phone);
	}
}
