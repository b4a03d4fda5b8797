/*
 * Displays pending-settlement records: each row shows amount, formatted creation time, an
 * order-status label, order number and source. getView inflates activity_petdsettadpter only
 * without a recycled view, stores the found TextViews in a ViewHolder tag, and rebinds all five
 * fields from mDataList on every call.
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
import cn.pelveza.csps.entity.PendSettrecord;

import java.util.List;

public class PendSettrecordAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * Items are the nested PendsetterItem type, kept by the same reference the caller passed in.
     */
    private List<PendSettrecord.PendsetterItem> mDataList;
    private PendSettrecordListener mListener;
    private ViewHolder viewHolder;

    public interface PendSettrecordListener {

    }
    public void setPendSettrecordListener(PendSettrecordListener l) {
        mListener = l;
    }

    public PendSettrecordAdapter(Context context, List<PendSettrecord.PendsetterItem> list) {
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
        // Position doubles as row id.
        return i;
    }

    /**
     * 返回列表项类型个数，沿用父类默认值
     */
    @Override
    public int getViewTypeCount() {
        return super.getViewTypeCount();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            viewHolder = new ViewHolder();
            view = mLayoutInflater.inflate(R.layout.activity_petdsettadpter, null);
            viewHolder.tv_type_petdeset_money = (TextView) view.findViewById(R.id.tv_type_petdeset_money);
            viewHolder.tv_trans_time = (TextView) view.findViewById(R.id.tv_trans_time);
            viewHolder.textView5_petdeset_fangshi = (TextView) view.findViewById(R.id.textView5_petdeset_fangshi);
            viewHolder.tv_petdeset_order = (TextView) view.findViewById(R.id.tv_petdeset_order);
            viewHolder.tv_remain_petdeset_fahuo = (TextView) view.findViewById(R.id.tv_remain_petdeset_fahuo);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        final PendSettrecord.PendsetterItem pendSettrecord = mDataList.get(i);
        // The amount is prefixed with "" so setText receives text, not an int that would be read
        // as a resource id.
        viewHolder.tv_type_petdeset_money.setText("" + pendSettrecord.getAmount());
        // Creation time goes through CommonUtil.DateString before display.
        viewHolder.tv_trans_time.setText(CommonUtil.DateString(pendSettrecord.getCreate_time()));
        viewHolder.textView5_petdeset_fangshi.setText(getstatus(pendSettrecord.getStatus()));
        viewHolder.tv_petdeset_order.setText(pendSettrecord.getOrder_no());
        viewHolder.tv_remain_petdeset_fahuo.setText(pendSettrecord.getSource());
        return view;
    }
    //1-待支付，2-待配送，3-配送中，4-待收货，5-已评价，6-已完成
    private String getstatus(int status) {
        if (status == 1) {
            return "待支付";
        } else if (status == 2) {
            return "待配送";
        } else if (status == 3) {
            return "配送中";
        } else if (status == 4) {
            return "待收货";
        } else if (status == 5) {
            return "已评价";
        } else if (status == 6) {
            return "已完成";
        }
        return "";
    }

    private class ViewHolder {
        private TextView tv_type_petdeset_money;
        private TextView tv_trans_time;
        private TextView textView5_petdeset_fangshi;
        private TextView tv_petdeset_order;
        private TextView tv_remain_petdeset_fahuo;
        private View bottomLine_petdeset;
    }
}
