/*
 * Renders account transactions as list rows with date, time, direction, a type or counterparty
 * label, a signed amount and the remaining balance. getView first sets labels from the order type
 * and then rewrites them from the direction field, where type 1 means income. The second block
 * therefore decides what most rows finally show. Amounts and balances are rounded half-up to two
 * decimals, and the amount is signed and coloured by direction. Rows are reused through a
 * ViewHolder kept in the view tag, and every text field is written on each bind.
 */
package cn.pelveza.csps.activity.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.pelveza.csps.R;
import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.entity.Transaction;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.List;

public class TransAdapter extends BaseAdapter {

    /**
     * Kept through setTransListener; TransListener declares no methods.
     */
    private TransListener mListener;

    private Context mContext;
    private List<Transaction> mDataList;
    private LayoutInflater mLayoutInflater;
    private ViewHolder viewHolder;

    public void setTransListener(TransListener listener) {

        mListener = listener;
    }

    public TransAdapter(Context mContext, List<Transaction> list) {

        this.mContext = mContext;
        this.mDataList = list;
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
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Delegates to BaseAdapter, which reports a single view type, so any recycled row fits any
        // position.
        return super.getViewTypeCount();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        View rowView = view;
        if (rowView == null) {
            viewHolder = new ViewHolder();
            rowView = (View) mLayoutInflater
                    .inflate(R.layout.trans_list_item, null);

            viewHolder.tv_date = (TextView) rowView.findViewById(R.id.tv_date);

            viewHolder.tv_time = (TextView) rowView
                    .findViewById(R.id.tv_time);

            viewHolder.tv_type = (TextView) rowView
                    .findViewById(R.id.tv_type);

            viewHolder.tv_trans = (TextView) rowView
                    .findViewById(R.id.tv_trans);

            viewHolder.tv_remain = (TextView) rowView
                    .findViewById(R.id.tv_remain);

            viewHolder.tv_name = (TextView) rowView
                    .findViewById(R.id.tv_name);
            rowView.setTag(viewHolder);
        } else {
            // Reads the tag from view, which is the same object as rowView on this branch.
            viewHolder = (ViewHolder) view.getTag();
        }
        Transaction transaction = mDataList.get(position);

        // Date and time both come from create_time, and getDate needs at least eight characters.
        viewHolder.tv_date.setText(getDate(transaction.getCreate_time()));
        viewHolder.tv_time.setText(CommonUtil.ShortString(transaction.getCreate_time()));
        // tv_type starts as the income or expenditure word from getType, and the branches below
        // may overwrite it.
        viewHolder.tv_type.setText(getType(transaction.getType()));
        // Order type 4 uses the name and 3 the carriage name, cut to six characters plus two dots,
        // and null shows the text null. The direction block below sets tv_name in every case, so
        // the name set here does not stay on screen. Of the type labels set in this chain, only
        // order 8 on income and order 7 on other directions remain.
        if (transaction.getOrderType() == 4) {
            if (transaction.getName() != null) {
                viewHolder.tv_name.setText(transaction.getName().length() > 6 ? transaction.getName().substring(0, 6) + ".." : transaction.getName());
            } else {
                viewHolder.tv_name.setText("null");
            }
        } else if (transaction.getOrderType() == 3) {
            if (transaction.getCarriage_name() != null) {
                viewHolder.tv_name.setText(transaction.getCarriage_name().length() > 6 ? transaction.getCarriage_name().substring(0, 6) + ".." : transaction.getCarriage_name());
            } else {
                viewHolder.tv_name.setText("null");
            }
        } else if (transaction.getOrderType() == 2) {
            viewHolder.tv_type.setText("提现");

        } else if (transaction.getOrderType() == 1) {
            viewHolder.tv_type.setText("充值");
        } else if (transaction.getOrderType() == 5) {
            viewHolder.tv_type.setText("业绩收入");
        } else if (transaction.getOrderType() == 6) {
            viewHolder.tv_type.setText("业绩支出");
        } else if (transaction.getOrderType() == 7) {
            viewHolder.tv_type.setText("保险支付");
        } else if (transaction.getOrderType() == 8) {
            viewHolder.tv_type.setText("保险退款");
        } else if (transaction.getOrderType() == 11) {
            viewHolder.tv_type.setText("平台");
        } else if (transaction.getOrderType() == 13) {
            viewHolder.tv_type.setText("平台");
        } else if (transaction.getOrderType() == 15) {
            viewHolder.tv_type.setText("服务费奖励");
        } else {
            viewHolder.tv_type.setText("");
        }
        // Income: order 1 shows the recharge label with no name, order 8 keeps the label from
        // above and clears the name, and any other order shows the payer label with the full,
        // untruncated name. Other directions mirror this with order 2 (withdrawal), order 7 and
        // the payee's carriage name.
        if (transaction.getType() == 1) {
            if (transaction.getOrderType() == 1) {
                viewHolder.tv_type.setText("充值");
                viewHolder.tv_name.setText("");
            } else if (transaction.getOrderType() == 8) {

                viewHolder.tv_name.setText("");
            } else {
                viewHolder.tv_type.setText("付款方");
                if (!TextUtils.isEmpty(transaction.getName())) {
                    viewHolder.tv_name.setText(transaction.getName());
                } else {
                    viewHolder.tv_name.setText("");
                }
            }
        } else {
            if (transaction.getOrderType() == 2) {
                viewHolder.tv_type.setText("提现");
                viewHolder.tv_name.setText("");
            } else if (transaction.getOrderType() == 7) {

                viewHolder.tv_name.setText("");
            } else {
                viewHolder.tv_type.setText("收款方");
                if (!TextUtils.isEmpty(transaction.getCarriage_name())) {
                    viewHolder.tv_name.setText(transaction.getCarriage_name());
                } else {
                    viewHolder.tv_name.setText("");
                }
            }
        }

        // BigDecimal with half-up rounding to two places, and toPlainString avoids exponent
        // notation; e.g. 5 becomes 5.00 and 2.125 becomes 2.13. Income gets a plus sign and one
        // colour, and every other type a minus sign and another.
        BigDecimal bd = new BigDecimal(transaction.getAmount());
        BigDecimal bd1 = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
        String amountstr = bd1.toPlainString();
        if (transaction.getType() == 1) {
            viewHolder.tv_trans.setTextColor(0xFFFF2257);
            viewHolder.tv_trans.setText("+" + amountstr);
        } else {
            viewHolder.tv_trans.setTextColor(0xFF47ADEB);
            viewHolder.tv_trans.setText("-" + amountstr);
        }


        // The balance is rounded the same way, with no sign or colour.
        BigDecimal bdrest = new BigDecimal(transaction.getRest_amount());
        BigDecimal bdf = bdrest.setScale(2, BigDecimal.ROUND_HALF_UP);
        String reststr = bdf.toPlainString();
        viewHolder.tv_remain.setText(reststr);
        return rowView;
    }

    /**
     * Takes the characters at indexes 4 to 7 and inserts a dash after the first two, so wxyz1234
     * gives 12-34. Throws StringIndexOutOfBoundsException when the string is shorter than eight
     * characters.
     */
    private String getDate(String createTime) {
        String time = createTime.substring(4, 8);
        StringBuffer sb = new StringBuffer(time);
        sb.insert(2, '-');
        return sb.toString();
    }

    /**
     * Parses everything from index 6 on as epoch milliseconds and formats it as hours and minutes
     * in the default time zone; a non-numeric tail throws NumberFormatException.
     */
    private String getTime(String createTime) {
        String time = createTime.substring(6);
        long timeL = new Long(time).longValue();
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        return format.format(timeL);
    }

    /**
     * Maps 1 to the income word and 2 to the expenditure word; any other value gives an empty
     * string.
     */
    private String getType(int type) {
        String typeName = "";
        if (type == 1) {
            typeName = "收入";
        } else if (type == 2) {
            typeName = "支出";
        }
        return typeName;
    }

    public interface TransListener {

    }

    private class ViewHolder {
        private TextView tv_date, tv_time, tv_type, tv_trans, tv_remain,tv_name;
    }
}
