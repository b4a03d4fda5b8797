/*
 * List adapter for address search results, drawn with the platform's two-line list row. setData
 * replaces the whole list and clearData empties it; both then call notifyDataSetChanged so the
 * list view redraws.
 */
package cn.pelveza.csps.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.pelveza.csps.entity.AddressBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 地址搜索结果列表，数据由 InputTask 填入。每行两行文字：地点名，区名加街道。
 */
public class SearchAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<AddressBean> list = new ArrayList<AddressBean>();

    public SearchAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setData(List<AddressBean> data) {
        // The caller's list is kept by reference, so clearData later empties that same list. data
        // must not be null, since getCount calls size() on it unchecked.
        list = data;
        notifyDataSetChanged();
    }

    public void clearData() {
        list.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public AddressBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused, and a row is inflated only when none is passed in.
        if (convertView == null) {
            convertView = inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        AddressBean item = getItem(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(item.getTitle());
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(item.getAdName() + item.getSnippet());
        return convertView;
    }
}
