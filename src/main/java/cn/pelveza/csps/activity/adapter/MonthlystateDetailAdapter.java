/*
 * Fills a list with the price-change history of a monthly order. Each row shows when the change
 * was made, the old and new price, and the carrier's response. getView reuses rows through a
 * ViewHolder kept in each row's tag, and getStatus turns the numeric status into its label.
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

/**
 * 包月单审核状态
 */
public class MonthlystateDetailAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private List<MonthlystateDetailorder> mDataList;
    private MonthlystateDetailItemListener mListener;
    /**
     * Reassigned on every getView call to the holder of the row being bound, so its value only has
     * meaning inside a single call.
     */
    private ViewHolder viewHolder=null;
    public interface MonthlystateDetailItemListener{

    }
    public void setMonthlystateDetailItemListener(MonthlystateDetailItemListener mListener){
        this.mListener=mListener;
    }
    public MonthlystateDetailAdapter(Context mContext, List<MonthlystateDetailorder> mDataList) {
        this.mContext = mContext;
        this.mDataList = mDataList;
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
        final MonthlystateDetailorder monthlystateDetailorder=mDataList.get(i);
        // A null view means the list has no row to recycle. In that case the layout is inflated
        // and its three TextViews are looked up once and stored in the tag, so recycled rows skip
        // the findViewById calls.
        if(view==null){
            viewHolder=new ViewHolder();
            view=mLayoutInflater.inflate(R.layout.monthlystatedateal_item,null);
            viewHolder.monthilstatedateal_time= (TextView) view.findViewById(R.id.monthilstatedateal_time);
            viewHolder.monthilstatedateal_paice= (TextView) view.findViewById(R.id.monthilstatedateal_paice);
            viewHolder.monthilstatedateal_isagain= (TextView) view.findViewById(R.id.monthilstatedateal_isagain);
            view.setTag(viewHolder);
        }else{
            viewHolder= (ViewHolder) view.getTag();
        }
        viewHolder.monthilstatedateal_time.setText(CommonUtil.DateString(monthlystateDetailorder.getCreate_time()));
        // Both prices are inserted exactly as the entity returns them. For example, origin 100 and
        // final 90 give the sentence with 100 before and 90 after, with the wide spaces kept as
        // padding.
        viewHolder.monthilstatedateal_paice.setText("价格由之前的    "+monthlystateDetailorder.getOrigin_price()+"  元改为现在的    "+monthlystateDetailorder.getFinal_price()+"  元");
        viewHolder.monthilstatedateal_isagain.setText(getStatus(monthlystateDetailorder.getStatus()));
        return view;
    }

    /**
     * Maps 1, 2 and 3 to pending, agreed and refused. Any other value matches no case and returns
     * the empty string, which blanks the status text.
     */
    private String getStatus(int state){
        String status = "";
        /**
         * 包月单议价 1:新建价格待承运方确认,2:同意,3拒绝
         */
        switch (state){
            case 1:
                status="待承运方确认";
                break;
            case 2:
                status="承运方已同意";
                break;
            case 3:
                status="承运方拒绝";
                break;

        }
        return status;
    }

    private class ViewHolder{
        public TextView monthilstatedateal_time;
        public TextView monthilstatedateal_paice;
        public TextView monthilstatedateal_isagain;
    }
}
