/*
 * Shows a list of referral reward records. Each row has the reward kind, the pay time, the amount
 * and a description line. getView builds the description from the source type, and getType and
 * getbillType turn numeric codes into labels. The description is prefixed with the source name
 * only when that name is not null.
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
import cn.pelveza.csps.entity.MyperformanceBean;

import java.util.List;

public class MyperformanceAdapter extends BaseAdapter{
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private List<MyperformanceBean> mDataList;
    private MyperformanceListener mListener;
    private ViewHolder viewHolder = null;
    /**
     * Declares a payment callback with four strings. getView never calls it.
     */
    public interface MyperformanceListener{
        void Pay(String s_type, String s_weight,String s_supplyUserId,String trade);
    }
    public MyperformanceAdapter(Context mContext, List<MyperformanceBean> mDataList) {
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
        if (view == null){
            viewHolder = new ViewHolder();
            view = mLayoutInflater.inflate(R.layout.myperformance_item, null);
            viewHolder.tv_myperformance_type= (TextView) view.findViewById(R.id.tv_myperformance_type);
            viewHolder.tv_myperformance_valuation= (TextView) view.findViewById(R.id.tv_myperformance_valuation);
            viewHolder.tv_myperformance_money= (TextView) view.findViewById(R.id.tv_myperformance_money);
            viewHolder.tv_userrole= (TextView) view.findViewById(R.id.tv_userrole);
            view.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) view.getTag();
        }
        // The list is already typed, so the cast only restates the element type.
        MyperformanceBean myperformanceBean= (MyperformanceBean) mDataList.get(i);
        viewHolder.tv_myperformance_type.setText(getType(myperformanceBean.getSource_type()));
        // The pay time is shown in the view held as tv_userrole, not in a role field.
        viewHolder.tv_userrole.setText(CommonUtil.DateString(myperformanceBean.getPay_time()));
            // The amount is shown as given, between the yuan sign and the yuan unit. For example,
            // 12.5 displays as ￥12.5元.
            viewHolder.tv_myperformance_money.setText("￥" +myperformanceBean.getAmount() + "元");
        // Without a source name, the description starts at the bracketed bill number. Otherwise
        // the name comes first, and the rest of the text is built the same way.
        if (myperformanceBean.getSourc_name()==null){
            if (myperformanceBean.getSource_type()==1){
                // Types 1 and 2 append the bill type label and the registered or certified text.
                // For example, bill type 3 gives the merchant-company label before the success
                // words.
                viewHolder.tv_myperformance_valuation.setText("(" + myperformanceBean.getBill_no()+")"+getbillType(myperformanceBean.getBill_type()) + "注册成功");
            }else if (myperformanceBean.getSource_type()==2){
                viewHolder.tv_myperformance_valuation.setText("(" + myperformanceBean.getBill_no()+")"+getbillType(myperformanceBean.getBill_type()) + "认证成功");
            }else if (myperformanceBean.getSource_type()==3){
                // Types 3 and 4 use the bill amount instead of a bill type. For example, bill
                // number N with amount 200 gives "(N),发货200元". For any source type other than 1 to
                // 4, the description is not set in this call.
                viewHolder.tv_myperformance_valuation.setText("(" + myperformanceBean.getBill_no()+"),"+ "发货"+myperformanceBean.getBill_amount()+"元");
            }else if (myperformanceBean.getSource_type()==4){
                viewHolder.tv_myperformance_valuation.setText("(" + myperformanceBean.getBill_no()+"),"+ "承运"+myperformanceBean.getBill_amount()+"元");
            }
        }else{
            if (myperformanceBean.getSource_type()==1){
                viewHolder.tv_myperformance_valuation.setText(myperformanceBean.getSourc_name()+"(" + myperformanceBean.getBill_no()+")"+getbillType(myperformanceBean.getBill_type()) + "注册成功");
            }else if (myperformanceBean.getSource_type()==2){
                viewHolder.tv_myperformance_valuation.setText(myperformanceBean.getSourc_name()+"(" + myperformanceBean.getBill_no()+")"+getbillType(myperformanceBean.getBill_type()) + "认证成功");
            }else if (myperformanceBean.getSource_type()==3){
                viewHolder.tv_myperformance_valuation.setText(myperformanceBean.getSourc_name()+"(" + myperformanceBean.getBill_no()+"),"+ "发货"+myperformanceBean.getBill_amount()+"元");
            }else if (myperformanceBean.getSource_type()==4){
                viewHolder.tv_myperformance_valuation.setText(myperformanceBean.getSourc_name()+"(" + myperformanceBean.getBill_no()+"),"+ "承运"+myperformanceBean.getBill_amount()+"元");
            }
        }
        return view;
    }
    public void setMyperformanceListener(MyperformanceListener mListener) {
        this.mListener = mListener;
    }
    private class ViewHolder{
        public TextView tv_myperformance_type;
        public TextView tv_myperformance_valuation;
        public TextView tv_myperformance_money;
        public TextView tv_userrole;
    }

    /**
     *1:注册 2:认证 3:发货 4:承运
     * @param state
     * @return
     */
    private String getType(int state){
        // Returns the reward kind for source types 1 to 4. Any other value leaves the empty
        // string.
        String type = "";
        switch (state){
            case 1:
                type="注册推荐奖励";
                break;

            case 2:
                type="认证推荐奖励";
                break;

            case 3:
                type="交易发货方推荐奖励";
                break;
            case 4:
                type="交易承运方推荐奖励";
                break;

        }
        return type;
    }
    /**
     * 用户角色(个人货主 1 ,个人司机 2 商户企业 3  物流企业 4)
     * @param billType
     * @return
     */
    private String getbillType(int billType){
        // Maps bill types 1 to 4 to the four user-role labels. Any other value returns the empty
        // string, so the description then goes straight from the bracket to the success text.
        String BillType = "";
        switch (billType){
            case 1:
                BillType="个人货主";
                break;
            case 2:
                BillType="个人司机";
                break;
            case 3:
                BillType="商户企业";
                break;
            case 4:
                BillType="物流企业";
                break;

        }
        return BillType;
    }
}
