/*
 * Loads the list of reasons of a given type from CommonUtil.URL_bac_reasons_list and parses it as
 * a list of Sendasinglelist. It sends that list to the handler as message 18 when
 * CommonUtil.ErrorCheck (given code 15) returns true.
 */
package cn.pelveza.csps.model.thread;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.HttpUtil;
import cn.pelveza.csps.entity.Sendasinglelist;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/***获取不匹配原因列表
 */
public class SendscalThread extends Thread {
	private Handler mHandler;
	private Activity mActivity;
	private int type;
	private String Url = CommonUtil.URL_bac_reasons_list;

	public SendscalThread(int type, Handler mHandler, Activity mActivity) {
		this.type=type;
		this.mHandler=mHandler;
        this.mActivity=mActivity;
	}
	
	@Override
	public void run() {
		String urlfront = Url + "?type=" + type;
		String get = HttpUtil.GetJson(urlfront, "get", "");
		if (CommonUtil.ErrorCheck(mActivity, get,mHandler, 15)){
			Gson gson = new Gson();
			// This local Type shadows the int field type, which has already been used in the URL
			// above; a rename must keep the query built from the int.
			Type type = new TypeToken<List<Sendasinglelist>>() {
			}.getType();
			List<Sendasinglelist> sendasingle = gson.fromJson(get, type);
			Message message = mHandler.obtainMessage(18);
			message.obj=sendasingle;
			message.sendToTarget();
		}

	}
}
