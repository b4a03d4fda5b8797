/*
 * Renders a user's bank cards and, depending on the from mode, lets the user either pick one card
 * or revoke cards. getView binds each row through a ViewHolder. In pick mode a row tap goes to
 * ItemOnClick, which marks that card selected and reports it to the caller's handler. In revoke
 * mode the row button opens a confirmation popup whose confirm button starts a RevokeThread. That
 * thread's result comes back through mhandler, which drops the row on success and shows a toast
 * either way.
 */
package cn.pelveza.csps.activity.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelveza.csps.R;
import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.HttpUtil;
import cn.pelveza.csps.entity.ResponseError;
import cn.pelveza.csps.entity.bankcardlist;
import cn.pelveza.csps.model.thread.CommonFun;
import cn.pelveza.csps.view.ComPopUpWindow;
import cn.pelveza.csps.view.LoadingDialog;

import com.google.gson.Gson;

import java.util.List;

public class BankCardAdapter extends BaseBaseAdapter<bankcardlist> {

    /**
     * Display mode set by the caller: 0 makes rows selectable, 1 shows the revoke button, and any
     * other value does neither.
     */
    private int from;
    /**
     * Popup for the latest revoke tap, shared with the button callbacks built in BtnOnClick so
     * that they can dismiss it.
     */
    private ComPopUpWindow comPopUpWindow;
    private Handler handler;
    private LoadingDialog loadingDialog;
    private int[] bankIcons = {
            R.drawable.about_us,
            R.drawable.chinesebank,
            R.drawable.about_us,
            R.drawable.about_us,
            R.drawable.about_us,
            R.drawable.about_us,
    };

    public int[] getBankIcons() {
        return bankIcons;
    }

    public void setBankIcons(int[] bankIcons) {
        this.bankIcons = bankIcons;
    }

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * the adapter. RevokeThread posts here, so the list is changed there and not on the worker;
     * what carries the row position and obj the outcome text.
     */
    Handler mhandler = new Handler() {
        public void handleMessage(Message msg) {
            hideDialog();
            String msgStr = (String) msg.obj;
            int position = msg.what;
            // An empty string means the revoke succeeded: the success text replaces it and the row
            // is removed. Any other text is shown as an error; RevokeThread never posts a null
            // obj.
            if (msgStr.isEmpty()) {
                msgStr = context.getString(R.string.revoke_card_suss);
                // Removes by the index captured when the row was bound, not by card identity.
                list.remove(position);
                notifyDataSetChanged();
            }
            ShowToast(msgStr, Toast.LENGTH_SHORT);
        }
    };

    public BankCardAdapter(List<bankcardlist> list, Context context, Handler handler, int from) {
        super(list, context);
        this.handler = handler;
        this.from = from;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_bank_card, null);
            holder.iv_bank_icon = (ImageView) convertView
                    .findViewById(R.id.iv_bank_icon);
            holder.tv_card_username = (TextView) convertView
                    .findViewById(R.id.tv_card_username);
            holder.tv_revoke_btn = (Button) convertView
                    .findViewById(R.id.tv_revoke_btn);
            holder.tv_card_num = (TextView) convertView
                    .findViewById(R.id.tv_card_num);
            holder.liout_bank_list = (LinearLayout) convertView
                    .findViewById(R.id.liout_bank_list);
            holder.tv_card_username = (TextView) convertView
                    .findViewById(R.id.tv_card_username);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        bankcardlist c = getItem(position);
        int visble;
        // The listener is attached only in revoke mode and is replaced on every bind, so a
        // recycled button targets the card it now shows.
        if (from == 1) {//删除
            visble = View.VISIBLE;
            holder.tv_revoke_btn.setOnClickListener(new BtnOnClick(c, position));
        } else {//不删除
            visble = View.GONE;
        }
        holder.tv_revoke_btn.setVisibility(visble);
        int res = -1;
        // The card marked by ItemOnClick gets the red background shape; every other card gets the
        // white one.
        if (c.isSelect()) {
            res = R.drawable.shape_bank_list_red;
        } else {
            res = R.drawable.shape_bank_list_white;
        }
        holder.liout_bank_list.setBackgroundResource(res);
        holder.tv_card_username.setText(c.getName());
        holder.iv_bank_icon.setImageResource(CommonFun.getBankRes(c.getBank(), context));
        // Shows the stat prefix plus the last four digits, for example "6222020012345678" gives
        // the prefix plus "5678".
        holder.tv_card_num.setText(context.getString(R.string.stat) + getCardNo(c.getCard_no()));
        holder.tv_card_username.setText(c.getName());
        if (from == 0) {//选银行卡
            convertView.setOnClickListener(new ItemOnClick(c));
        }

