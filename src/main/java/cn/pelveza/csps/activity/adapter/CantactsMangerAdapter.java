/*
 * Binds a list of CantactE contacts to contact_manager_item rows, each with edit and delete
 * buttons, and makes whole rows pickable when select is 1. Edit passes the contact and its row
 * position to EditContactAvtivity for a result. Delete first asks for confirmation in a
 * ComPopUpWindow. A DeleteCantacts thread then calls the server and posts the reply to handler,
 * which removes the row. A row pick is forwarded to the caller's mHandler as message 10, and list,
 * context and inflater are inherited from BaseBaseAdapter.
 */
package cn.pelveza.csps.activity.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelveza.csps.R;
import cn.pelveza.csps.activity.EditContactAvtivity;
import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.HttpUtil;
import cn.pelveza.csps.entity.CantactE;
import cn.pelveza.csps.view.ComPopUpWindow;

import java.util.List;

public class CantactsMangerAdapter extends BaseBaseAdapter<CantactE> {

    /**
     * Holds the latest delete confirmation; the cancel and confirm listeners read this field, so
     * each new delete click replaces the popup they act on.
     */
    private ComPopUpWindow comPopUpWindow;
    /**
     * Caller-supplied handler that receives row picks; it is used only when select is 1 and must
     * then be non-null.
     */
    private Handler mHandler;
    // 0表示是普通界面显示，只有修改与删除;1表示是选择界面;
    private int select;

