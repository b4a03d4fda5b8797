/*
 * Binds the user's published car sources (MyCarSourceListE) to my_car_source_item rows, each with
 * a revoke button. Revoke asks for confirmation in a ComPopUpWindow and shows a LoadingDialog.
 * DeleteCarSource then calls the server off the UI thread, turns the reply into a message string
 * and posts it to handler with the row position. handler dismisses the dialog; an empty reply
 * removes the row and shows the success text, and any other text is shown as is. loadingDialog and
 * comPopUpWindow are shared across rows and hold only the latest instance.
 */
package cn.pelveza.csps.activity.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelveza.csps.R;
import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.HttpUtil;
import cn.pelveza.csps.entity.MyCarSourceListE;
import cn.pelveza.csps.entity.ResponseError;
import cn.pelveza.csps.view.ComPopUpWindow;
import cn.pelveza.csps.view.LoadingDialog;

import com.google.gson.Gson;

import java.util.List;

public class CarSourceListAdapter extends BaseBaseAdapter<MyCarSourceListE> {

    /**
     * Created on each confirm and dismissed by handler; only the newest dialog is tracked.
     */
    private LoadingDialog loadingDialog;
    private ComPopUpWindow comPopUpWindow;

    public CarSourceListAdapter(List<MyCarSourceListE> list, Context context) {
        super(list, context);
    }

    /**
     * Runs on the thread that built the adapter; DeleteCarSource sends a non-null string in every
     * branch, with the row position as what.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {

            // Guarded so that a missing or already closed dialog is skipped.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }

            String result = (String) msg.obj;//result就是返回的数据
            int posit = msg.what;

            // An empty reply counts as success: the toast text becomes revoke_car_source_suss and
            // the row is removed; any other text (a server message or the raw reply) is toasted
            // unchanged and the row stays.
            if (result.isEmpty()) {
                result = context.getString(R.string.revoke_car_source_suss);
                list.remove(posit);
                notifyDataSetChanged();
            }
            ShowToast(result, Toast.LENGTH_SHORT);
        }
    };

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // New rows inflate and cache their views; recycled rows reuse the Holder stored in the
        // tag.
        if (convertView == null) {
            holder = new Holder();
            convertView = inflater.inflate(R.layout.my_car_source_item, null);
            holder.mcsi_area_text = (TextView) convertView.findViewById(R.id.mcsi_area_text);
            holder.mcsi_price_text = (TextView) convertView.findViewById(R.id.mcsi_price_text);
            holder.mcsi_car_type_text = (TextView) convertView.findViewById(R.id.mcsi_car_type_text);
            holder.mcsi_car_no_text = (TextView) convertView.findViewById(R.id.mcsi_car_no_text);
            holder.mcsi_size_text = (TextView) convertView.findViewById(R.id.mcsi_size_text);
            holder.mcsi_load_text = (TextView) convertView.findViewById(R.id.mcsi_load_text);
            holder.mcsi_driver_text = (TextView) convertView.findViewById(R.id.mcsi_driver_text);
            holder.mcsi_phone_text = (TextView) convertView.findViewById(R.id.mcsi_phone_text);
            holder.mcsi_revoke_btn = (Button) convertView.findViewById(R.id.mcsi_revoke_btn);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        MyCarSourceListE myCarSourceListE = getItem(position);
        //出发点
        holder.mcsi_area_text.setText(myCarSourceListE.getFrom_area());
        //价格
        holder.mcsi_price_text.setText(myCarSourceListE.getPrice() + "元/车");
        //车辆类型
        holder.mcsi_car_type_text.setText(context.getString(R.string.car_type2) + myCarSourceListE.getCar_type());
        //车牌号
        holder.mcsi_car_no_text.setText(context.getString(R.string.car_num2) + myCarSourceListE.getCar_no());

        //尺寸
        String size = myCarSourceListE.getLength() + "*" + myCarSourceListE.getWidth() + "*" + myCarSourceListE.getHeight();
        // Dimensions are joined as length*width*height, e.g. 6, 2 and 2.5 give "6*2*2.5".
        holder.mcsi_size_text.setText(context.getString(R.string.size) + size);

        //车型
        holder.mcsi_load_text.setText(context.getString(R.string.car_numxing) + myCarSourceListE.getCar_brand());
        //司机or联系人
        holder.mcsi_driver_text.setText(context.getString(R.string.driver_name) + myCarSourceListE.getContact_name());
        //手机号
        holder.mcsi_phone_text.setText(context.getString(R.string.contact_telephone) + myCarSourceListE.getContact_telephone());

        // Rebuilt on each bind so that a recycled row revokes the position it now shows.
        holder.mcsi_revoke_btn.setOnClickListener(new MyListener(position));

        return convertView;
    }

    class Holder {
        private TextView mcsi_area_text, mcsi_price_text, mcsi_car_type_text, mcsi_car_no_text,
                mcsi_size_text, mcsi_load_text, mcsi_driver_text, mcsi_phone_text;
        private Button mcsi_revoke_btn;

    }

    /**
     * mposition is the row at bind time; the confirm listener reuses it as the what of the
     * message.
     */
    private class MyListener implements View.OnClickListener {

