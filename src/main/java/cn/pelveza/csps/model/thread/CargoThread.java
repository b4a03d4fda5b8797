/*
 * Loads one page of cargo between two areas: non-zero area ids and page number become query
 * parameters on the cargo list endpoint and the reply is logged. When CommonUtil.ErrorCheck
 * accepts it, Gson maps it onto CargoPage, posted to the handler as message 0; failure code 1 goes
 * to ErrorCheck.
 */
package cn.pelveza.csps.model.thread;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.HttpUtil;
import cn.pelveza.csps.entity.CargoPage;

import com.google.gson.Gson;

public class CargoThread extends Thread {
    private int from_area_id;//出发地id
    private int to_area_id;//到达地id
    private int current_page;//分页
    public static final String Url = CommonUtil.IP + "/biz/order/list/cargo";
    private Handler mHandler;

    /**
     * Takes no Activity, so run passes null to ErrorCheck as the activity argument.
     */
    public CargoThread(Handler mHandler, int from_area_id, int to_area_id, int current_page) {
        this.mHandler = mHandler;
        this.from_area_id = from_area_id;
        this.to_area_id = to_area_id;
        this.current_page = current_page;
    }

    @Override
    public void run() {
        String url_ = "";
        // A zero id drops that filter, e.g. from 3, to 0 and page 0 give only from_area_id=3.
        if (from_area_id != 0) {
            url_ = url_ + "&from_area_id=" + from_area_id;
        }
        if (to_area_id != 0) {
            url_ = url_ + "&to_area_id=" + to_area_id;
        }
        if (current_page != 0) {
            url_ = url_ + "&current_page=" + current_page;
        }

        // From_area_id 0, to_area_id 7 and page 2 give "Url?to_area_id=7&current_page=2".
        if (url_.length() == 0) {
            url_ = Url;
        } else {
            url_ = Url + "?" + url_.substring(1);
        }

        String json = HttpUtil.GetJson(url_, "get", "");
        Log.i("CargoThread", "run: "+json);
        if (CommonUtil.ErrorCheck(null, json, mHandler, 1)) {
            CargoPage cargoPage = new Gson().fromJson(json, CargoPage.class);
            Message message = mHandler.obtainMessage(0);
            message.obj = cargoPage;
            message.sendToTarget();
        }
    }
}
