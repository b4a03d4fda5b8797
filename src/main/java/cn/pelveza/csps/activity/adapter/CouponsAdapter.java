/*
 * Binds coupon records into rows showing face value, expiry date and a status label. A coupon with
 * status 1 also gets a transfer action that passes its face value and id to the CouponsListener.
 * Status decides the text colors and which of three stamp images show. Rows are recycled through a
 * ViewHolder kept in the view's tag.
 */
package cn.pelveza.csps.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pelveza.csps.R;
import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.entity.CouponsBean;

import java.util.List;

public class CouponsAdapter extends BaseAdapter {
    private CouponsListener mListener;
    private ViewHolder viewHolder;
    private Context mContext;
    /**
     * Kept by reference, so the caller's list is what the row count and binding read.
     */
    private List<CouponsBean> mDataList;
    private LayoutInflater mLayoutInflater;



    public CouponsAdapter(Context context, List<CouponsBean> dataList) {
        this.mContext = context;
        this.mDataList = dataList;
        this.mLayoutInflater = LayoutInflater.from(mContext);
    }


    public void setCouponsListener(CouponsListener mListener) {
        // Set this before any status-1 row can be tapped, since that row's click handler calls the
        // listener directly.
        this.mListener = mListener;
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
        // Keeps the BaseAdapter default of one view type, so every recycled view can be rebound as
        // any coupon.
        return super.getViewTypeCount();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Only a newly inflated row gets a new holder; recycled views reuse the one in their
            // tag.
            viewHolder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.coupons_item, null);

            viewHolder.tv_cson_money = (TextView) convertView.findViewById(R.id.tv_cson_money);
            viewHolder.tv_coupson_time = (TextView) convertView.findViewById(R.id.tv_coupson_time);
            viewHolder.tv_coupson_name = (TextView) convertView.findViewById(R.id.tv_coupson_name);
            viewHolder.tv_couponse_onm = (TextView) convertView.findViewById(R.id.tv_couponse_onm);
            viewHolder.tv_isno = (TextView) convertView.findViewById(R.id.tv_isno);
            viewHolder.img_couponse_no_usee = (ImageView) convertView.findViewById(R.id.img_couponse_no_usee);
            viewHolder.img_couponse_use = (ImageView) convertView.findViewById(R.id.img_couponse_use);
            viewHolder.img_couponse_guoqi = (ImageView) convertView.findViewById(R.id.img_couponse_guoqi);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Declared final so the click handler below captures this row's coupon.
        final CouponsBean bean=mDataList.get(position);
        viewHolder.tv_cson_money.setText("￥" + bean.getFace_money());
        viewHolder.tv_coupson_time.setText("有效期至：" +  CommonUtil.DateString(bean.getOverdue_time()));
        viewHolder.tv_couponse_onm.setText(getStatus(bean.getStatus()));
        // Only status 1 gets the action label; every other status clears the text so a recycled
        // row drops the previous coupon's label.
        viewHolder.tv_isno.setText(bean.getStatus() == 1 ? "转赠" : "");
        // Passing null for other statuses removes the handler a recycled view may still hold from
        // a status-1 coupon.
        viewHolder.tv_isno.setOnClickListener(bean.getStatus() != 1 ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.Onemoreone(bean.getFace_money(), bean.getId());
            }
        });
        // Statuses 1, 3 and 4 each set the text colors of the row.
        if (mDataList.get(position).getStatus() == 1) {
            // Status 1 hides all three stamps; status 3 shows only the second one and status 4
            // only the middle one, each time with black text.
            viewHolder.tv_coupson_name.setTextColor(0xffff2257);
            viewHolder.tv_cson_money.setTextColor(0xffff2257);
            viewHolder.img_couponse_use.setVisibility(View.INVISIBLE);
            viewHolder.img_couponse_guoqi.setVisibility(View.INVISIBLE);
            viewHolder.img_couponse_no_usee.setVisibility(View.INVISIBLE);
        }
        // For any status other than 1, 3 or 4, none of these blocks runs, so a recycled row keeps
        // the colors and stamps of the coupon it showed before.
        if (bean.getStatus() == 3) {
            viewHolder.tv_coupson_name.setTextColor(0xff000000);
            viewHolder.tv_cson_money.setTextColor(0xff000000);
            viewHolder.img_couponse_guoqi.setVisibility(View.VISIBLE);
            viewHolder.img_couponse_use.setVisibility(View.INVISIBLE);
            viewHolder.img_couponse_no_usee.setVisibility(View.INVISIBLE);
        }
        if (bean.getStatus() == 4) {
            viewHolder.tv_coupson_name.setTextColor(0xff000000);
            viewHolder.tv_cson_money.setTextColor(0xff000000);
            viewHolder.img_couponse_use.setVisibility(View.VISIBLE);
            viewHolder.img_couponse_guoqi.setVisibility(View.INVISIBLE);
            viewHolder.img_couponse_no_usee.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    private String getStatus(int status) {
        // Starts empty, so any status other than 1, 3 or 4, for example 2, yields an empty label.
        String sta = "";
        if (status == 1) {
            sta = "未使用";
        } else if (status == 3) {
            sta = "已过期";
        } else if (status == 4) {
            sta = "已转赠";
        }

        return sta;
    }


    /**
     * Called only from the handler on status-1 rows, with the coupon's face value and id.
     */
    public interface CouponsListener {
        public void Onemoreone(double price, int id);
    }

    private class ViewHolder {
        public TextView tv_cson_money, tv_coupson_name, tv_coupson_time, tv_couponse_onm, tv_isno;
        public ImageView img_couponse_no_usee, img_couponse_use, img_couponse_guoqi;
    }
}
