/*
 * Lists the user's bank cards and lets them unbind one, edit one, or add one, depending on the
 * "from" extra. The list is loaded by a BankcardThread that reports back through mHandler. Handler
 * codes 105 and 106 report list success and failure, 107 and 108 report unbind success and
 * failure, and 99999 carries an error text. mDataList is the one list shared by the adapter and
 * the handler, so replies are appended to it and then shown with notifyDataSetChanged. With from
 * == 1 the add button is hidden and tapping a row returns that card to the caller.
 */
package cn.pelveza.csps.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import cn.pelveza.csps.R;
import cn.pelveza.csps.activity.adapter.BankcardlistAdapter;
import cn.pelveza.csps.activity.base.BaseActivity;
import cn.pelveza.csps.entity.bankcardlist;
import cn.pelveza.csps.model.thread.BankcardThread;
import cn.pelveza.csps.model.thread.UnbundlingbankThread;
import cn.pelveza.csps.view.MessageDialog;
import cn.pelveza.csps.view.MyListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 银行卡列表
 */
public class BankcardActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        BankcardlistAdapter.BankcardlistAdapterItemListener {

    public static final int ADD_CARD_CODE = 101;// 添加银行卡
    public static final int GET_BANK_LIST_CODE = 100;// 查询银行卡
    public static final int Get_Mywallet_Failed = 106;
    public static final int Get_Mywallet_Success = 105;
    public static final int Get_Unbundlingbank_Failed = 108;
    public static final int Get_Unbundlingbank_Success = 107;

