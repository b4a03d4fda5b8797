/*
 * Lists the bargaining history of a monthly-statement order: each row shows when a price change
 * was made, the price before and after, and a status label. Rows are built with the usual
 * inflate-once ViewHolder pattern and rebound from mDataList on every getView call.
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
import cn.pelveza.csps.entity.MonthlystateDetailorder;

import java.util.List;

public class OrderDetaBargainAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private List<MonthlystateDetailorder> mDataList;
    private OrderDetaBargainItemListener mListener;
    private ViewHolder viewHolder;

    public interface OrderDetaBargainItemListener {

    }
    public void setMonthlystateDetailItemListener(OrderDetaBargainItemListener l) {
        mListener = l;
    }

    /**
     * The list is kept by reference, so changes made by the caller show up after
     * notifyDataSetChanged.
     */
    public OrderDetaBargainAdapter(Context context, List<MonthlystateDetailorder> list) {
        mContext = context;
        mDataList = list;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int i) {
        return mDataList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            viewHolder = new ViewHolder();
            view = mLayoutInflater.inflate(R.layout.monthlystatedateal_item, null);
            viewHolder.monthilstatedateal_time = (TextView) view.findViewById(R.id.monthilstatedateal_time);
            viewHolder.monthilstatedateal_paice = (TextView) view.findViewById(R.id.monthilstatedateal_paice);
            viewHolder.monthilstatedateal_isagain = (TextView) view.findViewById(R.id.monthilstatedateal_isagain);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // A bargain with origin price 100 and final price 90 renders the middle text with 100 and
        // 90 in turn, each padded by spaces.
        final MonthlystateDetailorder bargain = mDataList.get(i);
        // Create time is formatted by CommonUtil.DateString before display.
        viewHolder.monthilstatedateal_time.setText(CommonUtil.DateString(bargain.getCreate_time()));
        viewHolder.monthilstatedateal_paice.setText("由之前的价格    "+bargain.getOrigin_price()+"  "+"元改为现在的    "+bargain.getFinal_price()+"  "+"元");
        viewHolder.monthilstatedateal_isagain.setText(getStatus(bargain.getStatus()));
        return view;
    }

    //1/等待对方确认,2/我已同意,3/我拒绝
    private String getStatus(int status) {
        if (status == 1) {
            return "等待对方确认";
        } else if (status == 2) {
            return "我已同意";
        } else if (status == 3) {
            return "我拒绝";
        }
        return "";
    }

    private class ViewHolder {
         public TextView monthilstatedateal_time;
         public TextView monthilstatedateal_paice;
         public TextView monthilstatedateal_isagain;
    }
}
