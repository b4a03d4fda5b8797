/*
 * Shows vehicle type options as list rows, each with name, load limit, volume, dimensions, a
 * prompt, a price and a picture. Items live in myList from MyBaseAdapter; setData replaces its
 * whole contents and calls update, and getView reads them back through getItem. Pictures load
 * through Glide from each item's URL, and a platform icon is shown when the URL is empty. Both
 * constructors set up the inflater, and one of them also keeps a Handler.
 */
package cn.pelveza.csps.activity.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pelveza.csps.R;
import cn.pelveza.csps.activity.base.MyBaseAdapter;
import cn.pelveza.csps.entity.Seclrctcartype;

import com.bumptech.glide.Glide;

import java.util.List;

public class SelectcartypeAdapter extends MyBaseAdapter<Seclrctcartype> {
    private LayoutInflater inflater;

    /**
     * Stays null when built with the one-argument constructor or given a null handler; nothing in
     * this class reads it.
     */
    private Handler mhandler;

    public SelectcartypeAdapter(Context context, Handler mhandler) {
        super(context);
        if (mhandler != null) {
            this.mhandler = mhandler;
        }
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public SelectcartypeAdapter(Context context) {
        super(context);
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    /**
     * Clears before adding, so only the new list is shown; a null list makes addAll throw after
     * the old contents are already gone.
     */
    public void setData(List<Seclrctcartype> list) {
        myList.clear();
        myList.addAll(list);
        update();
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.selectvaretypeitem, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Seclrctcartype entity = getItem(position);
        holder.tv_select_caretype.setText(entity.getName());
        // Load, volume and dimensions are joined with unit suffixes, so length 4.2, width 2.0 and
        // height 2.1 read as 4.2*, 2.0* and 2.1m across three views.
        holder.tv_selec_load1.setText(entity.getLimit_weight() + "T/");
        holder.tv_selec_volume.setText(entity.getVolume() + "M³");
        holder.tv_log.setText(entity.getLength() + "*");
        holder.tv_wide.setText(entity.getWidth() + "*");
        holder.tv_high.setText(entity.getHeight() + "m");
        holder.tv_car_beyond_prompt.setText(entity.getBeyond_prompt());
        // Appending an empty string turns the price into a String whatever type the getter
        // returns.
        holder.tv_care_price.setText(entity.getCar_price() + "");

        // Glide's into replaces any request still running on the view, so a recycled row does not
        // end up with the previous item's picture.
        if (!TextUtils.isEmpty(entity.getUrl())){
            // Exceptions thrown while starting the load are printed, and the image view is left as
            // it was.
            try {
                Glide.with(context)
                        .load(entity.getUrl())
                        .into(holder.img_car_types);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else {
            // Without a URL a built-in platform icon is shown, which also covers any picture left
            // from the row's previous item.
            holder.img_car_types.setImageResource(android.R.drawable.ic_delete);
        }
        return convertView;
    }

    /**
     * Looks up all nine views once, when the row is first inflated.
     */
    public class ViewHolder {
        private ImageView img_car_types;
        private TextView tv_select_caretype;
        private TextView tv_selec_load1;
        private TextView tv_selec_volume;
        private TextView tv_log;
        private TextView tv_wide;
        private TextView tv_high;
        private TextView tv_car_beyond_prompt;
        private TextView tv_care_price;


        public ViewHolder(View view) {
            img_car_types = (ImageView) view.findViewById(R.id.img_car_types);
            tv_select_caretype = (TextView) view.findViewById(R.id.tv_select_caretype);
            tv_selec_load1 = (TextView) view.findViewById(R.id.tv_selec_load1);
            tv_selec_volume = (TextView) view.findViewById(R.id.tv_selec_volume);
            tv_log = (TextView) view.findViewById(R.id.tv_log);
            tv_wide = (TextView) view.findViewById(R.id.tv_wide);
            tv_high = (TextView) view.findViewById(R.id.tv_high);
            tv_car_beyond_prompt = (TextView) view.findViewById(R.id.tv_car_beyond_prompt);
            tv_care_price = (TextView) view.findViewById(R.id.tv_care_price);
        }
    }
}
