/*
 * Shows a row of image thumbnails from a caller-owned list of UploadImgInfo, optionally followed
 * by one extra "add" cell. Each image cell loads its local path, or its http path if no local path
 * is set, with Glide. Tapping an image notifies the listener and then opens ShowImagesActivity
 * with the whole list and the tapped position. The close icon reports a removal, and the add cell
 * asks the listener to show the upload dialog. The list is held by reference, so the caller
 * changes it and then notifies the adapter.
 */
package cn.pelveza.csps.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.pelveza.csps.R;
import cn.pelveza.csps.activity.ShowImagesActivity;
import cn.pelveza.csps.bean.UploadImgInfo;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.io.Serializable;
import java.util.List;

/**
 * 图片上传adapter
 */
public class UploadImgAdapter extends RecyclerView.Adapter<UploadImgAdapter.ViewHolder> {

    /**
     * Callbacks for the three user actions; every call site checks that the listener is not null,
     * so a null listener makes cells inert.
     */
    public interface Listener {
        void showUploadImgDialog();

        void onImageInfoClick(UploadImgInfo uploadImgInfo, int position);

        void removeImage(UploadImgInfo uploadImgInfo, int position);
    }

    Context mContext;
    /**
     * Same list object the caller passed in; it is not copied, so outside changes show up on the
     * next bind or count.
     */
    List<UploadImgInfo> mImageList;
    Listener mListener;

    int mMaxImageCount;
    boolean isSupportAdd;
    boolean isSupportRemove;

    public UploadImgAdapter(Context context, List<UploadImgInfo> imageList, Listener listener,
                            int maxImageCount, boolean isSupportAdd, boolean isSupportRemove) {
        mContext = context;
        mImageList = imageList;
        mListener = listener;

        mMaxImageCount = maxImageCount;
        this.isSupportAdd = isSupportAdd;
        this.isSupportRemove = isSupportRemove;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_add_image, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // Positions below the list size are image cells; the one position past the end exists only
        // when getItemCount adds the add cell.
        if (position < mImageList.size()) {//浏览图片 删除图片
            final UploadImgInfo uploadImgInfo = mImageList.get(position);

            // TextUtils.isEmpty is true for null as well as "", so a missing local path falls back
            // to the http path.
            String path = TextUtils.isEmpty(uploadImgInfo.locPath) ? uploadImgInfo.httpPath : uploadImgInfo.locPath;
            RequestOptions requestOptions = new RequestOptions().placeholder(R.drawable.tupian_biji);

            Glide.with(mContext).load(path).apply(requestOptions).into(holder.imageView);

            // Holders are recycled, so visibility is set in both branches; otherwise a reused
            // holder could keep a close icon from an earlier bind.
            if (isSupportRemove) {
                holder.imgClose.setVisibility(View.VISIBLE);
                holder.imgClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            // The position passed is the one captured when this cell was bound.
                            mListener.removeImage(uploadImgInfo, position);
                        }
                    }
                });
            } else {
                holder.imgClose.setVisibility(View.GONE);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        // The viewer is started only when a listener is set, and the listener is
                        // called before it starts.
                        mListener.onImageInfoClick(uploadImgInfo, position);
                        //putExtra中的参数一定要跟接收值的参数保持一致，否则会出现空指针异常
                        //数据传递需要设置序列化
                        Intent intent = new Intent(mContext,ShowImagesActivity.class);
                        // The cast throws ClassCastException unless the runtime list is
                        // Serializable, and its UploadImgInfo elements must also serialize for the
                        // extra to be written.
                        intent.putExtra("image_list", (Serializable) mImageList);
                        intent.putExtra("position",position);
                        mContext.startActivity(intent);
                    }
                }
            });
        } else {//添加图片
            // Add cell: no close icon, and a tap only asks the listener to show the upload dialog.
            Glide.with(mContext).load(R.drawable.ic_add_image).into(holder.imageView);
            holder.imgClose.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.showUploadImgDialog();
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        if (!isSupportAdd) {
            return mImageList.size();
        } else {
            // The add cell is dropped only when the size equals the limit: with a limit of 9, 3
            // images give 4 items and 9 images give 9.
            return mImageList.size() == mMaxImageCount ? mMaxImageCount : mImageList.size() + 1;
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public View itemView;
        public ImageView imageView;
        public ImageView imgState;
        public ImageView imgClose;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            this.itemView = itemView;
            imageView = itemView.findViewById(R.id.img_pic);
            imgState = itemView.findViewById(R.id.pic_img_state);
            imgClose = itemView.findViewById(R.id.pic_img_close);
        }
    }


}
