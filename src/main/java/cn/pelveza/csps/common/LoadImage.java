/*
 * Shows the image at a URL in an ImageView through Universal-Image-Loader, with memory and disk
 * caching. After each successful load it passes the bitmap and its URI to the optional listener.
 */
package cn.pelveza.csps.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * 网络图片加载：经 Universal-Image-Loader（MyApplication 中初始化）把 url 的图片显示到 ImageView，
 * 加载完成后回调 ImageLoadListener
 */
public class LoadImage {
    /**
     * One options object shared by every call; enabling both caches lets a URL that was loaded
     * before be shown again from cache.
     */
    private static final DisplayImageOptions OPTIONS = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true).build();

    private ImageLoadListener mListener;

    public interface ImageLoadListener {
        void imageLoadOk(Bitmap bitmap, String url);
    }

    public LoadImage(Context context) {
        this(context, null);
    }

    /**
     * The context is not stored; only the listener is kept, and it may be null.
     */
    public LoadImage(Context context, ImageLoadListener listener) {
        mListener = listener;
    }

    public void geBitmap(String url, ImageView imageView) {
        // ImageLoader must already be initialised, or this call throws IllegalStateException.
        ImageLoader.getInstance().displayImage(url, imageView, OPTIONS, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (mListener != null) {
                    mListener.imageLoadOk(loadedImage, imageUri);
                }
            }
        });
    }
}
