/*
 * Binds bank-card rows whose revoke button and pass-pay views depend on the from mode and on each
 * card's binding_status. The adapter does not handle taps itself: getView forwards both buttons to
 * a BankcardlistAdapterItemListener set by the caller, passing the card's id and details. It
 * extends BaseAdapter directly and keeps its own list and inflater.
 */
package cn.pelveza.csps.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelveza.csps.R;
import cn.pelveza.csps.entity.bankcardlist;
import cn.pelveza.csps.model.thread.CommonFun;

import java.util.List;

public class BankcardlistAdapter extends BaseAdapter {
    /**
     * Optional; while it is null, taps on both buttons are ignored.
     */
    private BankcardlistAdapterItemListener mListener;
    public void setBankcardlistAdapterItemListener(BankcardlistAdapterItemListener listener) {
        mListener = listener;
    }

    public interface BankcardlistAdapterItemListener {
        /**
         * Called from the revoke button with the card id and the full card number.
         */
        void accept(int cardid, String s);
        /**
         * Called from tv_pass_pay with the card's id, number, name, bank, cpcn number and bank id;
         * getBank() fills the banklogo parameter.
         */
        void openpass(int cardid, String cardno, String name, String banklogo, String cpcnno, int bankid);
    }

    private Context mContext;
    private List<bankcardlist> mDataList;
    private LayoutInflater mLayoutInflater;
    private int from;
    /**
     * A single holder field is reused across calls; each getView overwrites it first, so it only
     * refers to the row being bound.
     */
    private ViewHolder viewHolder;

    public BankcardlistAdapter(Context mContext, List<bankcardlist> mDataList, int from) {
        this.mContext = mContext;
        this.mDataList = mDataList;
        this.from = from;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.item_banklist_card, null);
            viewHolder.iv_bank_icon = (ImageView) convertView
                    .findViewById(R.id.iv_bank_iconlist);
            viewHolder.img_pass_pay = (ImageView) convertView
                    .findViewById(R.id.img_pass_pay);
            viewHolder.tv_card_username = (TextView) convertView
                    .findViewById(R.id.tv_card_usernamelist);
            viewHolder.tv_revoke_btn = (TextView) convertView
                    .findViewById(R.id.tv_revoke_btnlist);
            viewHolder.tv_card_num = (TextView) convertView
                    .findViewById(R.id.tv_card_numlist);
            viewHolder.tv_pass_pay = (TextView) convertView
                    .findViewById(R.id.tv_pass_pay);
            viewHolder.liout_bank_list = (LinearLayout) convertView
                    .findViewById(R.id.liout_bank_listlist);
            viewHolder.tv_card_username = (TextView) convertView
                    .findViewById(R.id.tv_card_usernamelist);


            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final bankcardlist  card = mDataList.get(position);

        // Mode 1 hides revoke. Status 1 shows the pass-pay icon and status 0 hides both pay views.
        // Any other status or mode leaves the visibilities as the inflated or recycled view had
        // them.
        if(from == 1){
            viewHolder.tv_revoke_btn.setVisibility(View.GONE);
            if(card.getBinding_status() ==0){
                viewHolder.img_pass_pay.setVisibility(View.GONE);
                viewHolder.tv_pass_pay.setVisibility(View.GONE);
            }else if(card.getBinding_status() ==1){
                viewHolder.img_pass_pay.setVisibility(View.VISIBLE);
                viewHolder.tv_pass_pay.setVisibility(View.GONE);
            }
        }else if(from == 2){
            if(card.getBinding_status() ==0){
                viewHolder.tv_revoke_btn.setVisibility(View.VISIBLE);
                viewHolder.img_pass_pay.setVisibility(View.GONE);
                viewHolder.tv_pass_pay.setVisibility(View.VISIBLE);
            }else if(card.getBinding_status() ==1){
                viewHolder.tv_revoke_btn.setVisibility(View.VISIBLE);
                viewHolder.img_pass_pay.setVisibility(View.VISIBLE);
                viewHolder.tv_pass_pay.setVisibility(View.GONE);
            }
        }

        viewHolder.iv_bank_icon.setImageResource(CommonFun.getBankRes(card.getBank(), mContext));
        viewHolder.tv_card_username.setText(card.getName());
        viewHolder.tv_card_num.setText(mContext.getString(R.string.stat) + getCardNo(card.getCard_no()));


        // Listeners are rebound on every call so that a recycled row reports the card at its
        // current position.
        viewHolder.tv_revoke_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.accept(card.getBank_card_id(),card.getCard_no());
                }
            }
        });

        viewHolder.tv_pass_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.openpass(card.getBank_card_id(),card.getCard_no(),card.getName(),card.getBank(),card.getCpcn_no(),card.getBank_id());
                }
            }
        });
        return convertView;
    }

    /**
     * Same rule as in BankCardAdapter: "6222020012345678" becomes "5678", shorter values pass
     * through, and null throws.
     */
    private String getCardNo(String cardNo) {
        int length = cardNo.length();
        if (length > 4) {
            return cardNo.substring(length - 4, length);
        }
        return cardNo;
    }

    private class ViewHolder {
        private ImageView iv_bank_icon;
        private ImageView img_pass_pay;
        private TextView tv_card_username;
        private TextView tv_revoke_btn;
        private TextView tv_card_num;
        private TextView tv_pass_pay;
        private LinearLayout liout_bank_list;

    }
}
