/*
 * Fetches the car types for the selected area on a background thread and posts them with what 154.
 * The area id is read from SharePreferenceUtil once, in the constructor, so run does not see a
 * change made after construction.
 */
package cn.pelveza.csps.model.thread;

import android.content.Context;
import android.os.Handler;

import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.HttpUtil;
import cn.pelveza.csps.common.SharePreferenceUtil;
import cn.pelveza.csps.entity.CarType;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCarTypeListThread extends Thread {

	/**
	 * This is an instance field, so appending the area in the constructor changes only this
	 * thread's copy.
	 */
	private String Url = CommonUtil.URL_GET_CART_TYPE;

	private Handler mHandler;
	private int code;

	public GetCarTypeListThread(Context context,Handler mHandler, int code) {
		super();
		this.mHandler = mHandler;
		this.code = code;
		SharePreferenceUtil sharePreferenceUtil = new SharePreferenceUtil(context);
		this.Url += "?area_id=" + sharePreferenceUtil.getselectareid();
	}

	@Override
	public void run() {
		String result = HttpUtil.connectSerGet(Url);
		List<CarType> data = null;
		if (result != null)
			data = parserCarType(result);
		mHandler.obtainMessage(154, data)
				.sendToTarget();
	}

	private List<CarType> parserCarType(String json) {
		List<CarType> types = new ArrayList<>();

		// Each array element is turned back into text and parsed with Gson. A JSONException, such
		// as a body that is not an array, ends the loop and returns what was added so far,
		// possibly an empty list.
		try {
			JSONArray msg = new JSONArray(json);
			for (int i = 0; i < msg.length(); i++) {
				JSONObject object = msg.getJSONObject(i);

				Gson gson = new Gson();
				CarType body = gson.fromJson(object + "", CarType.class);
				types.add(body);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return types;
	}
}
