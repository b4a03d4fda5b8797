/*
 * Loads the first-level points-mall categories on a background thread and shows them in an
 * ExpandableListView with every group expanded. The thread reports through mHandler: code 2
 * appends the returned entries to the list the adapter was built with, and 99999 hides the dialog
 * and shows the error text. Group taps only ever expand, so tapping cannot collapse a group.
 */
package cn.pelveza.csps.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ExpandableListView;

import cn.pelveza.csps.R;
import cn.pelveza.csps.activity.adapter.ExpandCateAdapter;
import cn.pelveza.csps.activity.base.BaseActivity;
import cn.pelveza.csps.entity.SeondProductTypeMapEntity;
import cn.pelveza.csps.model.thread.GETbiintegralmallgoodslistThread;

import java.util.ArrayList;
import java.util.List;

public class xinActivity extends BaseActivity {

    private List<SeondProductTypeMapEntity> list;
    private ExpandCateAdapter adapter;
    private ExpandableListView expandableList;
    public static final int Get_Mall_Success = 2;//获取积分商城列表成功
    public static final int Get_Mall_Failed = 3;//获取积分商城列表失败
    /**
     * Any exception while handling a message, such as an obj of the wrong type, is printed and
     * dropped.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case Get_Mall_Success:
                        List<SeondProductTypeMapEntity> product = (List<SeondProductTypeMapEntity>) msg.obj;
                        // The adapter holds this same list, so after addAll getGroupCount includes
                        // the new groups and the loop expands each one.
                        list.addAll(product);

                        for (int i = 0; i < adapter.getGroupCount(); i++) {
                            expandableList.expandGroup(i);
                        }
                        adapter.notifyDataSetChanged();;
                        break;

                    case 99999:
                        hideDialog();
                        String errorMsg = (String) msg.obj;
                        ShowMsgDialog(errorMsg);
                        break;

                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bly);
        // indata must run first, because initview attaches the adapter it creates; the click
        // listener below needs the list view that initview finds.
        indata();
        initview();

        //一级分类积分商城
        new GETbiintegralmallgoodslistThread(Get_Mall_Success, mHandler , this).start();
        expandableList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes the click, so the default toggle never collapses the
                // group.
                expandableList.expandGroup(groupPosition);
                return true;
            }
        });
    }

    private void indata() {
        list = new ArrayList<SeondProductTypeMapEntity>();
        adapter = new ExpandCateAdapter(this, list);
    }

    private void initview() {
        expandableList = (ExpandableListView)findViewById(R.id.expandablelistview);
        expandableList.setAdapter(adapter);
    }


}