    private MyListView mListView;
    private List<bankcardlist> mDataList;
    private BankcardlistAdapter mAdapter;
    private LinearLayout ab_add_lin;
    private List<bankcardlist> bankcar = new ArrayList<bankcardlist>();
    private int from;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (contentView == null) {
            contentView = LayoutInflater.from(this).inflate(R.layout.activity_bankcard, null);
        }
        setContentView(contentView);
        // The launching intent must carry extras. getInt gives 0 when the key is absent, which
        // selects the normal management mode.
        from = (((Intent) getIntent()).getExtras()).getInt("from");// 1 时隐藏添加按钮，点击列表项返回所选银行卡
        // InitData must run before InitView, because the adapter is built around the mDataList
        // instance created there.
        InitData();
        InitView();
        if (from == 1) {
            ab_add_lin.setVisibility(View.GONE);
        }
        StartNewSearch();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The list is reloaded only when the child screen returns result code 101, whatever
        // request code started it.
        if (resultCode == ADD_CARD_CODE) {
            // Clearing is needed because the success reply appends with addAll, so a reload
            // without it would duplicate every card.
            mDataList.clear();
            StartNewSearch();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void InitData() {
        mDataList = new ArrayList<bankcardlist>();
    }

    private void InitView() {
        initActionBar(true, R.string.title_activity_bankcard, 0, null);
        ab_add_lin = (LinearLayout) findViewById(R.id.ab_add_lin);
        ab_add_lin.setOnClickListener(clickListener);
        mListView = (MyListView) findViewById(R.id.ab_list);
        mListView.setOnItemClickListener(this);
        mAdapter = new BankcardlistAdapter(mContext.get(), mDataList, from);
        mAdapter.setBankcardlistAdapterItemListener(this);
        mListView.setAdapter(mAdapter);
    }

    /**
     * 发起新查询
     */
    private void StartNewSearch() {
        showMyDialog();
        // The thread gets the handler, this activity and from, and answers on mHandler with 105,
        // 106 or 99999.
        new BankcardThread(mHandler, this, from).start();
    }

    /**
     * 获取银行卡列表失败
     */
    private void Get_CargoReceive_Failed() {
        final MessageDialog msgDialog = new MessageDialog.Builder(this).create();
        msgDialog.show();
        // The dialog cannot be dismissed by touch or back, so the user must pick Cancel or Retry.
        msgDialog.setCanceledOnTouchOutside(false);
        msgDialog.setCancelable(false);
        msgDialog.Init(R.string.error_loading_failed);
        msgDialog.setButton(R.string.cancel, new View.OnClickListener() {
            public void onClick(View v) {
                msgDialog.dismiss();
            }
        }, R.string.retry_again, new View.OnClickListener() {
            public void onClick(View v) {
                msgDialog.dismiss();
                StartNewSearch();
            }
        });
    }

    /**
     * 解绑银行卡异常
     */
    private void Get_Unbundlingbank_Failed() {
        final MessageDialog msgDialog = new MessageDialog.Builder(this).create();
        msgDialog.show();
        msgDialog.setCanceledOnTouchOutside(false);
        msgDialog.setCancelable(false);
        msgDialog.Init(R.string.sub_fail);
        msgDialog.setButton(R.string.cancel, new View.OnClickListener() {
            public void onClick(View v) {
                msgDialog.dismiss();
            }
        }, R.string.retry_again, new View.OnClickListener() {
            public void onClick(View v) {
                msgDialog.dismiss();
                // The retry unbinds card_id, the card last confirmed in accept().
                new UnbundlingbankThread(card_id, mHandler, BankcardActivity.this).start();
            }
        });
    }

    /**
     * 解绑银行卡成功
     */
    private void Get_Unbundlingbank_Success() {
        // The list is emptied and reloaded so the unbound card disappears. The progress dialog
        // opened here stays up, because the handler returns before hiding it.
        mDataList.clear();
        StartNewSearch();
        ShowMsgDialog(getResources().getString(R.string.revoke_card_suss));

    }

    private View contentView;
    /**
     * The handler is bound to the looper of the thread that builds the activity, so worker threads
     * post results here rather than touching views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case Get_Mywallet_Success:
                        // 获取银行卡列表成功
                        mDataList.addAll((List<bankcardlist>) msg.obj);
                        mAdapter.notifyDataSetChanged();
                        break;

                    case Get_Mywallet_Failed:
                        Get_CargoReceive_Failed();
                        break;
                    // Code 99999 carries a ready-made error text in msg.obj.
                    case 99999:
                        hideDialog();
                        ShowMsgDialog((String) msg.obj);
                        break;
                    case Get_Unbundlingbank_Success:
                        Get_Unbundlingbank_Success();
                        return;
                    case Get_Unbundlingbank_Failed:
                        Get_Unbundlingbank_Failed();
                        break;

                    default:
                        break;
                }
                // Runs for every message except an unbind success, including unknown codes, so any
                // other reply closes the progress dialog; after an unbind success the reload keeps it open.
                hideDialog();
            } catch (Exception e) {
                // Any exception while handling a reply is only printed; the dialog state is left
                // as it was.
                e.printStackTrace();
            }
        }
    };
    /**
     * This is set by accept() and read later by the confirm and retry listeners.
     */
    private int card_id;

    /**
     * 添加银行卡按钮监听
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        public void onClick(View v) {
            if (v.getId() == R.id.ab_add_lin) {

                // 添加银行卡
                Intent addIntent = new Intent(mContext.get(), BankAddActivity.class);
                // The add screen must return result code 101 for onActivityResult to reload the
                // list.
                startActivityForResult(addIntent, ADD_CARD_CODE);

            }
        }
    };

    @Override
    public void accept(int bank_card_id, String card_no) {
        // The id is kept in a field because the confirm dialog and a later retry both start the
        // unbind with it.
        card_id = bank_card_id;
        Log.e("点击", "banckid=" + bank_card_id);
        Log.e("点击", "card_no=" + card_no);
        final MessageDialog msgDialog = new MessageDialog.Builder(this).create();
        msgDialog.show();
        msgDialog.setCanceledOnTouchOutside(false);
        msgDialog.setCancelable(false);
        // The card number from the adapter is shown in brackets so the user can check which card
        // will be removed.
        msgDialog.Init("确定要删除银行卡?" + "\n" + "【" + card_no + "】");
        msgDialog.setButton(R.string.isSure_canccel_cancel, new View.OnClickListener() {
            public void onClick(View v) {
                msgDialog.dismiss();
            }
        }, R.string.isSure_canccel_OK, new View.OnClickListener() {
            public void onClick(View v) {
                msgDialog.dismiss();
                new UnbundlingbankThread(card_id, mHandler, BankcardActivity.this).start();
            }
        });

    }

    @Override
    public void openpass(int bank_card_id, String card_no, String name, String bank, String cpcn_no, int bank_id) {
        // 点击进入修改页；
        Intent intent = new Intent(this, BankAddActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("bank_card_id", bank_card_id);
        bundle.putString("card_no", card_no);
        bundle.putString("name", name);
        bundle.putString("bank", bank);
        bundle.putString("cpcn_no", cpcn_no);
        bundle.putInt("bank_id", bank_id);
        intent.putExtras(bundle);
        // This is started with request code 66. The list reloads afterwards only if the edit
        // screen returns result 101.
        startActivityForResult(intent, 66);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        // Outside from == 1, taps on rows do nothing here; unbinding and editing go through the
        // adapter callbacks.
        if (from == 1) {
            Intent intent = new Intent();
            bankcardlist infoedEntity = mDataList.get(position);
            infoedEntity.getCard_no();
            intent.putExtra("card_no", mDataList.get(position).getCard_no());
            intent.putExtra("name", mDataList.get(position).getName());
            intent.putExtra("binding_sn", mDataList.get(position).getBinding_sn());
            // The caller receives card_no, name and binding_sn of the tapped row and this screen
            // closes.
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

}
