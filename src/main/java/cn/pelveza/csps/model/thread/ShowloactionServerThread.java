/*
 * Uploads a location record as JSON through HttpUtil.connectSer. It always sends result_code to
 * the handler with a text: the server's error message, the connection-failure string, or the
 * success string.
 */
package cn.pelveza.csps.model.thread;

import android.content.Context;
import android.os.Handler;

import cn.pelveza.csps.R;
import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.HttpUtil;
import cn.pelveza.csps.entity.ResponseError;
import cn.pelveza.csps.entity.Showloactionbean;

import com.google.gson.Gson;

/***上传位置信息
 */
public class ShowloactionServerThread extends Thread {
	private Context context;
	private Handler mHandler;
    private int result_code;
	public static final String Url= CommonUtil.IP+"/biz/collect/location/collection";
	private Showloactionbean showloactionbean;
	
	public ShowloactionServerThread(Showloactionbean showloactionbean, Handler mHandler, int result_code, Context context) {
        this.showloactionbean=showloactionbean;
		this.mHandler=mHandler;
        this.result_code=result_code;
		this.context=context;
	}
	
	@Override
	public void run() {
		Gson gson=new Gson();
		String params=gson.toJson(showloactionbean);
		String json=HttpUtil.connectSer(params, Url);
		String message = null;
		//请求成功
		if (json != null) {

			try {
				ResponseError fromJson = gson.fromJson(json, ResponseError.class);
				// An empty body, the success reply, parses to null.
				if (fromJson != null) {
					message = fromJson.getMessage();
				}
			}catch (Exception e){
				// A reply that is not JSON of the ResponseError shape is reported as a connection
				// failure.
				message = context.getString(R.string.connection_fail);

			}
            // Still null when the reply parsed without a message or was empty, and both count as
            // success.
            if (message==null) {
	        	message=	context.getString(R.string.valid_code_suss);
			}
		}else{
			// A null reply also maps to the connection-failure text.
			message = context.getString(R.string.connection_fail);
		}
		mHandler.obtainMessage(result_code, message).sendToTarget();
	}

}
