/*
 * Shows the image whose URL arrives in the "img_head" extra, loaded into img_pic through
 * LoadImage.
 */
package cn.pelveza.csps.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.ImageView;

import cn.pelveza.csps.R;
import cn.pelveza.csps.activity.base.BaseActivity;
import cn.pelveza.csps.common.LoadImage;

/**
 * 浏览头像图片
 */
public class IMageviewpicActivity extends BaseActivity {
    private String header_url;
    private ImageView img_pic;
    Bitmap bp = null;
    int h;
    float scaleWidth;
    float scaleHeight;
    boolean num = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imageviewpic);
        img_pic = (ImageView) findViewById(R.id.img_pic);
        Bundle bundle = getIntent().getExtras();
        header_url = bundle.getString("img_head");
        new LoadImage(mContext.get()).geBitmap(header_url, img_pic);
    }

    /**
     * 按下屏幕即关闭页面
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Any touch-down on the screen closes the activity; the event is still passed on to the
        // default handling below.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            finish();
        }
        return super.onTouchEvent(event);
    }
}
