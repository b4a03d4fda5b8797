/*
 * Shows a list of evaluations. Each row has a counterpart's name, the creation time, the comment
 * text and up to four ratings: goods intact, transport speed, price fairness and service quality.
 * getView reuses rows through a ViewHolder in the view's tag. Each score line is hidden when its
 * score is 0 and shown with the score in red otherwise.
 */
package cn.pelveza.csps.activity.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.pelveza.csps.R;
import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.entity.MyevaluatelistBean;

import java.util.List;

public class MyevaluatelistAdapter extends BaseAdapter{
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private List<MyevaluatelistBean> mDataList;
    private MyevaluatelistListener mListener;
    private ViewHolder viewHolder = null;


    public interface MyevaluatelistListener{
        /**
         * Declares a payment callback with four strings. The adapter stores the listener but calls
         * nothing on it while binding rows.
         */
        void Pay(String s_type, String s_weight,String s_supplyUserId,String trade);
    }

    public MyevaluatelistAdapter(Context mContext, List<MyevaluatelistBean> mDataList) {
        this.mContext = mContext;
        this.mDataList = mDataList;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    public void setMyevaluatelistListener(MyevaluatelistListener mListener) {
        this.mListener = mListener;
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
            view = mLayoutInflater.inflate(R.layout.myevaluate_item, null);
            viewHolder.tv_myevaluatename= (TextView) view.findViewById(R.id.tv_myevaluatename);
            viewHolder.tv_myevaluatetime= (TextView)view.findViewById(R.id.tv_myevaluatenametime);
            viewHolder.tv_myevaluatecontent= (TextView)view.findViewById(R.id.tv_myevaluatenamecontent);
            viewHolder.tv_myevaluatepack= (TextView)view.findViewById(R.id.tv_myevaluatenamepack);
            viewHolder.tv_myevaluateshixiao= (TextView)view.findViewById(R.id.tv_myevaluatenameshixiao);
            viewHolder.tv_myevaluateprice= (TextView)view.findViewById(R.id.tv_myevaluatenameprice);
            viewHolder.tv_myevaluateseriver= (TextView)view.findViewById(R.id.tv_tv_myevaluatenamepriceseriver);
            view.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) view.getTag();
        }
        MyevaluatelistBean myevaluatelistBean = mDataList.get(i);
        // Type 0 shows the sender's name and type 1 shows the receiver's name. For any other type
        // this call does not set the name view.
        if (myevaluatelistBean.getType()==0){
            viewHolder.tv_myevaluatename.setText(myevaluatelistBean.getFrom_user_name());
        }else if (myevaluatelistBean.getType()==1){
            viewHolder.tv_myevaluatename.setText(myevaluatelistBean.getTo_user_name());
        }
        viewHolder.tv_myevaluatetime.setText(CommonUtil.DateString(myevaluatelistBean.getCreate_time()));
        viewHolder.tv_myevaluatecontent.setText(myevaluatelistBean.getContent());
        // A zero score hides the whole line with GONE, so the row shrinks instead of leaving a
        // gap.
        if (myevaluatelistBean.getPack()==0 ){
            viewHolder.tv_myevaluatepack.setVisibility(View.GONE);
        }else {
            viewHolder.tv_myevaluatepack.setVisibility(View.VISIBLE);

        }
        // The text is set even when the line is hidden, so the view always carries the current
        // score. Html.fromHtml renders the label normally and the score in red. For example, a
        // pack score of 5 shows the goods-intact label followed by 5 in red.
        viewHolder.tv_myevaluatepack.setText(Html.fromHtml("货物完整" + "<font color=\"#ff0000\">  "+myevaluatelistBean.getPack()+"</font>"
        ));
        // Transport speed follows the same rule: hidden at 0, shown with a red score otherwise.
        if (myevaluatelistBean.getSpeed()==0 ){
            viewHolder.tv_myevaluateshixiao.setVisibility(View.GONE);
        }else {
            viewHolder.tv_myevaluateshixiao.setVisibility(View.VISIBLE);
        }
        viewHolder.tv_myevaluateshixiao.setText(Html.fromHtml("运输时效" + "<font color=\"#ff0000\">  "+myevaluatelistBean.getSpeed()+"</font>"
        ));
        // The price-fairness score uses the same hide-at-zero rule.
        if (myevaluatelistBean.getPrice()==0 ){
            viewHolder.tv_myevaluateprice.setVisibility(View.GONE);
        }else {
            viewHolder.tv_myevaluateprice.setVisibility(View.VISIBLE);
        }
        viewHolder.tv_myevaluateprice.setText(Html.fromHtml("价格合理" + "<font color=\"#ff0000\">  "+myevaluatelistBean.getPrice()+"</font>"
        ));
        // The service-quality score uses the same hide-at-zero rule.
        if (myevaluatelistBean.getService()==0 ){
            viewHolder.tv_myevaluateseriver.setVisibility(View.GONE);
        }else {
            viewHolder.tv_myevaluateseriver.setVisibility(View.VISIBLE);
        }
        viewHolder.tv_myevaluateseriver.setText(Html.fromHtml("服务质量" + "<font color=\"#ff0000\">  "+myevaluatelistBean.getService()+"</font>"
        ));

        return view;
    }

    private class ViewHolder{
        public TextView tv_myevaluatename;
        public TextView tv_myevaluatetime;
        public TextView tv_myevaluatecontent;
        public TextView tv_myevaluatepack;
        public TextView tv_myevaluateshixiao;
        public TextView tv_myevaluateprice;
        public TextView tv_myevaluateseriver;


    }
}
