/*
 * Generic ListView adapter whose items live in one list that callers fill through getAdapterData
 * and refresh with update(). getView forwards to getMyView, which returns null unless a subclass
 * overrides it.
 */
package cn.pelveza.csps.activity.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class MyBaseAdapter<T> extends BaseAdapter {
    protected Context context;
    protected LayoutInflater inflater;
    /**
     * Created empty here; getAdapterData hands out this same list, so edits to it feed getCount
     * and getItem.
     */
    protected List<T> myList = new ArrayList<T>();

    public MyBaseAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    public List<T> getAdapterData() {
        return myList;
    }

    public void update() {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (null == myList) {
            return 0;
        }
        return myList.size();
    }

    @Override
    public T getItem(int position) {
        if (myList == null) {
            return null;
        }

        // Positions past the end return null instead of throwing: size 3, position 3 gives null;
        // negative positions still reach list.get.
        if (position > (myList.size() - 1)) {
            return null;
        }

        return myList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids shift when items are inserted or removed.
        return position;
    }

    public View getMyView(int position, View convertView, ViewGroup parent) {

        return null;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getMyView(position, convertView, parent);
    }
}
