/*
 * Six-cell password entry. A 1x1 transparent EditText holds the real text, limited to six
 * characters, and each change redraws the cells from it, showing dots unless visibility is on. A
 * click anywhere on the row focuses that EditText and asks for the soft keyboard. Listeners
 * receive every change and, when the length reaches six, the finished password. setPassword and
 * clearPassword go through the same EditText, so they notify listeners too.
 */
package cn.pelveza.csps.view.gridpasswordview.GridPasswordView;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 支付密码输入框：一排 6 个格子，由一个看不见的 EditText 接收输入，
 * 每格显示一位（默认显示为圆点）。点击格子弹出键盘。
 */
public class GridPasswordView extends LinearLayout implements PasswordView {
    private static final int PASSWORD_LENGTH = 6;
    private static final String DOT = "●";

    private EditText mInputView;
    /**
     * Filled in order by init, so cell i shows character i of the password.
     */
    private TextView[] mCells = new TextView[PASSWORD_LENGTH];
    private boolean mPasswordVisible;
    private OnPasswordChangedListener mListener;

    public interface OnPasswordChangedListener {
        void onTextChanged(String psw);

        void onInputFinish(String psw);
    }

    public GridPasswordView(Context context) {
        super(context);
        init(context);
    }

    public GridPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        // Cells are 44dp tall; each has width 0 and weight 1, so the six cells share the row width
        // equally.
        int cellHeight = (int) (44 * context.getResources().getDisplayMetrics().density);
        for (int i = 0; i < PASSWORD_LENGTH; i++) {
            TextView cell = new TextView(context);
            cell.setGravity(Gravity.CENTER);
            cell.setTextColor(Color.BLACK);
            cell.setTextSize(18);
            GradientDrawable border = new GradientDrawable();
            border.setColor(Color.WHITE);
            border.setStroke(1, Color.GRAY);
            cell.setBackground(border);
            addView(cell, new LayoutParams(0, cellHeight, 1));
            mCells[i] = cell;
        }
        // 1x1 透明的输入框：只负责接收按键
        mInputView = new EditText(context);
        mInputView.setBackground(null);
        mInputView.setTextColor(Color.TRANSPARENT);
        mInputView.setCursorVisible(false);
        // The length filter keeps the text at six characters or fewer, so there is never more text
        // than cells.
        mInputView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(PASSWORD_LENGTH)});
        // It stays in the layout at 1x1 so it can take focus, which the click handler's
        // showSoftInput depends on.
        addView(mInputView, new LayoutParams(1, 1));
        // Defaults to a numeric password keyboard.
        setPasswordType(PasswordType.NUMBER);
        mInputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Cells are redrawn before listeners run, so a listener that reads the cells sees
                // the new state.
                refreshCells();
                String password = s.toString();
                if (mListener != null) {
                    mListener.onTextChanged(password);
                    // Fires on every change that leaves six characters: deleting one and retyping
                    // it fires this again.
                    if (password.length() == PASSWORD_LENGTH) {
                        mListener.onInputFinish(password);
                    }
                }
            }
        });
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mInputView.requestFocus();
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(mInputView, InputMethodManager.SHOW_IMPLICIT);
            }
        });
    }

    private void refreshCells() {
        String password = getPassWord();
        for (int i = 0; i < PASSWORD_LENGTH; i++) {
            // Positions beyond the text stay blank: with "12", cells 0 and 1 show dots and cells 2
            // to 5 stay empty.
            String digit = i < password.length() ? String.valueOf(password.charAt(i)) : "";
            mCells[i].setText(mPasswordVisible || digit.isEmpty() ? digit : DOT);
        }
    }

    @Override
    public void setOnPasswordChangedListener(OnPasswordChangedListener listener) {
        mListener = listener;
    }

    @Override
    public void setPassword(String password) {
        mInputView.setText(password);
    }

    @Override
    public String getPassWord() {
        return mInputView.getText().toString();
    }

    @Override
    public void setPasswordType(PasswordType type) {
        int inputType;
        switch (type) {
            case TEXT:
                inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
                break;
            case TEXTVISIBLE:
                inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
                break;
            case TEXTWEB:
                inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD;
                break;
            default:
                // NUMBER, and any value not listed above, gives a numeric password input.
                inputType = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD;
                break;
        }
        mInputView.setInputType(inputType);
    }

    @Override
    public void setPasswordVisibility(boolean visible) {
        mPasswordVisible = visible;
        // The text has not changed, so the watcher will not fire; the cells are redrawn here.
        refreshCells();
    }

    @Override
    public void togglePasswordVisibility() {
        setPasswordVisibility(!mPasswordVisible);
    }

    @Override
    public void clearPassword() {
        mInputView.setText("");
    }
}
