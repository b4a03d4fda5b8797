/*
 * Shows the user's car sources as a paged list with pull-to-refresh and load-more. Each page is
 * requested by GetCarSourceListThread, and the handler appends it to myCarSourceListEs and
 * switches between list, progress bar and no-data button. The action-bar button and the no-data
 * button both open MyCarSourceEdit for a result, and a result code equal to REQUEST_CODE reloads
 * from page one.
 */
package cn.pelveza.csps.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import cn.pelveza.csps.R;
import cn.pelveza.csps.activity.adapter.CarSourceListAdapter;
import cn.pelveza.csps.activity.base.BaseActivity;
import cn.pelveza.csps.entity.MyCarSourceListE;
import cn.pelveza.csps.model.thread.GetCarSourceListThread;
import cn.pelveza.csps.view.XListView;

import java.util.ArrayList;
import java.util.List;

//我的车源列表
public class MyCarSourceListActivity extends BaseActivity implements XListView.IXListViewListener {
    public static final int REQUEST_CODE = 1;
    private Button lv_no_data_btn;//主页面没数据时按钮
    private ProgressBar lv_load_pro;//主页面等待框
    private XListView lv_cantacts;//主页面列表
    private List<MyCarSourceListE> myCarSourceListEs;//主页面信息实体类
    private CarSourceListAdapter adapter;
    public static final int GETCONTACT_SUCESS = 0;
    public static final int GETCONTACT_FAILURE = 1;
    /**
     * The 1-based page sent with each request. onRefresh resets it and onLoadMore advances it
     * before fetching.
     */
    private int current_page = 1;
    /**
     * Tells the handler whether an empty reply ends paging (load more) or simply means an empty
     * list (first load or refresh).
     */
    boolean loadMore;


    private int LOAD_CAR_CODE = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_manager);
        initUI();
        initData();
        setListener();
    }

    @Override
    protected void initUI() {
        initActionBar(true, R.string.my_My_car, R.string.submit, new AddOnClick());
        lv_no_data_btn = (Button) findViewById(R.id.lv_no_data_btn);
        lv_load_pro = (ProgressBar) findViewById(R.id.lv_load_pro);
        lv_cantacts = (XListView) findViewById(R.id.lv_cantacts);
        lv_cantacts.setXListViewListener(this);
        lv_cantacts.setPullRefreshEnable(true);
        lv_cantacts.setPullLoadEnable(true);
    }

    @Override
    protected void initData() {
        firstLoad();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Compares the result code, not the request code. MyCarSourceEdit finishes with
        // setResult(REQUEST_CODE) after a successful submit.
        if (resultCode == REQUEST_CODE) {
            onRefresh();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void setListener() {
        lv_no_data_btn.setOnClickListener(new AddOnClick());
    }


    /**
     * 首次加载
     */
    private void firstLoad() {
        lv_no_data_btn.setVisibility(View.GONE);
        lv_load_pro.setVisibility(View.VISIBLE);
        lv_cantacts.setVisibility(View.GONE);
        loadMore();
    }


    private void loadMore() {
        new GetCarSourceListThread(handler, LOAD_CAR_CODE, current_page).start();
    }

    class AddOnClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(mContext.get(), MyCarSourceEdit.class);
            intent.putExtra("request", REQUEST_CODE);
            startActivityForResult(intent, REQUEST_CODE);
        }
    }


    @Override
    public void onRefresh() {
        // The list is cleared before requesting so page one is not appended after stale rows.
        // Paging is re-enabled in case an earlier empty page turned it off.
        current_page = 1;
        loadMore = false;
        if (myCarSourceListEs != null) {
            lv_cantacts.setPullLoadEnable(true);
            lv_cantacts.setFooterVis(View.VISIBLE);
            myCarSourceListEs.clear();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
        loadMore();
    }

    @Override
    public void onLoadMore() {
        loadMore = true;
        // The page advances before the request, for example from 2 to 3. If page 3 comes back
        // empty, the handler turns off further loading.
        current_page++;
        loadMore();
    }

    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            // msg.what is not checked, so every message is treated as a page of results. A null or
            // empty object adds nothing.
            if (myCarSourceListEs == null) {
                myCarSourceListEs = new ArrayList<>();
            }
            List<MyCarSourceListE> data = (List<MyCarSourceListE>) msg.obj;
            if (data != null && data.size() > 0) {
                myCarSourceListEs.addAll(data);
                // The adapter is built once over the same list object, so later pages only need
                // notifyDataSetChanged.
                if (adapter == null) {
                    adapter = new CarSourceListAdapter(myCarSourceListEs, mContext.get());
                    lv_cantacts.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
            } else {
                if (loadMore) {
                    lv_cantacts.setPullLoadEnable(false);
                    lv_cantacts.setFooterVis(View.GONE);
                    Toast.makeText(mContext.get(), "抱歉，没有更多数据了", Toast.LENGTH_SHORT).show();
                }
            }
            // Visibility follows the accumulated list rather than the last page, so an empty
            // load-more reply keeps the existing rows on screen.
            if (myCarSourceListEs.size() == 0) {
                lv_cantacts.setVisibility(View.GONE);
                lv_no_data_btn.setVisibility(View.VISIBLE);
                lv_load_pro.setVisibility(View.GONE);
            } else {
                lv_cantacts.setVisibility(View.VISIBLE);
                lv_no_data_btn.setVisibility(View.GONE);
                lv_load_pro.setVisibility(View.GONE);
            }
            // Both indicators are stopped on every reply, whichever gesture triggered the request.
            lv_cantacts.stopRefresh();
            lv_cantacts.stopLoadMore();
        }
    };

}
