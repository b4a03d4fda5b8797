/*
 * Shows a list of UploadImgInfo images as ViewPager pages, one zoomable PhotoView per entry,
 * loaded through Glide. instantiateItem builds a page, attaches it to the container and returns
 * that same view as the page key. isViewFromObject matches pages by identity against that key, and
 * destroyItem uses the key to find and detach the child. The page count is read from the list size
 * on each call.
 */
package cn.pelveza.csps.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import cn.pelveza.csps.bean.UploadImgInfo;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;

import java.util.List;

public class ImagesLookPagerAdapter extends PagerAdapter {
    private int positions;
    private List<UploadImgInfo> mList;
    private Context context;
    /**
     * Shared by all pages: each tap on any page flips it.
     */
    private boolean isFull = false;


    public ImagesLookPagerAdapter(Context context, List<UploadImgInfo> mList, int positions){
        this.context = context;
        this.mList = mList;
        this.positions = positions;
    }


    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view == o;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Guards against a null list and against positions past the end of the list.
        if(mList != null && position < mList.size()){
            UploadImgInfo infoBean = mList.get(position);
            if(infoBean != null){
                PhotoView itemView = new PhotoView(context);

                String path = "";
                // The local path wins when it is non-empty; otherwise the remote path is loaded.
                // For example, locPath "" with httpPath set loads httpPath.
                if(!TextUtils.isEmpty(infoBean.locPath)){
                    path = infoBean.locPath;
                }else{
                    path = infoBean.httpPath;
                }
                Glide.with(context).load(path).into(itemView);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(!isFull){
                            isFull = true;
                        }else{
                            isFull = false;
                        }
                    }
                });

                container.addView(itemView);
                return itemView;
            }
        }

        // Reached when the list is null, the position is out of range or the entry is null.
        return null;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        if (null!=object){
            int childcount = container.getChildCount();
            for (int index=0;index<childcount;index++){
                View childView = container.getChildAt(index);
                // Matches by identity and stops at the first match, so only that one page is
                // detached.
                if(childView==object){
                    container.removeView(childView);
                    break;
                }
            }
        }
    }
}
