/*
 * Lists Areashort entries as checkable text rows, colouring each name by its county_type. Rows are
 * inflated once and reused through a ViewHolder stored in the view tag. Every bind sets the text
 * colour again, so a recycled row always takes the colour of its new entry. Counts and items are
 * read straight from the list passed to the constructor.
 */
package cn.pelveza.csps.activity.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import cn.pelveza.csps.R;
import cn.pelveza.csps.entity.Areashort;

import java.util.List;

public class SelectnamecommodityAdapter extends BaseAdapter {
    private BankcardlistAdapterItemListener mListener;


    private Context mContext;
    private List<Areashort> mDataList;
    private int from;
    private LayoutInflater mLayoutInflater;
    private ViewHolder viewHolder;

    public SelectnamecommodityAdapter(Context mContext, List<Areashort> list) {

        this.mContext = mContext;
        this.mDataList = list;
        mLayoutInflater = LayoutInflater.from(mContext);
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

    /**
     * Text colours below are literal ARGB ints passed to setTextColor rather than colour resource
     * ids.
     */
    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (null == convertView) {
            viewHolder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.item_list_inita, null);
            viewHolder.txtv_area = (CheckedTextView) convertView.findViewById(R.id.tv_inita_area);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Areashort area = mDataList.get(position);
        viewHolder.txtv_area.setText(area.getName());
        // County type 2 is drawn grey (0xFF9B9B9B); 0 and every other value are drawn opaque
        // black, so only type 2 stands out.
        if (area.getCounty_type() == 0) {
            viewHolder.txtv_area.setTextColor(0xFF000000);
        }else if(area.getCounty_type() == 2){
            viewHolder.txtv_area.setTextColor(0xFF9B9B9B);
        }else  {
            viewHolder.txtv_area.setTextColor(0xFF000000);
        }

        return convertView;
    }

    /**
     * Returns the last four characters when the string is longer than four, else the whole string;
     * e.g. abcdefg gives defg and abc gives abc. A null argument throws at length().
     */
    private String getCardNo(String cardno) {

        int len = cardno.length();
        if (len > 4) {
            String noStr = cardno.substring(len - 4, len);
            return noStr;
        }
        return cardno;
    }

    /**
     * Stores the listener; the interface it takes declares no methods.
     */
    public void setBankcardlistAdapterItemListener(BankcardlistAdapterItemListener listener) {
        mListener = listener;
    }

    public interface BankcardlistAdapterItemListener {

    }

    private class ViewHolder {
        private CheckedTextView txtv_area;

    }
}
