package cn.pelveza.csps.activity.bizz;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.LogUtil;
import cn.pelveza.csps.common.SystemUtils;
import cn.pelveza.csps.entity.RegistUser;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

/**
 * 类名称：UserManager
 * 类描述：登录业务消息管理类
 * 
 */
public class UserManager {

	/** 单例对象对象 **/
	private static UserManager userManager;

	/** 上下文对象 **/
	Context context;

	/** 手机IMEI码 **/
	String imei;

	/**
	 * 构造方法
	 * 
	 * @param context
	 *            上下文对象
	 */
	public UserManager(Context context) {
		this.context = context;
		// The IMEI is read once, here, and never refreshed.
		imei = SystemUtils.getIMEI(context);
	}

	/**
	 * 类名称：getInstanc
	 * 方法描述：单例对象方法
	 */
	public static UserManager getInstance(Context context) {
		// Only the first call builds the instance. Later calls ignore their context, so the
		// context and IMEI always come from the first caller.
		if (userManager == null)
			userManager = new UserManager(context);
		return userManager;
	}
	
	/**
	 * 验证码检测
	 * @param handler
	 * @param telephone
	 */
	public void checkmobile(ResponseHandlerInterface handler,
			final String telephone,final String bizName) {
		LogUtil.d("风快配送", "请求验证码");
		
		AsyncHttpClient client = new AsyncHttpClient();//异步请求对象
		// The query parameters are passed as RequestParams, which encodes telephone and bizName.
		String url = CommonUtil.URL_CHECKMOBILE;
		RequestParams params = new RequestParams();
		params.put("telephone", telephone);
		params.put("biz_name", bizName);
		client.get(url, params, handler);
		Log.e("UserManager", url);
		Log.e("UserManager     checkmobile", telephone);
		Log.e("UserManager     checkmobile", bizName);
	}
	

	/**
	 * 用户注册
	 * @param handler 
	 * @param user   
	 */
	public void registerpersonal(Handler handler, RegistUser user) {
		LogUtil.d("风快配送", "请求网络");
	}

}
