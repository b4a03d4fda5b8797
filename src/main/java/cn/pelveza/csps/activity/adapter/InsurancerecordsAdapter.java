/*
 * Shows a list of InsurancerecordsBean account entries in rows of the insurance_records_item
 * layout. getView recycles rows through the ViewHolder kept in each view's tag. It maps the
 * entry's type code to a label and a signed, coloured amount. It also fills the order number,
 * insured value and formatted creation time. Types 1, 3 and 5 count as money in, and types 2 and 4
 * as money out.
 */
package cn.pelveza.csps.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.pelveza.csps.R;
import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.entity.InsurancerecordsBean;

import java.util.List;

public class InsurancerecordsAdapter extends BaseAdapter {
	private Context mContext ;
	private List<InsurancerecordsBean> mDataList;
	private LayoutInflater mLayoutInflater;
	private InsurancerecordsListener mListener;
	/**
	 * Overwritten on every getView call, so it only refers to the row being bound at that moment.
	 */
	private ViewHolder viewHolder ;
	
	public InsurancerecordsAdapter(Context context,List<InsurancerecordsBean> mDatalist){
		mContext= context;
		mDataList=mDatalist;
		mLayoutInflater=LayoutInflater.from(mContext);
	}

	/**
	 * 设置item内部点击事件回调接口
	 * @param listener
	 */
	public void setInsurancerecordsListener(final InsurancerecordsListener listener) {
		this.mListener = listener;
	}
	
	/**
	 * item内部点击事件回调接口
	 */
	public interface InsurancerecordsListener{
		public void Pay(String orderNo, String amount, String type, String remark);
	}
	
	
	public int getCount() {
		return mDataList.size();
	}

	public Object getItem(int position) {
		return mDataList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mLayoutInflater.inflate (R.layout.insurance_records_item, null);
			viewHolder.tv_Insurance_records_type=(TextView)convertView.findViewById(R.id.tv_Insurance_records_type);
			viewHolder.tv_Insurance_records_orderid=(TextView)convertView.findViewById(R.id.tv_Insurance_records_orderid);
			viewHolder.tv_Insurance_records_valuation=(TextView)convertView.findViewById(R.id.tv_Insurance_records_valuation);
			viewHolder.tv_Insurance_records_time=(TextView)convertView.findViewById(R.id.tv_Insurance_records_time);
			viewHolder.tv_Insurance_records_money=(TextView)convertView.findViewById(R.id.tv_Insurance_records_money);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		final InsurancerecordsBean insurancerecordsBean = mDataList.get(position);
		// Type 1 (recharge), 3 (received) and 5 (returned) show "+" in red 0xffff2257; type 2
		// (insurance purchase) and 4 (refund) show "-" in blue 0xff47adeb. For example, type 2
		// with amount 30 shows "-30". Any other type sets neither the label nor the amount, so a
		// recycled row keeps the previous entry's text and colour in those two views.
		if (insurancerecordsBean.getType() == 1) {
			viewHolder.tv_Insurance_records_type.setText("充值");
			viewHolder.tv_Insurance_records_money.setTextColor(0xffff2257);
			viewHolder.tv_Insurance_records_money.setText( "+" + insurancerecordsBean.getAmount());
		}else if (insurancerecordsBean.getType() == 3) {
			viewHolder.tv_Insurance_records_type.setText("收款");
			viewHolder.tv_Insurance_records_money.setTextColor(0xffff2257);
			viewHolder.tv_Insurance_records_money.setText( "+" + insurancerecordsBean.getAmount());
		}else if (insurancerecordsBean.getType() == 5) {
			viewHolder.tv_Insurance_records_type.setText("退回");
			viewHolder.tv_Insurance_records_money.setTextColor(0xffff2257);
			viewHolder.tv_Insurance_records_money.setText( "+" + insurancerecordsBean.getAmount());
		} else if (insurancerecordsBean.getType() == 2) {
			viewHolder.tv_Insurance_records_type.setText("购买保险");
			viewHolder.tv_Insurance_records_money.setTextColor(0xff47adeb);
			viewHolder.tv_Insurance_records_money.setText( "-"+ insurancerecordsBean.getAmount());
		} else if (insurancerecordsBean.getType() == 4) {
			viewHolder.tv_Insurance_records_type.setText("退款");
			viewHolder.tv_Insurance_records_money.setTextColor(0xff47adeb);
			viewHolder.tv_Insurance_records_money.setText( "-" + insurancerecordsBean.getAmount());
		}
		
		viewHolder.tv_Insurance_records_orderid.setText(insurancerecordsBean.getOrder_no());
		// The insured value is shown in units of 万元 (ten thousand yuan), so insured 5 becomes
		// "保价：5万元".
		viewHolder.tv_Insurance_records_valuation.setText("保价：" + insurancerecordsBean.getInsured() + "万元");
		// create_time is passed unchanged to CommonUtil.DateString, and its returned text is what
		// the row displays.
		viewHolder.tv_Insurance_records_time.setText(CommonUtil.DateString(insurancerecordsBean.getCreate_time()));
		return convertView;
	}
	
	private class ViewHolder{
		public TextView tv_Insurance_records_type;
		public TextView tv_Insurance_records_orderid;
		public TextView tv_Insurance_records_valuation;
		public TextView tv_Insurance_records_time;
		public TextView tv_Insurance_records_money;
	}

}
