/*
 * Lets the user set an unlock gesture on a 3×3 grid. The embedded GestureView turns a drag across
 * the dots into a string of cell digits and passes it to checkCode when the finger lifts. The
 * first valid drawing is held in firstCode, and the second drawing must match it. The matching
 * code is sent on a SzgesturecipherThread, and the reply comes back on mHandler. A success reply
 * stores the code in the in-memory user record and closes the screen with RESULT_OK; a failure
 * reply or a mismatch calls restart, which forgets the first drawing so the user starts over.
 */
package cn.pelveza.csps.activity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.pelveza.csps.MyApplication;
import cn.pelveza.csps.R;
import cn.pelveza.csps.activity.base.BaseActivity;
import cn.pelveza.csps.entity.Gesturecipher;
import cn.pelveza.csps.model.thread.SzgesturecipherThread;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置手势密码：绘制两次一致后提交到 setGestureCipher，成功后更新本地 UserMsg 并返回 RESULT_OK。
 */
public class GestureEditActivity extends BaseActivity {

    private GestureView gestureView;
    private TextView tv_gesture_tip;
    // 第一次绘制的手势，null 表示还没画第一次
    private String firstCode;
    /**
     * The confirmed code is kept until the server answers, because the success branch of mHandler
     * copies this value, not the current drawing, into the user record.
     */
    private String inputCode;

    /**
     * Every reply first hides the progress dialog opened in checkCode. What 99999 carries a text
     * in obj, which is shown after the grid has been reset.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            hideDialog();
            switch (msg.what) {
                case 14://设置成功
                    MyApplication.user.getUserMsg().setGesture_cipher(inputCode);
                    setResult(RESULT_OK);
                    finish();
                    break;
                case 15://网络失败
                    restart(R.string.gesture_set_failed);
                    break;
                case 99999:
                    restart(R.string.gesture_draw);
                    ShowMsgDialog((String) msg.obj);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gesture_edit);
        initUI();
    }

    @Override
    protected void initUI() {
        initActionBar(true, R.string.gesture_edit_title, 0, null);
        tv_gesture_tip = (TextView) findViewById(R.id.tv_gesture_tip);
        gestureView = (GestureView) findViewById(R.id.gesture_view);
        gestureView.setOnGestureListener(new GestureView.OnGestureListener() {
            @Override
            public void onGestureFinish(String code) {
                checkCode(code);
            }
        });
    }

    /**
     * Each visited cell adds one digit, so a length of 2 or less means fewer than three cells.
     * That case returns before firstCode is touched, so a short second attempt keeps the first
     * drawing.
     */
    private void checkCode(String code) {
        if (code.length() <= 2) {
            tv_gesture_tip.setText(R.string.gesture_too_short);
            return;
        }
        if (firstCode == null) {
            firstCode = code;
            tv_gesture_tip.setText(R.string.gesture_draw_again);
            gestureView.clear();
        } else if (!firstCode.equals(code)) {
            restart(R.string.gesture_not_same);
        } else {
            inputCode = code;
            Gesturecipher gesturecipher = new Gesturecipher();
            gesturecipher.setGesture_cipher(inputCode);
            showMyDialog();
            new SzgesturecipherThread(gesturecipher, mHandler, this).start();
        }
    }

    /**
     * Goes back to the first-drawing step. Clearing firstCode makes the next accepted gesture
     * count as a new first drawing, and the tip shows the reason passed in.
     */
    private void restart(int tipRes) {
        firstCode = null;
        tv_gesture_tip.setText(tipRes);
        gestureView.clear();
    }

    /**
     * 3×3 手势格：按下后划过的格子依次记录，抬起时以格子序号(1-9)拼成的字符串回调。
     */
    public static class GestureView extends View {

