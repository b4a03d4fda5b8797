/*
 * Fills rows of the detailorderstatistics_item layout from a list of Orderrelest orders, showing
 * route, status, cargo, sender and receiver, and a freight or payment line. getView recycles rows
 * through a ViewHolder kept as the view's tag and rebinds every field, including both phone click
 * handlers, so a reused row does not keep the previous order's data. Taps on the sender or
 * receiver phone icon call the DetailorderstatisticsListener registered with
 * setDetailorderstatisticsListener, passing that party's name and phone. Without a listener the
 * taps are ignored.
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

import cn.pelveza.csps.R;
import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.ConstantUtil;
import cn.pelveza.csps.entity.Orderrelest;
import cn.pelveza.csps.model.thread.CommonFun;

import java.util.List;

public class CargoOrderDetailStatisticsAdapter extends BaseAdapter {
    private List<Orderrelest> mDataList;
    /**
     * Reassigned on each getView call to the holder of the row being bound.
     */
    private ViewHolder viewHolder;
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private DetailorderstatisticsListener mListener;

    public CargoOrderDetailStatisticsAdapter(Context mContext, List<Orderrelest> mDataList) {
        this.mContext = mContext;
        this.mDataList = mDataList;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    public interface DetailorderstatisticsListener {
        void Phone(String name, String Phones);
    }

    public void setDetailorderstatisticsListener(DetailorderstatisticsListener listener) {
        this.mListener = listener;
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    /**
     * Delegates to BaseAdapter, which reports a single view type, so every row is interchangeable
     * for recycling.
     */
    @Override
    public int getViewTypeCount() {
        return super.getViewTypeCount();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflated with a null root, so the layout's own root layout params are not applied
            // and the list view gives the row default ones.
            convertView = mLayoutInflater.inflate(R.layout.detailorderstatistics_item, null);
            viewHolder.area = (TextView) convertView.findViewById(R.id.tv_area_detailorderstatistics);
            viewHolder.status = (TextView) convertView.findViewById(R.id.tv_status_detailorderstatistics);
            viewHolder.name = (TextView) convertView.findViewById(R.id.tv_name_detailorderstatistics);
            viewHolder.volume_weight = (TextView) convertView.findViewById(R.id.tv_volume_weight_detailorderstatistics);
            viewHolder.order_no = (TextView) convertView.findViewById(R.id.tv_order_no_detailorderstatistics);
            viewHolder.to_name = (TextView) convertView.findViewById(R.id.tv_to_name_detailorderstatistics);
            viewHolder.from_name = (TextView) convertView.findViewById(R.id.tv_from_name_detailorderstatistics);
            viewHolder.pay_type = (TextView) convertView.findViewById(R.id.tv_pay_type_detailorderstatistics);
            viewHolder.to_phone = (ImageView) convertView.findViewById(R.id.img_to_name_detailorderstatistics);
            viewHolder.from_phone = (ImageView) convertView.findViewById(R.id.img_from_name_detailorderstatistics);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final Orderrelest order = mDataList.get(position);
        // Cargo names over four characters are cut to the first four plus "...", e.g. a
        // six-character name keeps four characters and gains the ellipsis.
        viewHolder.name.setText(order.getCargo_name().length() > 4 ? order.getCargo_name().substring(0, 4) + "..." : order.getCargo_name());
        viewHolder.volume_weight.setText(CommonUtil.ToCountWeightVol(order.getCount(), order.getWeight(), order.getVolume(), true));
		// The order number is passed through CommonFun.getDate2 before display rather than shown
		// raw.
		viewHolder.order_no.setText(CommonFun.getDate2(order.getOrder_no()));
        viewHolder.to_name.setText(Html.fromHtml(String.format(mContext.getString(R.string.publish_order_to_name), order.getTo_name())));
        viewHolder.from_name.setText(Html.fromHtml(String.format(mContext.getString(R.string.publish_order_from_name), order.getFrom_name())));
        // Pay type 7 adds the collection-on-delivery amount beside the freight. Both amounts are
        // wrapped in red font tags that Html.fromHtml renders, and the pay type label from
        // PayTypeMap is appended.
        if (order.getPay_type() == 7) {
            viewHolder.pay_type.setText(Html.fromHtml("运费      <font color='red'>" + order.getPrice() + "</font>   元       代收款    <font color='red'>" + order.getCollection_on_delivery() + "</font>   元     "
                    + ConstantUtil.PayTypeMap.get(order.getPay_type())));
        } else {
            viewHolder.pay_type.setText(Html.fromHtml("运费    <font color='red'>" + order.getPrice() + "</font>   元     " + ConstantUtil.PayTypeMap.get(order.getPay_type())));
        }
        //电话
        viewHolder.to_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    String phone = order.getTo_phone();
                    mListener.Phone(order.getTo_name(), phone);
                }
            }
        });
        viewHolder.from_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    String phone = order.getFrom_phone();
                    mListener.Phone(order.getFrom_name(), phone);
                }
            }
        });
        // The colour is set on every bind, so the area text is black whatever colour the recycled
        // view held before.
        viewHolder.area.setTextColor(android.graphics.Color.BLACK);
        viewHolder.area.setText(order.getFrom_area() + "——" + order.getTo_area());
        //运单状态
        if (order.getStatus() == 4) {//状态4单独处理
            viewHolder.status.setText("待评价");
        } else {
            viewHolder.status.setText(ConstantUtil.Orderstasturechate.get(order.getStatus()));
        }

        return convertView;
    }

    /**
     * Cached child views of one row, created once per inflated row and stored in its tag.
     */
    private class ViewHolder {
        public TextView area;
        public TextView status;
        public TextView name;
        public TextView volume_weight;
        public TextView order_no;
        public TextView to_name;
        public TextView from_name;
        public TextView pay_type;
        public ImageView to_phone;
        public ImageView from_phone;
    }
}
