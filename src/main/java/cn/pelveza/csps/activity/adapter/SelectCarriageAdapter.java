/*
 * Renders Carriager records as carrier rows, each with name, a plate-or-company line, trade count,
 * brand, vehicle type, a recommendation badge and a phone button. getView reuses rows through a
 * ViewHolder kept in the view tag. On each call it rewrites every field and both visibilities, so
 * a recycled row keeps nothing from its previous record. The hasId flag given at construction
 * decides which numeric field of the record chooses between the plate number and the company name.
 */
package cn.pelveza.csps.activity.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelveza.csps.R;
import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.entity.Carriager;

import java.util.List;

/**
 * 选择车主
 */
public class SelectCarriageAdapter extends BaseAdapter {

    private Context mContext;
    private List<Carriager> mDataList;
    private LayoutInflater mLayoutInflater;
    private ViewHolder viewHolder;
    /**
     * Boxed flag that getView unboxes through == true, so it must be non-null when rows are bound.
     */
    private Boolean hasId;

    public SelectCarriageAdapter(Context mContext, List<Carriager> list,Boolean hasId) {
        this.mContext = mContext;
        this.mDataList = list;
        mLayoutInflater = LayoutInflater.from(mContext);
        this.hasId=hasId;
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
        if (null == convertView) {
            viewHolder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.selectcarrier_item, null);

            viewHolder.phone = (ImageView) convertView.findViewById(R.id.phone);
            viewHolder.name =  (TextView) convertView.findViewById(R.id.name);
            viewHolder.car_no =  (TextView) convertView.findViewById(R.id.car_no);
            viewHolder.trade_count =  (TextView) convertView.findViewById(R.id.trade_count);
            viewHolder.car_brand =  (TextView) convertView.findViewById(R.id.car_brand);
            viewHolder.car_type =  (TextView) convertView.findViewById(R.id.car_type);
            viewHolder.img_tuijian = (ImageView) convertView.findViewById(R.id.img_tuijian);
            viewHolder.ll_type= (LinearLayout) convertView.findViewById(R.id.ll_type);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Final so the click listener created below can capture this record.
        final Carriager carrier = mDataList.get(position);

        //姓名
        viewHolder.name.setText(String.format(mContext.getResources().getString(R.string.selectCarrier_name), TextUtils.isEmpty(carrier.getName()) ? "" : carrier.getName()));
        // With hasId true the user_type field is tested, otherwise the type field. A value of 2
        // shows the plate label with car_no (empty when null), and any other value shows the
        // company label. E.g. hasId false, type 2 and a null car_no gives the plate label followed
        // by nothing.
        viewHolder.car_no.setText((hasId==true ? carrier.getUser_type() : carrier.getType()) == 2 ? "车牌号:  " + getisnull(carrier.getCar_no()) : "承运方:  " + carrier.getCompany_name());
        viewHolder.trade_count.setText(String.format(mContext.getResources().getString(R.string.selectCarrier_trade_count), String.valueOf(carrier.getTrade_count())));
        // A null brand shows the label alone instead of the text null that concatenation would
        // produce; car type below is handled the same way.
        if (carrier.getCar_brand()==null){
            viewHolder.car_brand.setText("车辆品牌："+"");
        }else{
            viewHolder.car_brand.setText("车辆品牌："+carrier.getCar_brand());
        }
        if (carrier.getCar_type_name()==null){
            viewHolder.car_type.setText("车辆类型："+"");
        }else{
            viewHolder.car_type.setText("车辆类型："+carrier.getCar_type_name());
        }

        // Type 12 hides the ll_type block and any other value shows it; this tests type whatever
        // hasId is.
        if (carrier.getType()==12){
            viewHolder.ll_type.setVisibility(View.GONE);
        }else {
            viewHolder.ll_type.setVisibility(View.VISIBLE);
        }
        // Any positive recommend_status shows the badge; zero or negative hides it.
        if (carrier.getRecommend_status() > 0) {
            viewHolder.img_tuijian.setVisibility(View.VISIBLE);
        } else {
            viewHolder.img_tuijian.setVisibility(View.GONE);
        }
        // A new listener is set on each bind, replacing the one from the row's previous record, so
        // a tap calls the record now shown.
        viewHolder.phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtil.CallPhone(mContext, carrier.getName(), carrier.getTelephone());
            }
        });
        return convertView;
    }

    /**
     * Maps null to an empty string and returns any other value unchanged.
     */
    private String getisnull(String carNo) {
        String bol = carNo;
        if (carNo == null) {
            bol = "";
        }

        return bol;
    }

    private class ViewHolder {
        public ImageView phone ;
        public TextView  name ;
        public TextView  car_no ;
        public TextView  trade_count ;
        public TextView  car_brand ;
        public TextView  car_type ;
        public ImageView img_tuijian;
        public LinearLayout ll_type;
    }
}
