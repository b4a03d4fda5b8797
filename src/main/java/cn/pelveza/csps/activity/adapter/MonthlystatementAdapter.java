/*
 * Lists monthly orders for self-quoting. Each row shows the route, price, goods name and count,
 * creation time and carrier. Depending on the order's bargain status, a row also shows a selection
 * checkbox or a bargain link. Clicks are not handled here: they are passed to a
 * MonthlystatemenListener as a position or an order number. getData exposes the same list the rows
 * are drawn from, so a caller can read or change the choosed flags behind the checkboxes.
 */
package cn.pelveza.csps.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.pelveza.csps.R;
import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.entity.Monthorder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 自主报价
 */
public class MonthlystatementAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private List<Monthorder> mDataList;
    private MonthlystatemenListener mListener;
    private ViewHolder viewHolder=null;
    /**
     * Filled only when a row is first inflated, keyed by the position it was built for. A recycled
     * row keeps its first key while it shows other positions.
     */
    public  Map<Integer, View> viewMap = new HashMap<Integer, View>();
    public interface MonthlystatemenListener{
        void Bargain(String order_Id);
        void CheckBox(int i);
    }
    public MonthlystatementAdapter(Context mContext, List<Monthorder> mDataList) {
        this.mContext = mContext;
        this.mDataList = mDataList;
        mLayoutInflater = LayoutInflater.from(mContext);
    }
    public List<Monthorder> getData(){
        return mDataList;
    }
    public void setMonthlystatemenListener(MonthlystatemenListener mListener){
        this.mListener=mListener;
    }
    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Monthorder getItem(int i) {
        return mDataList.get(i);

    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int pos, View view, ViewGroup viewGroup) {
        // Looked up before the view is recycled or inflated, so every bind below uses the order
        // for this position.
        final Monthorder monthorder = mDataList.get(pos);
        if (view == null) {
            viewHolder = new ViewHolder();
            view = mLayoutInflater.inflate(R.layout.monthlystatment_item, null);

            viewHolder.to_area = (TextView) view.findViewById(R.id.to_area);//目的地
            viewHolder.onth_area = (TextView) view.findViewById(R.id.onth_area);//出发地
            viewHolder.onth_monty = (TextView) view.findViewById(R.id.onth_monty);//金额
            viewHolder.month_name = (TextView) view.findViewById(R.id.month_name);//名字
            viewHolder.month_jianshu = (TextView) view.findViewById(R.id.month_jianshu);//件数
            viewHolder.month_datatime = (TextView) view.findViewById(R.id.month_datatime);//时间
            viewHolder.month_shuohuo = (TextView) view.findViewById(R.id.month_shuohuo);//承运方
            viewHolder.tv_bargain = (TextView) view.findViewById(R.id.tv_bargain);//议价
            viewHolder.monthcheck_box= (CheckBox) view.findViewById(R.id.monthcheck_box);
            viewMap.put(pos, view);
            view.setTag(viewHolder);
        } else {

            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.onth_area.setText(monthorder.getFrom_area());
        viewHolder.to_area.setText(monthorder.getTo_area());
        viewHolder.onth_monty.setText("￥"+monthorder.getPrice());
        // Names longer than four characters are cut to their first four plus an ellipsis. A
        // six-character name shows four characters and "...", while a four-character name shows
        // whole.
        viewHolder.month_name.setText(monthorder.getName().length()>4?monthorder.getName().substring(0,4)+"...":monthorder.getName());
        viewHolder.month_jianshu.setText("x"+monthorder.getCount());
        viewHolder.month_datatime.setText(CommonUtil.DateString(monthorder.getCreate_time()));
        // A carriage user type of 12 shows the company name, and any other type shows the
        // carrier's personal name. A company name is shortened only when it is longer than five
        // characters, and then to four characters plus "...". A five-character name shows whole,
        // and a six-character name shows four.
        if (monthorder.getCarriage_user_type()==12){
            viewHolder.month_shuohuo.setText("承运方："+(monthorder.getCarriage_company_name().length()>5?monthorder.getCarriage_company_name().substring(0,4)+"...":monthorder.getCarriage_company_name()));
        }else{
            viewHolder.month_shuohuo.setText("承运方："+monthorder.getCarriage_name());
        }
       /**
        * 接单方式议价(0:议价,1:不可议价)
        */
        if (monthorder.getBargain_status()==1){
            // INVISIBLE rather than GONE keeps the checkbox's space, so rows line up whether or
            // not they can be selected.
            viewHolder.monthcheck_box.setVisibility(View.INVISIBLE);
        }else{
            viewHolder.monthcheck_box.setVisibility(View.VISIBLE);
            // The checked state is set from the order on every bind, because a recycled row would
            // otherwise keep the tick of the order it showed before.
            viewHolder.monthcheck_box.setChecked(monthorder.getChoosed());
            // The listener is replaced on each bind so the final pos it captures is this row's
            // current position, not the one the recycled view was built for.
            viewHolder.monthcheck_box.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(mListener!=null){
                        // Only the position is reported. Flipping the order's choosed flag and
                        // refreshing the list are left to the listener.
                        mListener.CheckBox(pos);
                    }
                }
            });
        }
        // The bargain link shows only for status 0. The checkbox test above uses 1, so a status
        // other than 0 or 1 shows the checkbox but not the link.
        if (monthorder.getBargain_status()==0){
            viewHolder.tv_bargain.setVisibility(View.VISIBLE);
            viewHolder.tv_bargain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(mListener!=null){
                        // The order number is read through getItem when the click happens, so it
                        // comes from whatever the list holds at that position at that time.
                        mListener.Bargain(getItem(pos).getOrder_no());
                    }
                }
            });
        }else{
            viewHolder.tv_bargain.setVisibility(View.INVISIBLE);
        }
        return view;
    }

    private class ViewHolder {
        public TextView to_area;
        public TextView onth_area;
        public TextView onth_monty;
        public TextView month_name;
        public TextView month_jianshu;
        public TextView month_datatime;
        public TextView month_shuohuo;
        public TextView tv_bargain;
        public CheckBox monthcheck_box;


    }
}
