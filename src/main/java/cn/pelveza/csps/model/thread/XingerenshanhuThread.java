/*
 * Submits a person's profile to the server on a worker thread: a head image URL, a name and two ID
 * card image URLs. The constructor copies these into an inner Perfectgere object, which Gson
 * serializes by field name. run posts that JSON through HttpUtil.connectSer and sends the raw
 * reply string to the handler with the caller's result_code.
 */
package cn.pelveza.csps.model.thread;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.HttpUtil;
import cn.pelveza.csps.entity.ResponseError;

import com.google.gson.Gson;

public class XingerenshanhuThread extends Thread {
    private Handler handler;
    private int result_code;
    private Context context;
    private Perfectgere perfectgere;


    /**
     * The four strings are stored as given; a null one is left out of the JSON, because Gson skips
     * null fields by default.
     */
    public XingerenshanhuThread(Handler handler, int result_code, String head_url, String name, String id_card_url, String id_card_negative_url, Context context) {
        this.handler = handler;
        this.result_code = result_code;
        this.context = context;

        this.perfectgere=new Perfectgere();
        this.perfectgere.head_url=head_url;
        this.perfectgere.name=name;
        this.perfectgere.id_card_url=id_card_url;
        this.perfectgere.id_card_negative_url=id_card_negative_url;



    }

    @Override
    public void run() {
        Gson gson = new Gson();
        String result = HttpUtil.connectSer(gson.toJson(perfectgere), CommonUtil.URL_PREFECT_GENRENHUOZU);
        Message message = new Message();
        ResponseError e = null;
        try {
            e = gson.fromJson(result, ResponseError.class);
            message.obj = e;
        } catch (Exception ignore) {

        }
        if (e == null) {

            message.obj = result;
        }
        // The handler's obj is the reply exactly as connectSer returned it, null included, so
        // callers must tell success from an error body themselves.
        handler.obtainMessage(result_code, result).sendToTarget();
    }

    /**
     * Gson maps these private fields straight to JSON keys of the same names, such as head_url and
     * id_card_negative_url.
     */
    class Perfectgere {

        private String head_url;
        private String name;
        private String id_card_url;
        private String id_card_negative_url;


    }
}