        public interface OnGestureListener {
            void onGestureFinish(String code);
        }

        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * Holds indices 0-8 of the visited cells in the order they were visited, each at most
         * once. The digits sent to the listener are these values plus one.
         */
        private final List<Integer> cells = new ArrayList<Integer>();
        private OnGestureListener listener;
        /**
         * The latest touch point, kept so onDraw can draw the line from the last cell to the
         * finger.
         */
        private float touchX, touchY;
        /**
         * True between a press and its release; the trailing line to the finger is drawn only
         * while this is set.
         */
        private boolean drawing;

        public GestureView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public void setOnGestureListener(OnGestureListener listener) {
            this.listener = listener;
        }

        public void clear() {
            cells.clear();
            invalidate();
        }

        /**
         * The column is cell % 3, so on a 300-pixel-wide view cell 5 is in column 2 at x = 100 ×
         * 2.5 = 250.
         */
        private float cx(int cell) {
            return getWidth() / 3f * (cell % 3 + 0.5f);
        }

        /**
         * The row is cell / 3 with integer division, so on a 300-pixel-tall view cell 5 is in row
         * 1 at y = 100 × 1.5 = 150.
         */
        private float cy(int cell) {
            return getHeight() / 3f * (cell / 3 + 0.5f);
        }

        /**
         * The dot radius is a tenth of the shorter side, which gives 30 on a 300 × 300 view.
         */
        private float radius() {
            return Math.min(getWidth(), getHeight()) / 10f;
        }

        // 手指所在的格子，须落在圆点附近，否则为 -1
        private int cellAt(float x, float y) {
            // 2.25 is 1.5 squared, so a touch counts within 1.5 radii of a centre, which is 45
            // pixels on a 300 × 300 view. The first matching cell in index order wins.
            for (int i = 0; i < 9; i++) {
                float dx = x - cx(i), dy = y - cy(i);
                if (dx * dx + dy * dy <= radius() * radius() * 2.25f) {
                    return i;
                }
            }
            return -1;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            touchX = event.getX();
            touchY = event.getY();
            switch (event.getAction()) {
                // There is no break here: the press falls through to the move case, so the cell
                // under the first touch is recorded too.
                case MotionEvent.ACTION_DOWN:
                    cells.clear();
                    drawing = true;
                case MotionEvent.ACTION_MOVE:
                    int cell = cellAt(touchX, touchY);
                    // Passing over a cell already visited adds nothing, so each digit appears at
                    // most once in the code.
                    if (cell >= 0 && !cells.contains(cell)) {
                        cells.add(cell);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    drawing = false;
                    StringBuilder code = new StringBuilder();
                    // Builds the code from 1-based digits; for example, cells 0, 4 and 8 give
                    // "159".
                    for (int c : cells) {
                        code.append(c + 1);
                    }
                    // A release that crossed no cell reports nothing to the listener.
                    if (listener != null && cells.size() > 0) {
                        listener.onGestureFinish(code.toString());
                    }
                    break;
            }
            // Redraws after every event so the trailing line follows the finger. Returning true
            // keeps the later move and up events of this gesture coming to this view.
            invalidate();
            return true;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // The stroke width scales with the dot radius. Visited dots are filled in the
            // highlight colour; the rest are drawn as grey rings.
            paint.setStrokeWidth(radius() / 6);
            for (int i = 0; i < 9; i++) {
                paint.setColor(cells.contains(i) ? Color.parseColor("#ff4d5a") : Color.GRAY);
                paint.setStyle(cells.contains(i) ? Paint.Style.FILL : Paint.Style.STROKE);
                canvas.drawCircle(cx(i), cy(i), radius(), paint);
            }
            paint.setColor(Color.parseColor("#ff4d5a"));
            for (int i = 1; i < cells.size(); i++) {
                canvas.drawLine(cx(cells.get(i - 1)), cy(cells.get(i - 1)), cx(cells.get(i)), cy(cells.get(i)), paint);
            }
            if (drawing && cells.size() > 0) {
                int last = cells.get(cells.size() - 1);
                canvas.drawLine(cx(last), cy(last), touchX, touchY, paint);
            }
        }
    }
}
