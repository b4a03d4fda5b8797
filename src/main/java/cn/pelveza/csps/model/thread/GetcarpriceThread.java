/*
 * Loads the same-city car type list for the area id stored in preferences and posts it to the
 * handler with what 0. The constructor reads the area id and fixes the query once. run fetches the
 * body, and parserCarType turns each array element into a Seclrctcartype by re-serialising it and
 * parsing it with Gson.
 */
package cn.pelveza.csps.model.thread;

import android.content.Context;
import android.os.Handler;

import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.HttpUtil;
import cn.pelveza.csps.common.SharePreferenceUtil;
import cn.pelveza.csps.entity.Seclrctcartype;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class GetcarpriceThread extends Thread {

	private Handler mHandler;
	public String Url=CommonUtil.IP + "/bac/cartype/samecity/list";
	private int code;

	public GetcarpriceThread(Context context, Handler handler, int carcode,
			int isupdate) {
		this.mHandler = handler;
		this.code = carcode;
		SharePreferenceUtil spureill = new SharePreferenceUtil(context);
		String	areaid = spureill.getselectareid();
		Url=Url+"?area_id="+areaid;
	}

	@Override
	public void run() {
		String path = Url;
		String resData = HttpUtil.connectSerGet(path);
		List<Seclrctcartype> carsBeans = null;
		if (resData != null) {
			carsBeans = parserCarType(resData);
		}
		// obj is null when the connection returned nothing, and an empty list when the body isn't
		// a JSON array.
		mHandler.obtainMessage(0, carsBeans).sendToTarget();
	}

	private List<Seclrctcartype> parserCarType(String json) {
		List<Seclrctcartype> carsBeans = new ArrayList<Seclrctcartype>();
		try {
			JSONArray jsonArray = new JSONArray(json);
			for (int i = 0; i < jsonArray.length(); i++) {
				String str = jsonArray.getJSONObject(i) + "";
				Gson gson = new Gson();
				Seclrctcartype carType = gson.fromJson(str, Seclrctcartype.class);
				carsBeans.add(carType);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return carsBeans;
	}
}
