/*
 * Shows the reason text of each Sendasinglelist entry as one list row, reusing row views through a
 * ViewHolder kept in the view tag. The list is held by reference, so the count follows its current
 * size.
 */
package cn.pelveza.csps.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.pelveza.csps.R;
import cn.pelveza.csps.entity.Sendasinglelist;

import java.util.List;

/**
 * 称重不平
 */
public class SendasingleScaleAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private List<Sendasinglelist> mDataList;
    private ViewHolder viewHolder;

    public SendasingleScaleAdapter(Context context, List<Sendasinglelist> mSendasinglelist) {
        this.mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        this.mDataList = mSendasinglelist;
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
        // The position doubles as the id.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        View rowView = view;
        if (rowView == null) {
            viewHolder = new ViewHolder();
            // Inflated with a null root and attachToRoot false; the list adds the returned row
            // itself.
            rowView = mLayoutInflater.inflate(R.layout.sendasinglescale_item, null, false);
            viewHolder.tv_senda_resone = rowView.findViewById(R.id.tv_senda_resone);
            rowView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) rowView.getTag();
        }
        Sendasinglelist sendasinglelist = mDataList.get(position);
        // Only the reason is shown; a null reason gives empty text, as TextView treats null as an
        // empty string.
        viewHolder.tv_senda_resone.setText(sendasinglelist.getReason());
        return rowView;
    }

    private class ViewHolder {
        private TextView tv_senda_resone;
    }
}
