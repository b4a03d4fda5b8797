/*
 * Carries the filters for the published cargo list, a search name, a status and a page number, as
 * public fields beside the handler and activity, with the list address built from CommonUtil.IP.
 */
package cn.pelveza.csps.model.thread;

import android.app.Activity;
import android.os.Handler;

import cn.pelveza.csps.common.CommonUtil;

public class CargoPublishThread extends Thread {
    public int current_page;//页码
    private Activity mActivity;
    public String name;//货源名称/发布人姓名/发布人手机号
    public int status;//1：上架 2：下架
    private Handler mHandler;
    public static final String Url = CommonUtil.IP+"/biz/cargo/list/publish";

    //    name 货源名称/发布人姓名/发布人手机号
//    status 状态 1:上架 2：下架
//    current_page：页码
    public CargoPublishThread(String name, int status, int current_page, Handler mHandler, Activity mActivity){
       this.name=name;
       this.status=status;
       this.current_page=current_page;
       this.mHandler=mHandler;
       this.mActivity=mActivity;
    }

    @Override
    public void run() {
    }
}