    /**
     * Created along with the adapter, so it runs on the Looper of the thread that built the
     * adapter; this is where the background delete reports back and where the list is changed.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {

            // Pairs with the showMyDialog call made when the delete was confirmed, and runs before
            // the reply is examined.
            hideDialog();

            String result = (String) msg.obj;//result就是返回的数据
            // what carries the row position that DeleteCantacts was started with, e.g. 3 for the
            // fourth row.
            int posit = msg.what;

            int stri;
            // A null or error reply ({code,message}) shows delete_fail; any other reply counts as
            // success. posit must still index the same contact when the reply arrives.
            if (result != null && !result.contains("\"code\"")) {
                stri = R.string.delete_suss;
                list.remove(posit);
                // Redraws the list so the removed row disappears and the rows after it move up by
                // one position.
                notifyDataSetChanged();
            } else {
                stri = R.string.delete_fail;
            }
            ShowToast(stri, Toast.LENGTH_SHORT);

        }
    };

    /**
     * select chooses the mode described on its field; mHandler may be null only when select is not
     * 1.
     */
    public CantactsMangerAdapter(List<CantactE> list, Context context,
                                 int select, Handler mHandler) {
        super(list, context);
        this.select = select;
        this.mHandler = mHandler;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // A new row inflates its views and caches them in a Holder; a recycled row reuses the
        // Holder stored in its tag.
        if (convertView == null) {

            holder = new Holder();

            convertView = inflater
                    .inflate(R.layout.contact_manager_item, null);

            holder.tv_cantacts_name = (TextView) convertView
                    .findViewById(R.id.tv_cantacts_name);
            holder.tv_defaut_text = (TextView) convertView
                    .findViewById(R.id.tv_defaut_text);
            holder.tv_cantacts_type = (TextView) convertView
                    .findViewById(R.id.tv_cantacts_type);
            holder.tv_cantacts_telephone = (TextView) convertView
                    .findViewById(R.id.tv_cantacts_telephone);
            holder.tv_cantacts_address = (TextView) convertView
                    .findViewById(R.id.tv_cantacts_address);
            holder.ll_cantacts_edit = (LinearLayout) convertView
                    .findViewById(R.id.ll_cantacts_edit);
            holder.ll_cantacts_delete = (LinearLayout) convertView
                    .findViewById(R.id.ll_cantacts_delete);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        CantactE cantactE = (CantactE) getItem(position);

        holder.tv_cantacts_name.setText(cantactE.getName());

        // Type 1 shows 发货方; every other value, such as 0 or 2, shows 收货方.
        if (cantactE.getContact_type() == 1) {
            holder.tv_cantacts_type.setText("发货方");
        } else {
            holder.tv_cantacts_type.setText("收货方");
        }

        holder.tv_cantacts_telephone.setText(cantactE.getTelephone());
        // Area and address are joined with no separator between them.
        holder.tv_cantacts_address.setText(cantactE.getArea()
                + cantactE.getAddress());

        // Listeners are rebuilt on every bind because a recycled row may now show a different
        // position.
        holder.ll_cantacts_edit.setOnClickListener(new MyListener(position));
        holder.ll_cantacts_delete.setOnClickListener(new MyListener(position));

        String default_type = cantactE.getDefault_type();
        // Both branches set visibility because a recycled row keeps its old state; only the exact
        // string "Y" shows the default tag, and null hides it.
        if (default_type != null && default_type.equals("Y")) {
            holder.tv_defaut_text.setVisibility(View.VISIBLE);
        } else {
            holder.tv_defaut_text.setVisibility(View.GONE);
        }

        // 选择
        if (select == 1) {
            // The listener carries the contact object itself rather than a position.
            convertView.setOnClickListener(new ItemOnClick(cantactE));
        }

        return convertView;
    }

    /**
     * Caches the row views found by id, so getView skips findViewById on recycled rows.
     */
    class Holder {
        private TextView tv_cantacts_name, tv_cantacts_type, tv_cantacts_telephone, tv_cantacts_address, tv_defaut_text;
        private LinearLayout  ll_cantacts_edit, ll_cantacts_delete;
    }

    /**
     * One instance per button; the listener tells edit from delete by view id, and mposition is
     * the row position at bind time.
     */
    private class MyListener implements View.OnClickListener {

        private int mposition;

        public MyListener(int position) {
            mposition = position;
        }

        @Override
        public void onClick(View v) {

            int vid = v.getId();
            switch (vid) {
                case R.id.ll_cantacts_delete:
                    // Declared final so the confirm listener below can still read it after onClick
                    // returns.
                    final CantactE cantactE = (CantactE) getItem(mposition);
                    comPopUpWindow = new ComPopUpWindow(context);
                    TextView midView = new TextView(context);
                    midView.setTextSize(18);
                    midView.setTextColor(context.getResources().getColor(R.color.main_text_color));
                    midView.setText("确定要删除联系人?\n【" + cantactE.getName() + "】");
                    midView.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
                    midView.setGravity(Gravity.CENTER);
                    midView.setPadding(10, 10, 10, 10);
                    // The cancel label sits in the positive slot and the confirm label in the
                    // negative slot; only confirm starts the delete.
                    comPopUpWindow.setTitle(context.getString(R.string.delete_contact))
                            .setPositiveButtonStr(context.getString(R.string.cancel), new View.OnClickListener() {
                                public void onClick(View v) {
                                    if (comPopUpWindow != null && comPopUpWindow.isShowing()) {
                                        comPopUpWindow.dismiss();
                                    }
                                }
                            })
                            .setNegativeButtonStr(context.getString(R.string.sure), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    comPopUpWindow.dismiss();
                                    showMyDialog(context.getString(R.string.deleteing));
                                    // The network call runs off the UI thread; its reply returns
                                    // through handler with mposition as what.
                                    new DeleteCantacts(cantactE.getContact_id(), mposition).start();
                                }
                            })
                            .setMidView(midView)
                            .InitView()
                            .showAtLocation(v, Gravity.CENTER, 0, 0);

                    break;
                case R.id.ll_cantacts_edit:
                    // 把联系人放入Intent中传给编辑联系人页面
                    Intent intent = new Intent(context, EditContactAvtivity.class);
                    CantactE cantactE1 = (CantactE) getItem(mposition);
                    intent.putExtra("cantactE", cantactE1);
                    intent.putExtra("mposition", mposition);
                    // request 1 in the extras and request code 1 below mark this as an edit; the
                    // cast below needs context to be an Activity, or it throws ClassCastException.
                    intent.putExtra("request", 1);
                    ((Activity) context).startActivityForResult(intent, 1);
                    break;
            }

        }

    }

    /**
     * 删除联系人的线程
     */
    class DeleteCantacts extends Thread {

        /**
         * Server id of the contact; position is the list row that is dropped on success.
         */
        private int contact_id;
        private int position;

        public DeleteCantacts(int contact_id, int position) {
            this.contact_id = contact_id;
            this.position = position;
        }

        public void run() {

            // The id is appended to the base URL, e.g. id 42 gives URL_DELETE_CANTACTS followed by
            // "42".
            String url = CommonUtil.URL_DELETE_CANTACTS + this.contact_id;
            // Blocking request, which is why it runs inside this thread.
            String result = HttpUtil.connectSerGet(url);

            // Posts the reply unchanged; handler decides success from its content.
            handler.obtainMessage(this.position, result).sendToTarget();

        }

    }

    /**
     * Pick-mode listener that passes the chosen contact to the caller as message 10.
     */
    class ItemOnClick implements View.OnClickListener {
        CantactE cantactE;

        public ItemOnClick(CantactE cantactE) {
            this.cantactE = cantactE;
        }

        @Override
        public void onClick(View v) {
            mHandler.obtainMessage(10, cantactE).sendToTarget();

        }

    }

}
