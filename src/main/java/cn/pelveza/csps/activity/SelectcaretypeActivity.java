/*
 * Shows a list of car types for the caller to choose from: onCreate builds the adapter around
 * mHandler, binds the list and starts a GetcarpriceThread tagged GET_CAR_TYPE. The handler hides
 * the progress dialog and, for GET_CAR_TYPE, replaces the list and passes it to the adapter.
 * Tapping a row returns the chosen Seclrctcartype as the serializable "car_type" extra with
 * RESULT_OK and finishes.
 */
package cn.pelveza.csps.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.pelveza.csps.R;
import cn.pelveza.csps.activity.adapter.SelectcartypeAdapter;
import cn.pelveza.csps.activity.base.BaseActivity;
import cn.pelveza.csps.entity.Seclrctcartype;
import cn.pelveza.csps.model.thread.GetcarpriceThread;

import java.util.ArrayList;
import java.util.List;

/**
 * 车型选择
 */
public class SelectcaretypeActivity extends BaseActivity {

    private static final int GET_CAR_TYPE = 0;
    private ListView lv_select_cartype;
    private List<Seclrctcartype> list = new ArrayList<Seclrctcartype>();
    private SelectcartypeAdapter selectcartypeAdapter;

    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            int i = msg.what;
            // Hidden before the switch, so any message code, including unknown ones, dismisses the
            // dialog.
            hideDialog();
            switch (i) {
            case GET_CAR_TYPE:// 成功

                // Unchecked cast: the thread is expected to send a List of Seclrctcartype with
                // this code.
                list = (List<Seclrctcartype>) msg.obj;

                Log.e("list.size=", "" + list.size());
                selectcartypeAdapter.setData(list);

                break;

            default:
                break;

            }
        };
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_caretype);
        // The adapter must exist before initview attaches it to the list, and it is given the same
        // handler.
        selectcartypeAdapter = new SelectcartypeAdapter(this, mHandler);
        this.initview();
        // Started after the list is bound, so the reply always finds the adapter in place.
        new GetcarpriceThread(this, mHandler, GET_CAR_TYPE, 1).start();
    }

    /**
     * 绑定控件
     */
    private void initview() {

        // 标题栏
        initActionBar(true, R.string.publish_select_caretype, 0, null);

        lv_select_cartype = (ListView) findViewById(R.id.lv_select_cartype);
        lv_select_cartype.setAdapter(selectcartypeAdapter);
        lv_select_cartype.setOnItemClickListener(listener);

    }

    private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {

            // The tapped item is read back through the list's adapter and sent to the caller
            // unchanged.
            Seclrctcartype car_type = (Seclrctcartype) parent
                    .getItemAtPosition(position);
            Bundle bundles = new Bundle();
            bundles.putSerializable("car_type", car_type);
            Intent intent = new Intent(
                    SelectcaretypeActivity.this,
                    PublishCargoActivity.class);
            intent.putExtras(bundles);
            // The result goes back to whichever activity started this one; the
            // PublishCargoActivity component set on the intent does not route it.
            setResult(RESULT_OK, intent);
            finish();
        }
    };


}