        return convertView;
    }

    /**
     * Keeps at most the last four characters: a length of 16 gives substring(12, 16), and four or
     * fewer characters are returned whole. cardNo must not be null, or length() throws.
     */
    private String getCardNo(String cardNo) {
        int length = cardNo.length();
        if (length > 4) {
            return cardNo.substring(length - 4, length);
        }
        return cardNo;
    }

    class ItemOnClick implements View.OnClickListener {
        bankcardlist card;

        public ItemOnClick(bankcardlist card) {
            this.card = card;
        }

        @Override
        public void onClick(View v) {
            //选择卡的逻辑
            for (int i = 0; i < list.size(); i++) {
                bankcardlist bankcardlist = list.get(i);
                // Matches by reference, so only the exact object bound to the tapped row is
                // selected and every other card is cleared.
                if (bankcardlist == card) {
                    bankcardlist.setSelect(true);
                } else {
                    bankcardlist.setSelect(false);
                }
            }
            BankCardAdapter.this.notifyDataSetChanged();
            // Notifies after the loop so that all rows redraw with their new backgrounds, then
            // hands the card to the caller as message 120.
            handler.obtainMessage(120, card).sendToTarget();
        }
    }

    class BtnOnClick implements View.OnClickListener {
        bankcardlist card;
        int position;

        public BtnOnClick(bankcardlist card, int position) {
            this.card = card;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            comPopUpWindow = new ComPopUpWindow(context);
            TextView mview = new TextView(context);
            mview.setTextSize(18);
            mview.setTextColor(context.getResources().getColor(R.color.main_text_color));
            mview.setText("确定要删除银行卡?\n" + "【" + context.getString(R.string.stat) + getCardNo(card.getCard_no()) + "】");
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            mview.setLayoutParams(params);
            mview.setGravity(Gravity.CENTER);
            mview.setPadding(10, 10, 10, 10);
            // The positive button carries the cancel label and only closes the popup; the negative
            // button carries the confirm label and starts the revoke.
            comPopUpWindow.setTitle(context.getString(R.string.revoke_card))
                    .setPositiveButtonStr(context.getString(R.string.cancel), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (comPopUpWindow != null
                                    && comPopUpWindow.isShowing()) {
                                comPopUpWindow.dismiss();
                            }
                        }
                    })
                    .setNegativeButtonStr(context.getString(R.string.sure), new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The loading dialog is shown before the thread starts, so it is up
                            // before mhandler's hideDialog can run.
                            comPopUpWindow.dismiss();
                            showMyDialog(context.getString(R.string.revokeing));
                            new RevokeThread(card.getBank_card_id(), position).start();//撤销银行卡

                        }
                    }).setMidView(mview)
                    .InitView()
                    .showAtLocation(v, Gravity.CENTER, 0, 0);
        }
    }

    class RevokeThread extends Thread {

        int card_id;
        int position;

        public RevokeThread(int card_id, int position) {
            this.card_id = card_id;
            this.position = position;
        }

        @Override
        public void run() {
            // The card id is appended directly to the URL, for example id 15 appends "15".
            String url = CommonUtil.URL_REVOKE_CARD + card_id;
            String resp = HttpUtil.connectSerGet(url);
            String msg;
            if (resp != null) {
                //返回的请求有问题需要统一处理
                String errorMsg = null;
                // A body that parses to a ResponseError with a message is replaced by that
                // message. A parse failure is ignored and the raw body is kept, so an empty body
                // passes through as the success signal.
                try {
                    errorMsg = new Gson().fromJson(resp, ResponseError.class).getMessage();
                } catch (Exception e) {

                }
                if (errorMsg != null) {
                    resp = errorMsg;
                }
                msg = resp;
            } else {
                // A null response is reported with the connection-failure text.
                msg = context.getString(R.string.connection_fail);
            }
            mhandler.obtainMessage(position, msg).sendToTarget();
        }
    }

    class ViewHolder {
        private ImageView iv_bank_icon;
        private TextView tv_card_username;
        private Button tv_revoke_btn;
        private TextView tv_card_num;
        private LinearLayout liout_bank_list;

    }
}
