/*
 * Binds CarE vehicles to car_list_item rows, each with edit, delete and track buttons, and makes
 * whole rows pickable when select is 1. Edit sends the car and its row position to CarEditActivity
 * for a result. Delete checks the logged-in user's type and asks for confirmation in a
 * ComPopUpWindow. DeleteCar then calls the server and posts the reply to handler, which drops the
 * row. The track button starts a GprsThread whose result comes back through mHandlergps and opens
 * MarkerActivity, and row picks go to the caller's mHandler as message 10.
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

import cn.pelveza.csps.MyApplication;
import cn.pelveza.csps.R;
import cn.pelveza.csps.activity.CarEditActivity;
import cn.pelveza.csps.activity.gaode.MarkerActivity;
import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.HttpUtil;
import cn.pelveza.csps.entity.CarE;
import cn.pelveza.csps.entity.GprsBean;
import cn.pelveza.csps.model.thread.GprsThread;
import cn.pelveza.csps.view.ComPopUpWindow;

import java.util.List;

public class CarListAdapter extends BaseBaseAdapter<CarE> {
    /**
     * Latest delete confirmation; its cancel and confirm listeners read this field rather than a
     * local copy.
     */
    private ComPopUpWindow comPopUpWindow;
    /**
     * Receives row picks when select is 1, so it must be non-null in that mode.
     */
    private Handler mHandler;
    /**
     * 1 makes whole rows pickable; any other value leaves only the row buttons active.
     */
    private int select;
    //得到GPS信息的线程执行完毕后通知UI线程打开地图显示位置
    private Handler mHandlergps = new Handler() {
        public void handleMessage(Message msg) {
            // 44 is the code the track button passes to GprsThread together with this handler;
            // messages with any other code are ignored.
            if (msg.what == 44) {
                // A String obj is shown as a toast; anything else is cast to GprsBean, so any
                // other type would fail that cast.
                if (msg.obj instanceof String) {
                    ShowToast((String) msg.obj, Toast.LENGTH_SHORT);
                } else {
                    GprsBean bean = (GprsBean) msg.obj;
                    String name = bean.getDriver_name();
                    double lat = bean.get_lat();
                    double lng = bean.get_lng();
                    String telephone = bean.getDriver_telephone();
                    String speed = bean.getSpeed();
                    String car_no = bean.getCarNo();
                    int car_type = bean.getCar_type();
                    // Copies the bean's driver, position, speed, plate and car type into extras
                    // for MarkerActivity.
                    Intent intant = new Intent(context, MarkerActivity.class);
                    intant.putExtra("name", name);
                    intant.putExtra("lat1", lat);
                    intant.putExtra("lng1", lng);
                    intant.putExtra("telephone", telephone);
                    intant.putExtra("speed", speed);
                    intant.putExtra("car_no", car_no);
                    intant.putExtra("car_type", car_type);
                    // The map polls the track again by plate, as looked up here.
                    intant.putExtra("fetchTime", bean.getFetchTime());
                    intant.putExtra("order_no", car_no);
                    ((Activity) context).startActivity(intant);
                }
            }
        }
    };
    /**
     * Handles DeleteCar replies on the thread that built the adapter; what is the row position
     * captured at bind time.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // Pairs with the showMyDialog call made when the delete was confirmed.
            hideDialog();
            String result = (String) msg.obj;

            int stri;
            int posit = msg.what;

            // A null or error reply ({code,message}) shows delete_fail; any other reply counts as
            // success and removes the row at posit.
            if (result != null && !result.contains("\"code\"")) {
                stri = R.string.delete_suss;
                list.remove(posit);
                notifyDataSetChanged();
            } else {
                stri = R.string.delete_fail;
            }
            ShowToast(stri, Toast.LENGTH_SHORT);

        }
    };

    /**
     * mHandler may be null only if select is not 1.
     */
    public CarListAdapter(List<CarE> list, Context context, int select,
                          Handler mHandler) {
        super(list, context);
        this.select = select;
        this.mHandler = mHandler;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // New rows inflate and cache their views in a Holder; recycled rows take the Holder back
        // from the tag.
        if (convertView == null) {

            holder = new Holder();

            convertView = inflater.inflate(R.layout.car_list_item, null);

            holder.cli_area_text = (TextView) convertView
                    .findViewById(R.id.cli_area_text);

            holder.cli_driver_text = (TextView) convertView
                    .findViewById(R.id.cli_driver_text);

            holder.cli_tel_text = (TextView) convertView
                    .findViewById(R.id.cli_tel_text);

            holder.cli_car_type_text = (TextView) convertView
                    .findViewById(R.id.cli_car_type_text);

            holder.cli_car_num_text = (TextView) convertView
                    .findViewById(R.id.cli_car_num_text);

            holder.cli_edit = (LinearLayout) convertView
                    .findViewById(R.id.cli_edit);

            holder.cli_delete = (LinearLayout) convertView
                    .findViewById(R.id.cli_delete);
            //订单里的车辆
            holder.dingdan_car = (LinearLayout) convertView
                    .findViewById(R.id.dingdan_car);

            convertView.setTag(holder);

        } else {
            holder = (Holder) convertView.getTag();
        }

        CarE car = (CarE) getItem(position);
        // Each label is a string resource prefix followed by the value, e.g. the area prefix and
        // then car.getArea().
        holder.cli_area_text.setText(context.getString(R.string.area) + car.getArea());
        holder.cli_driver_text.setText(context.getString(R.string.driver) + car.getName());
        holder.cli_tel_text.setText(context.getString(R.string.phone_num) + car.getTelephone());
        holder.cli_car_type_text.setText(context.getString(R.string.car_type) + car.getCar_type());
        holder.cli_car_num_text.setText(context.getString(R.string.car_num) + car.getCar_no());

        // Status 0 hides the order-car entry and any other status shows it; both branches are
        // needed because recycled rows keep their old visibility.
        if (car.getStatus() == 0) {
            holder.dingdan_car.setVisibility(View.GONE);
        } else {
            holder.dingdan_car.setVisibility(View.VISIBLE);
        }

        // One listener per bind serves all three buttons and dispatches on view id; it holds this
        // bind's position and car.
        LinOnClick onClisk5 = new LinOnClick(position, car);
        holder.cli_edit.setOnClickListener(onClisk5);
        holder.cli_delete.setOnClickListener(onClisk5);
        //订单里的车辆
        holder.dingdan_car.setOnClickListener(onClisk5);


        if (select == 1) {
            // Set only in pick mode; the listener carries the car itself rather than a position.
            convertView.setOnClickListener(new ItemOnClick(car));
        }
        return convertView;
    }

    /**
     * position is the row at bind time; it is used both as an edit extra and as the what of the
     * delete message.
     */
    class LinOnClick implements View.OnClickListener {
        private int position;
        private CarE carE;

        public LinOnClick(int position, CarE carE) {
            this.position = position;
            this.carE = carE;
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.cli_edit) {
                Intent intent = new Intent(context, CarEditActivity.class);
                intent.putExtra("carE", carE);
                // request 1 and request code 1 mark this as an edit; context must be an Activity
                // for the cast below to succeed.
                intent.putExtra("request", 1);
                intent.putExtra("position", position);
                ((Activity) context).startActivityForResult(intent, 1);

            } else if (v.getId() == R.id.cli_delete) {

                // With no logged-in user nothing happens; a user of type 2 gets a toast instead of
                // the confirmation.
                if (MyApplication.user != null) {
                    if (MyApplication.user.getUserMsg().getType() == 2) {
                        Toast.makeText(context, "司机，车辆不能被删除", Toast.LENGTH_SHORT).show();
                    } else {
                        comPopUpWindow = new ComPopUpWindow(context);
                        TextView midView = new TextView(context);
                        midView.setTextSize(18);
                        midView.setTextColor(context.getResources().getColor(R.color.main_text_color));
                        midView.setText("确定要删除车辆?\n【" + carE.getName() + "】");
                        midView.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
                        midView.setGravity(Gravity.CENTER);
                        midView.setPadding(10, 10, 10, 10);
                        // Cancel sits in the positive slot and confirm in the negative; only
                        // confirm starts the delete.
                        comPopUpWindow.setTitle(context.getString(R.string.delete_car))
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
                                        // 执行删除车辆Url,执行成功后把那条车辆删除
                                        new DeleteCar(carE.getCar_id(), position).start();
                                    }

                                })
                                .setMidView(midView)
                                .InitView()
                                .showAtLocation(v, Gravity.CENTER, 0, 0);
                    }
                }

            } else if (v.getId() == R.id.dingdan_car) {
                Toast.makeText(context, "数据加载中......", Toast.LENGTH_LONG).show();
                // Looks the car up by its plate; the result arrives in mHandlergps as message 44.
                new GprsThread(carE.getCar_no(), 44, mHandlergps, context).start();
            }

        }
    }

    /**
     * Caches the row views so recycled rows skip findViewById.
     */
    class Holder {
        private TextView cli_area_text, cli_driver_text, cli_tel_text,
                cli_car_type_text, cli_car_num_text;
        private LinearLayout cli_edit, cli_delete, dingdan_car;
    }

    /**
     * 删除车辆的线程
     */
    class DeleteCar extends Thread {
        /**
         * Server id of the car; position is the row removed on success.
         */
        private int car_id;
        private int position;

        public DeleteCar(int car_id, int position) {
            this.car_id = car_id;
            this.position = position;
        }

        public void run() {
            // The id is appended to the base URL, e.g. car id 7 gives URL_DELETE_CAR followed by
            // "7".
            String url = CommonUtil.URL_DELETE_CAR + this.car_id;
            // Blocking request, run here so the UI thread does not wait on it.
            String result = HttpUtil.connectSerGet(url);
            // The reply is posted unchanged, with the row position as what.
            handler.obtainMessage(this.position, result).sendToTarget();
        }

    }

    /**
     * Pick-mode listener that hands the chosen car to the caller as message 10.
     */
    class ItemOnClick implements View.OnClickListener {
        CarE carE;

        public ItemOnClick(CarE carE) {
            this.carE = carE;
        }

        @Override
        public void onClick(View v) {
            mHandler.obtainMessage(10, carE).sendToTarget();

        }

    }

}
