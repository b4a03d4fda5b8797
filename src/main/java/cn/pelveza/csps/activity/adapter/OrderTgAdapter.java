/*
 * Shows one row per OrderTg entry with carriage name, order count, price and
 * collection-on-delivery amount, read from a list held by reference. getView inflates
 * order_tg_item only when no recycled view is supplied and caches the four TextViews in a
 * ViewHolder stored as the view's tag.
 */
package cn.pelveza.csps.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.pelveza.csps.R;
import cn.pelveza.csps.entity.OrderTg;

import java.util.List;

public class OrderTgAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private List<OrderTg> mDataList;
    private OrderTgListener mListener;
    /**
     * Only the holder of the latest bound row; getView reassigns it each call.
     */
    private ViewHolder viewHolder;

    public interface OrderTgListener {

    }

    public OrderTgAdapter(Context context, List<OrderTg> list) {
        mContext = context;
        mDataList = list;
        mLayoutInflater = LayoutInflater.from(mContext);
    }


    public void setOrderTgListener(OrderTgListener l) {
        mListener = l;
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
        // Ids are positions, so they are not stable when the list changes.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            viewHolder = new ViewHolder();
            view = mLayoutInflater.inflate(R.layout.order_tg_item, null);
            viewHolder.order_tg_item_name = (TextView) view.findViewById(R.id.order_tg_item_name);
            viewHolder.order_tg_item_amout = (TextView) view.findViewById(R.id.order_tg_item_amout);
            viewHolder.order_tg_item_freight = (TextView) view.findViewById(R.id.order_tg_item_freight);
            viewHolder.order_tg_item_collection = (TextView) view.findViewById(R.id.order_tg_item_collection);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        final OrderTg orderTg = mDataList.get(i);
        viewHolder.order_tg_item_name.setText(orderTg.getCarriage_name());
        // Concatenating with "" turns the numbers into text, so setText treats them as a string
        // and not as a resource id.
        viewHolder.order_tg_item_amout.setText("" + orderTg.getOrder_count());
        viewHolder.order_tg_item_freight.setText("" + orderTg.getPrice());
        viewHolder.order_tg_item_collection.setText("" + orderTg.getCollection_on_delivery());

        return view;
    }

    private class ViewHolder {
        private TextView order_tg_item_name;
        private TextView order_tg_item_amout;
        private TextView order_tg_item_freight;
        private TextView order_tg_item_collection;
    }
}
