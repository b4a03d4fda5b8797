/*
 * Backs a list of Relasts entries, binding each to a row with its route, transit days, per-ton and
 * per-cubic prices, deal totals, a service-tier badge and a recommend marker. getView inflates a
 * row only when no recycled view is offered, caches its widgets in a ViewHolder kept as the view
 * tag, and rebinds every field on each call. Taps leave the row two ways: the disable block
 * reports the entry's id and status to the listener set through setMyrelealistAdapterItemListener,
 * while the modify block goes through LinOnClick, which opens EditshuttleActivity for a result.
 * That launch casts the context to Activity.
 */
package cn.pelveza.csps.activity.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelveza.csps.R;
import cn.pelveza.csps.activity.EditshuttleActivity;
import cn.pelveza.csps.entity.Relasts;

import java.util.List;

public class MyrelealistAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private List<Relasts> mDataList;
    private MyrelealistAdapterItemListener mListener;
    /**
     * Points only at the holder of the row most recently bound; every getView reassigns it, so it
     * carries nothing from one row to the next.
     */
    private ViewHolder viewHolder;

    /**
     * Receives the entry id together with its status as it was when the row was bound, leaving the
     * status change to the caller.
     */
    public interface  MyrelealistAdapterItemListener {
        void accept(int id,int status);
    }
    public void setMyrelealistAdapterItemListener(MyrelealistAdapterItemListener l) {
        mListener = l;
    }

    public MyrelealistAdapter(Context context, List<Relasts> list) {
        mContext = context;
        mDataList = list;
        mLayoutInflater = LayoutInflater.from(mContext);
    }


    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int i) {
        return mDataList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Row ids are list positions, so an entry's id changes when entries before it are added or
        // removed.
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        if(view==null){
            viewHolder = new ViewHolder();
            view = mLayoutInflater.inflate(R.layout.myrelea_list_item, null);
            viewHolder.mylese_acone = (TextView) view.findViewById(R.id.mylese_acone);
            viewHolder.area_myrela= (TextView) view.findViewById(R.id.area_myrela);
            viewHolder.toare= (TextView) view.findViewById(R.id.toare);
            viewHolder.img_annualCard_Service = (ImageView) view.findViewById(R.id.img_annualCard_Service);
            viewHolder.time_myrela= (TextView) view.findViewById(R.id.time_myrela);
            viewHolder.weight_myrela= (TextView) view.findViewById(R.id.weight_myrela);
            viewHolder.volue_myrela= (TextView) view.findViewById(R.id.volue_myrela);
            viewHolder.price_myrela= (TextView) view.findViewById(R.id.price_myrela);
            viewHolder.modify_myrela= (LinearLayout) view.findViewById(R.id.modify_myrela);
            viewHolder.score_myrela= (TextView) view.findViewById(R.id.score_myrela);
            viewHolder.disable_myrela= (LinearLayout) view.findViewById(R.id.disable_myrela);
            viewHolder.ll_changecolor= (LinearLayout) view.findViewById(R.id.ll_changecolor);
            // Captured right after inflation, before any status tint, so a recycled row that was
            // greyed can have its original background put back.
            viewHolder.defaultBg = viewHolder.ll_changecolor.getBackground();
            viewHolder.disable_myrelatwo= (LinearLayout) view.findViewById(R.id.disable_myrelatwo);
            viewHolder.ll_color= (LinearLayout) view.findViewById(R.id.ll_color);
            viewHolder.imgRecommend = (ImageView)view.findViewById(R.id.img_recommend);
            view.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) view.getTag();
        }

        final Relasts carE = mDataList.get(i);
        viewHolder.area_myrela.setText(carE.getFromArea());
        viewHolder.toare.setText(carE.getToArea());
        viewHolder.time_myrela.setText("("+carE.getAging()+" 天 )");
        viewHolder.weight_myrela.setText("重: "+carE.getWeightCargoPrice()+"元/吨");
        viewHolder.volue_myrela.setText("泡: "+carE.getJettisonPrice()+"元/方");
        viewHolder.price_myrela.setText("成交金额"+carE.getOrderAmount()+" 万");
        viewHolder.score_myrela.setText("已成交 "+carE.getOrderCount()+" 笔");
        //0-普通，1-合作，2-年卡，3-十年
        if (carE.getServiceType() == 0){
            // Service types outside 0–3 set no image, so a recycled row keeps the badge it showed
            // for its previous entry.
            viewHolder.img_annualCard_Service.setImageDrawable(mContext.getResources().getDrawable(R.drawable.img_myrelealist_putong));
        }else if (carE.getServiceType() == 1){
            viewHolder.img_annualCard_Service.setImageDrawable(mContext.getResources().getDrawable(R.drawable.img_myrelealist_hezuo));
        }else if (carE.getServiceType() == 2){
            viewHolder.img_annualCard_Service.setImageDrawable(mContext.getResources().getDrawable(R.drawable.img_myrelealist_oneyear));
        }else if (carE.getServiceType() == 3){
            viewHolder.img_annualCard_Service.setImageDrawable(mContext.getResources().getDrawable(R.drawable.img_myrelealist_tenyear));
        }
        // Resets visibility and background before the status branch, because a recycled row may
        // still be hidden and grey from a status-2 entry.
        viewHolder.disable_myrela.setVisibility(View.VISIBLE);
        viewHolder.modify_myrela.setVisibility(View.VISIBLE);
        viewHolder.ll_changecolor.setBackgroundDrawable(viewHolder.defaultBg);
        // status 2 hides the actions and greys the row
        if(carE.getStatus()==2){
            viewHolder.disable_myrela.setVisibility(View.GONE);
            viewHolder.modify_myrela.setVisibility(View.GONE);
            viewHolder.ll_changecolor.setBackgroundResource(R.color.bg_Gray);
        }else if(carE.getStatus()==0){
            viewHolder.mylese_acone.setText("启用");
        }else if(carE.getStatus()==1){
            viewHolder.mylese_acone.setText("停用");
        }
        // One listener instance serves both modify_myrela and disable_myrelatwo, but its switch
        // acts only on the modify_myrela id, so a tap on disable_myrelatwo falls through with no
        // effect.
        LinOnClick lin=new LinOnClick(i,carE);
        viewHolder.modify_myrela.setOnClickListener(lin);
        // The anonymous listener captures this bind's carE, so a reused row reports the entry it
        // currently shows; nothing is sent while no listener is set.
        viewHolder.disable_myrela.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               if (mListener != null) {
                   mListener.accept(carE.getId(),carE.getStatus());
               }

            }
        });
        viewHolder.disable_myrelatwo.setOnClickListener(lin);
        // Any nonzero level, including negative ones, shows the recommend image.
        if (carE.getLevel() != 0){
            viewHolder.imgRecommend.setVisibility(View.VISIBLE);
        } else {
            viewHolder.imgRecommend.setVisibility(View.GONE);
        }
        return view;
    }
    /**
     * Holds the row position and entry taken at bind time, so the launched edit screen receives
     * them as the "carE" and "position" extras.
     */
    class LinOnClick implements View.OnClickListener{
        private int position;
        private Relasts carE;
        public LinOnClick(int position,Relasts carE){
            this.position=position;
            this.carE=carE;
        }
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.modify_myrela:
                    // Putting the Relasts into the intent requires it to be Serializable or
                    // Parcelable; the launch uses request code 1 and throws ClassCastException if
                    // mContext is not an Activity.
                    Intent intent=new Intent(mContext,EditshuttleActivity.class);
                    intent.putExtra("carE",carE);
                    intent.putExtra("request",1);
                    intent.putExtra("position",position);
                    ((Activity)mContext).startActivityForResult(intent, 1);
                    break;
            }
        }
    }
    private class ViewHolder {
        TextView mylese_acone;
        TextView area_myrela;
        TextView toare;
        ImageView img_annualCard_Service;
        TextView time_myrela;
        TextView weight_myrela;
        TextView volue_myrela;
        TextView price_myrela;
        LinearLayout modify_myrela;
        TextView score_myrela;
        LinearLayout disable_myrela;
        LinearLayout ll_changecolor;
        Drawable defaultBg;
        LinearLayout  disable_myrelatwo;
        LinearLayout ll_color;
        ImageView imgRecommend;
    }
}
