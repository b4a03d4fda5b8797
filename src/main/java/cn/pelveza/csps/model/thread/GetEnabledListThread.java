/*
 * Fetches the list at URL_GET_EnabledList_TYPE on a background thread, parses it into
 * DistriButionCenter objects and always posts a message with what 2001. obj is null when the
 * response is null. Otherwise it is a list that may be empty or partial.
 */
package cn.pelveza.csps.model.thread;

import android.os.Handler;

import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.HttpUtil;
import cn.pelveza.csps.entity.DistriButionCenter;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetEnabledListThread extends Thread {

    private Handler mHandler;
    private int code;

    public GetEnabledListThread(Handler mHandler, int code) {
        super();
        this.mHandler = mHandler;
        this.code = code;

    }

    @Override
    public void run() {
        String result = HttpUtil.connectSerGet(CommonUtil.URL_GET_EnabledList_TYPE);
        List<DistriButionCenter> data = null;
        if (result != null)
            data = parserCarType(result);
        mHandler.obtainMessage(2001, data).sendToTarget();
    }

    /**
     * Each JSON array element is turned back into text and read with Gson. A JSONException, for
     * example when the body is an object rather than an array, stops the loop, and the entries
     * added before it are returned.
     */
    private List<DistriButionCenter> parserCarType(String json) {
        List<DistriButionCenter> types = new ArrayList<>();

        try {
            JSONArray msg = new JSONArray(json);
            for (int i = 0; i < msg.length(); i++) {
                JSONObject object = msg.getJSONObject(i);

                Gson gson = new Gson();
                DistriButionCenter body = gson.fromJson(object + "",
                        DistriButionCenter.class);
                types.add(body);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return types;
    }
}
