/*
 * Loads a page of the orders the user has received. run turns each filter that is set into a query
 * parameter, GETs the receive list endpoint, and if CommonUtil.ErrorCheck accepts the reply maps
 * it onto OrderrelestPage and posts it as message 0, with 1 as the failure code. The short
 * constructor leaves list_type, order_user_id and both dates at 0 or null, which run treats as
 * unset and leaves out of the query.
 */
package cn.pelveza.csps.model.thread;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.HttpUtil;
import cn.pelveza.csps.entity.OrderrelestPage;

import com.google.gson.Gson;

/**
 * 我接受的列表
 */
public class CargoReceiveThread extends Thread {
    private int current_page;//页码
    private Activity mActivity;
    private String name;//货源名称/发布人姓名/发布人手机号
    private int status;//1：上架 2：下架
    private int pay_type;//龙运付方式：0：全部 1：货到付款 2：拒付 3：回单付款4：月结付款
    private Handler mHandler;
    private static final String Url = CommonUtil.IP + "/biz/logisticsline/order/receive/list";
    private int list_type; //列表类型 1 交易中 2 历史 查询列表时 不需要
    private int order_user_id;//龙运货主id查询列表时 不需要
    private String start_date;//查询开始时间 查询列表时 不需要 如：20190920
    private String end_date;//查询结束时间 查询列表时 不需要 如：20190920


    public CargoReceiveThread(String name, int status, int pay_type, int current_page, Handler mHandler, Activity mActivity) {
        this.name = name;
        this.status = status;
        this.pay_type = pay_type;
        this.current_page = current_page;
        this.mHandler = mHandler;
        this.mActivity = mActivity;
    }


    public CargoReceiveThread(String name, int status, int pay_type, int current_page, int list_type, int order_user_id, String start_date, String end_date, Handler mHandler, Activity mActivity) {
        this.name = name;
        this.status = status;
        this.pay_type = pay_type;
        this.current_page = current_page;
        this.mHandler = mHandler;
        this.mActivity = mActivity;
        this.list_type = list_type;
        this.order_user_id = order_user_id;
        this.start_date = start_date;
        this.end_date = end_date;
    }

    @Override
    public void run() {
        String url_ = "";
        // Only name passes through Uri.encode; a name holding spaces or & would otherwise break
        // the query.
        if (!TextUtils.isEmpty(name)) {
            url_ = url_ + "&name=" + Uri.encode(name);
        }
        // 0 means no filter for every int field here, so a value of 0 is never sent; e.g. pay_type
        // 0 (all) is expressed by omitting pay_type.
        if (status != 0) {
            url_ = url_ + "&status=" + status;
        }
        if (pay_type != 0) {
            url_ = url_ + "&pay_type=" + pay_type;
        }
        if (current_page != 0) {
            url_ = url_ + "&current_page=" + current_page;
        }

        if (list_type != 0) {
            url_ = url_ + "&list_type=" + list_type;
        }
        if (order_user_id != 0) {
            url_ = url_ + "&order_user_id=" + order_user_id;
        }
        // TextUtils.isEmpty skips both null and "", and the dates are sent in whatever form the
        // caller passes.
        if (!TextUtils.isEmpty(start_date)) {
            url_ = url_ + "&start_date=" + start_date;
        }
        if (!TextUtils.isEmpty(end_date)) {
            url_ = url_ + "&end_date=" + end_date;
        }
        // With no filters the bare Url is used; otherwise the first "&" is dropped and "?" is
        // added, so "&status=1&current_page=2" becomes "Url?status=1&current_page=2".
        if (url_.length() == 0) {
            url_ = Url;
        } else {
            url_ = Url + "?" + url_.substring(1);
        }

        String json = HttpUtil.GetJson(url_, "get", "");
        if (CommonUtil.ErrorCheck(mActivity, json, mHandler, 1)) {
            OrderrelestPage orderrelestPage = new Gson().fromJson(json, OrderrelestPage.class);
            // Message 0 for success and 1 as failure code, the same pair CargoThread uses.
            Message message = mHandler.obtainMessage(0);
            message.obj = orderrelestPage;
            message.sendToTarget();
        }

    }
}
