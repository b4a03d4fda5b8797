/*
 * Base for list adapters backed by a List<T>: subclasses supply getView and use list, context and
 * inflater directly, while count, item lookup and ids come from here. It also wraps Toast display
 * and one LoadingDialog that each showMyDialog call replaces.
 */
package cn.pelveza.csps.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;
import android.widget.Toast;

import cn.pelveza.csps.R;
import cn.pelveza.csps.view.LoadingDialog;

import java.util.List;

/**
 * 列表适配器基类：持有数据 list、context 与 inflater，并提供提示和加载对话框
 */
public abstract class BaseBaseAdapter<T> extends BaseAdapter {
    protected List<T> list;
    protected Context context;
    protected LayoutInflater inflater;
    private LoadingDialog loadingDialog;

    public BaseBaseAdapter(List<T> list, Context context) {
        this.list = list;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view shows nothing; getItem still needs a
        // non-null list.
        return list == null ? 0 : list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids are not stable when the list changes.
        return position;
    }

    public void ShowToast(String msg, int length) {
        Toast.makeText(context, msg, length).show();
    }

    public void ShowToast(int msg, int length) {
        ShowToast(context.getString(msg), length);
    }

    public void showMyDialog(String msg) {
        // Any dialog still showing is dismissed before the field is overwritten, so only one
        // loading dialog is on screen.
        hideDialog();
        loadingDialog = new LoadingDialog(context, R.style.dialog, msg, false);
        loadingDialog.show();
    }

    public void hideDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
