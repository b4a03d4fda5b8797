/*
 * Drives a countdown on a Button. Each tick disables it and shows the whole seconds left. The
 * finish callback restores the label and makes the button clickable again.
 */
package cn.pelveza.csps.model.thread;

import android.os.CountDownTimer;
import android.widget.Button;

public class TimeCount extends CountDownTimer {

    private Button btn;

    /**
     * CountDownTimer runs its callbacks on the thread that created it, so build this on the UI
     * thread for the button updates.
     */
    public TimeCount(long millisInFuture, long countDownInterval,Button btn) {
        super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        this.btn = btn;
    }

    @Override
    public void onFinish() {
        btn.setText("发送验证码");
        btn.setClickable(true);

    }

    @Override
    public void onTick(long millisUntilFinished) {

        btn.setClickable(false);
        // Integer division drops the remainder, so 59999 ms left shows as 59.
        btn.setText((millisUntilFinished / 1000)+"s重发");
    }
}