        private int mposition;

        public MyListener(int position) {
            mposition = position;
        }

        @Override
        public void onClick(View v) {
            final MyCarSourceListE myCarSourceListE = (MyCarSourceListE) getItem(mposition);

            comPopUpWindow = new ComPopUpWindow(context);
            TextView midView = new TextView(context);
            midView.setTextSize(18);
            midView.setTextColor(context.getResources().getColor(R.color.main_text_color));
            midView.setText("确定要删除车源?\n【" + myCarSourceListE.getCar_no() + "】");
            midView.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
            midView.setGravity(Gravity.CENTER);
            midView.setPadding(10, 10, 10, 10);
            // Cancel goes in the positive slot and confirm in the negative; only confirm starts
            // the revoke.
            comPopUpWindow.setTitle(context.getString(R.string.revoke_car_source))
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
                            // Replaces any earlier dialog reference; handler dismisses whichever
                            // dialog is current.
                            loadingDialog = new LoadingDialog(context, R.style.dialog, context.getString(R.string.deleteing), false);
                            loadingDialog.show();
                            // Runs the request off the UI thread; the outcome returns through
                            // handler.
                            new DeleteCarSource(myCarSourceListE.getCar_id(), mposition).start();
                        }
                    })
                    .setMidView(midView)
                    .InitView()
                    .showAtLocation(v, Gravity.CENTER, 0, 0);
        }

    }

    /**
     * 删除车源的线程
     */
    class DeleteCarSource extends Thread {

        /**
         * Server id of the car source; position is the row to remove on success.
         */
        private int car_id;
        private int position;

        public DeleteCarSource(int car_id, int position) {
            this.car_id = car_id;
            this.position = position;
        }

        public void run() {

            // The id is appended to the base URL, e.g. id 15 gives URL_REVOKE_CAR_SOURCE followed
            // by "15".
            String url = CommonUtil.URL_REVOKE_CAR_SOURCE + this.car_id;
            String result = HttpUtil.connectSerGet(url);
            // A null reply becomes the connection_fail text; otherwise the reply is parsed as a
            // ResponseError, and its message, when present, replaces the raw text.
            if (result != null) {
                String msg = null;
                try {
                    // Any parse failure is swallowed, leaving msg null and the raw reply in place.
                    ResponseError error = new Gson().fromJson(result, ResponseError.class);
                    msg = error.getMessage();
                } catch (Exception e) {
                }
                if (msg != null) {
                    result = msg;
                }
            } else {
                result = context.getString(R.string.connection_fail);
            }

            // Sends the final text to handler, with the row position as what.
            handler.obtainMessage(this.position, result).sendToTarget();

        }

    }

}
