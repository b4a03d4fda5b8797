/*
 * Binds a list of ThirdProductTypeMapEntity items to rows of the mallgoods_item layout, reusing
 * recycled rows through a ViewHolder kept in each row's tag. Each row shows the item's picture,
 * loaded by LoadImage, along with its name, its points, a struck-through price and an optional
 * badge chosen by the item's mark. getCount and getItem read the same list that getView binds, so
 * the list's size and order decide the rows.
 */
package cn.pelveza.csps.activity;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pelveza.csps.R;
import cn.pelveza.csps.common.LoadImage;
import cn.pelveza.csps.entity.ThirdProductTypeMapEntity;

import java.util.List;

/**
 * 子列表的Adapter
 */
public class ExpandChildAdapter extends BaseAdapter {
    private LayoutInflater mLayoutInflater;

    private List<ThirdProductTypeMapEntity> data;
    private Context context;
    private LoadImage mLoadImage; 
    public ExpandChildAdapter(Context context,
            List<ThirdProductTypeMapEntity> data) {
        // The list is stored by reference, so changes the owner makes to it appear after
        // notifyDataSetChanged.
        this.data = data;
        this.context = context;
        this.mLayoutInflater = LayoutInflater.from(context);
        this.mLoadImage = new LoadImage(context);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are row positions, so an id belongs to a place in the list, not to an item.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	View dynamic_convertView = null;
        ViewHolder viewHolder ;
        // A new row is inflated and its child views are looked up once. A recycled row reuses the
        // holder from its tag, so every view below must be set again for the new item.
        if (convertView == null) {
        	viewHolder = new ViewHolder();
			dynamic_convertView = mLayoutInflater.inflate(R.layout.mallgoods_item, null);
			viewHolder.img_mall_goods_piction = (ImageView) dynamic_convertView.findViewById(R.id.img_mall_goods_piction);
			viewHolder.img_mall_Commodity_classification = (ImageView) dynamic_convertView.findViewById(R.id.img_mall_Commodity_classification);
			viewHolder.tv_mall_goods_name = (TextView) dynamic_convertView.findViewById(R.id.tv_mall_goods_name);
			viewHolder.tv_mall_goods_price = (TextView)dynamic_convertView.findViewById(R.id.tv_mall_goods_price);
			viewHolder.tv_mall_wind_express = (TextView)dynamic_convertView.findViewById(R.id.tv_mall_wind_express);
			dynamic_convertView.setTag(viewHolder);
        }else{
        	viewHolder = (ViewHolder) convertView.getTag();
        	dynamic_convertView = convertView;
        }
        ThirdProductTypeMapEntity objectn = data.get(position);
        
        String imageurl = objectn.getImage_url();
        
        if(imageurl != null && !imageurl.isEmpty() && !imageurl.equals("")){
			// The tag records the URL this image view was last asked to show. When the URL is null
			// or empty, the tag and the image are cleared.
			viewHolder.img_mall_goods_piction.setTag(imageurl);//图片加载
			// Loading is handed to LoadImage.geBitmap together with the target view.
			mLoadImage.geBitmap(imageurl, viewHolder.img_mall_goods_piction);
		}else{
			viewHolder.img_mall_goods_piction.setTag(null);
			viewHolder.img_mall_goods_piction.setImageDrawable(null);
		}
        viewHolder.tv_mall_goods_name.setText(objectn.getName());
        // With an integral_num of 30 this reads "风快积分：30个". The price gets "元" appended.
        viewHolder.tv_mall_wind_express.setText("风快积分："+objectn.getIntegral_num()+"个");//积分
        viewHolder.tv_mall_goods_price.setText((objectn.getPrice()) +"元");
        // setFlags replaces the paint's whole flag set with strike-through alone. The flag stays
        // on the recycled view's paint.
        viewHolder.tv_mall_goods_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
		//给分类图片赋值
		if(objectn.getMark() == 0){
			viewHolder.img_mall_Commodity_classification.setVisibility(View.GONE);
		}else{
			viewHolder.img_mall_Commodity_classification.setVisibility(View.VISIBLE);
			if(objectn.getMark() == 1){//推荐
				viewHolder.img_mall_Commodity_classification.setImageResource(R.drawable.img_mygoods_tuijian);
			}else if(objectn.getMark() == 2){//热门
				viewHolder.img_mall_Commodity_classification.setImageResource(R.drawable.img_mygoods_reimen);
			}else if(objectn.getMark() == 3){//热销
				viewHolder.img_mall_Commodity_classification.setImageResource(R.drawable.img_mygoods_hot);
			}
		}
       
        return  dynamic_convertView;
    }
    /**
     * Holds one row's child views so a recycled row skips findViewById.
     */
    private class ViewHolder {
    	 public  ImageView img_mall_goods_piction;//商品图片
         public  ImageView img_mall_Commodity_classification;//商品分类推荐图片 
         public  TextView tv_mall_goods_name; //商品名称
         public  TextView tv_mall_goods_price;//原价
         public  TextView tv_mall_wind_express;//风快积分
    }
}
