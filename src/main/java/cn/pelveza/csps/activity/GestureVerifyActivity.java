/*
 * Unlocks the app with a gesture by reusing GestureEditActivity's GestureView. Each finished
 * drawing is compared with the gesture cipher held in the in-memory user record. A match opens
 * MainActivity and closes this screen. Anything else shows the wrong-gesture tip and a toast, then
 * clears the grid for another try.
 */
package cn.pelveza.csps.activity;

import android.os.Bundle;
import android.widget.TextView;

import cn.pelveza.csps.MyApplication;
import cn.pelveza.csps.R;
import cn.pelveza.csps.activity.base.BaseActivity;

/**
 * 启动时的手势解锁：与 UserMsg 中的手势密码比对，一致进入首页，不一致提示重画。
 */
public class GestureVerifyActivity extends BaseActivity implements GestureEditActivity.GestureView.OnGestureListener {

    private GestureEditActivity.GestureView gestureView;
    private TextView tv_gesture_tip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gesture_verify);
        initUI();
    }

    @Override
    protected void initUI() {
        initActionBar(false, R.string.gesture_verify_title, 0, null);
        tv_gesture_tip = (TextView) findViewById(R.id.tv_gesture_tip);
        gestureView = (GestureEditActivity.GestureView) findViewById(R.id.gesture_view);
        gestureView.setOnGestureListener(this);
    }

    @Override
    public void onGestureFinish(String code) {
        // String.equals gives false when no cipher is stored, so that case takes the retry branch.
        if (code.equals(MyApplication.user.getUserMsg().getGesture_cipher())) {
            openActivity(MainActivity.class);
            finish();
        } else {
            tv_gesture_tip.setText(R.string.gesture_wrong);
            ShowToast(R.string.gesture_wrong, 0);
            gestureView.clear();
        }
    }
}
