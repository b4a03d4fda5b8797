/*
 * Shows a dialog of NumberPickers for year, month and day, plus hour and minute when the type is
 * ALL, starting from the fields of mCalendar. A change of year or month recomputes the largest day
 * for that month. On confirm the same calendar is cleared, set from the wheels and passed on as a
 * Date. setTime and the other setters must therefore come before show.
 */
package cn.pelveza.csps.view.pickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Date;

/**
 * 时间选择对话框：年、月、日滚轮（Type.ALL 再加时、分），确定后回调所选时间（秒为 0）
 */
public class TimePickerView {
    private Context mContext;
    private Type mType;
    /**
     * Holds the starting time and, after confirm, the chosen time, so a second show opens at the
     * last selection.
     */
    private Calendar mCalendar = Calendar.getInstance();
    private boolean mCyclic;
    private boolean mCancelable = true;
    private OnTimeSelectListener mTimeSelectListener;

    private NumberPicker mYear, mMonth, mDay, mHour, mMinute;

    public enum Type {
        ALL, YEAR_MONTH_DAY
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }

    public TimePickerView(Context context, Type type) {
        mContext = context;
        mType = type;
    }

    public void setTime(Date date) {
        mCalendar.setTime(date);
    }

    public void setCyclic(boolean cyclic) {
        mCyclic = cyclic;
    }

    public void setCancelable(boolean cancelable) {
        mCancelable = cancelable;
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        mTimeSelectListener = listener;
    }

    public void show() {
        LinearLayout layout = new LinearLayout(mContext);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        mYear = addPicker(layout, 1970, 2100, mCalendar.get(Calendar.YEAR));
        // Calendar months are 0-based, so the wheel shows MONTH + 1, giving 1..12.
        mMonth = addPicker(layout, 1, 12, mCalendar.get(Calendar.MONTH) + 1);
        // Starts at 1..31; updateDayRange then trims it to the real length of the month.
        mDay = addPicker(layout, 1, 31, mCalendar.get(Calendar.DAY_OF_MONTH));
        if (mType == Type.ALL) {
            mHour = addPicker(layout, 0, 23, mCalendar.get(Calendar.HOUR_OF_DAY));
            mMinute = addPicker(layout, 0, 59, mCalendar.get(Calendar.MINUTE));
        }
        updateDayRange();
        NumberPicker.OnValueChangeListener monthChange = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateDayRange();
            }
        };
        // One listener serves both wheels, since a year change (leap February) and a month change
        // can each alter the day count.
        mYear.setOnValueChangedListener(monthChange);
        mMonth.setOnValueChangedListener(monthChange);

        new AlertDialog.Builder(mContext)
                .setView(layout)
                .setCancelable(mCancelable)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // clear() zeroes every field first, so seconds and milliseconds are 0 and
                        // a YEAR_MONTH_DAY result falls at midnight.
                        mCalendar.clear();
                        // Converts the 1..12 wheel value back to Calendar's 0-based month.
                        mCalendar.set(mYear.getValue(), mMonth.getValue() - 1, mDay.getValue());
                        if (mType == Type.ALL) {
                            mCalendar.set(Calendar.HOUR_OF_DAY, mHour.getValue());
                            mCalendar.set(Calendar.MINUTE, mMinute.getValue());
                        }
                        if (mTimeSelectListener != null) {
                            mTimeSelectListener.onTimeSelect(mCalendar.getTime());
                        }
                    }
                })
                .show();
    }

    private NumberPicker addPicker(LinearLayout layout, int min, int max, int value) {
        NumberPicker picker = new NumberPicker(mContext);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(value);
        picker.setWrapSelectorWheel(mCyclic);
        layout.addView(picker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    /**
     * 日的上限随年、月变化（如 2 月 28 或 29 天）
     */
    private void updateDayRange() {
        Calendar month = Calendar.getInstance();
        month.clear();
        // Day 1 of the chosen month: year 2024, month 2 gives getActualMaximum 29, while 2023
        // gives 28.
        month.set(mYear.getValue(), mMonth.getValue() - 1, 1);
        // If the new maximum is below the current day, the picker moves the selection down to the
        // new last day.
        mDay.setMaxValue(month.getActualMaximum(Calendar.DAY_OF_MONTH));
        // Set again because setMaxValue recomputes wrapping from the new range.
        mDay.setWrapSelectorWheel(mCyclic);
    }
}
