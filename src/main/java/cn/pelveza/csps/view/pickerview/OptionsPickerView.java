/*
 * Builds a dialog with three side-by-side NumberPickers for a three-level choice. setPicker,
 * setTitle, setCyclic and setSelectOptions only store settings, so they must be called before
 * show, which creates the pickers and fills them. With linkage on, changing the first wheel
 * refills the second and third from the lists under the new first index, and changing the second
 * refills the third. On confirm the three wheel values are stored in mSelect and passed to the
 * listener as list indexes.
 */
package cn.pelveza.csps.view.pickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import cn.pelveza.csps.view.pickerview.model.IPickerViewData;

import java.util.ArrayList;
import java.util.List;

/**
 * 三级联动选择对话框：第一级换项时第二、三级换成它下面的列表，确定后回调三级的选中位置
 */
public class OptionsPickerView<T> {
    private Context mContext;
    private ArrayList<T> mOptions1;
    private ArrayList<ArrayList<String>> mOptions2;
    /**
     * Indexed [first][second][item]; the second level is indexed [first][item].
     */
    private ArrayList<ArrayList<ArrayList<IPickerViewData>>> mOptions3;
    private boolean mLinkage;
    private String mTitle;
    private boolean[] mCyclic = new boolean[3];
    /**
     * Starting positions; confirm overwrites them, so a later show opens at the last choice.
     */
    private int[] mSelect = new int[3];
    private OnOptionsSelectListener mOptionsSelectListener;

    private NumberPicker mPicker1, mPicker2, mPicker3;

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3);
    }

    public OptionsPickerView(Context context) {
        mContext = context;
    }

    public void setPicker(ArrayList<T> options1Items, ArrayList<ArrayList<String>> options2Items,
                          ArrayList<ArrayList<ArrayList<IPickerViewData>>> options3Items, boolean linkage) {
        mOptions1 = options1Items;
        mOptions2 = options2Items;
        mOptions3 = options3Items;
        mLinkage = linkage;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
        mCyclic = new boolean[]{cyclic1, cyclic2, cyclic3};
    }

    public void setSelectOptions(int option1, int option2, int option3) {
        mSelect = new int[]{option1, option2, option3};
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener listener) {
        mOptionsSelectListener = listener;
    }

    public void show() {
        LinearLayout layout = new LinearLayout(mContext);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        mPicker1 = addPicker(layout);
        mPicker2 = addPicker(layout);
        mPicker3 = addPicker(layout);
        List<String> labels1 = new ArrayList<String>();
        for (T item : mOptions1) {
            // Items that implement IPickerViewData show their picker text; other items show
            // String.valueOf.
            labels1.add(item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item));
        }
        fill(mPicker1, labels1, mSelect[0], mCyclic[0]);
        // Fills the second wheel, which fills the third, so the first wheel must already be filled
        // before its value is read.
        fillSecond(mSelect[1], mSelect[2]);
        if (mLinkage) {
            mPicker1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    // A new first-level choice resets both lower wheels to their first entries.
                    fillSecond(0, 0);
                }
            });
            mPicker2.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    fillThird(0);
                }
            });
        }

        new AlertDialog.Builder(mContext)
                .setTitle(mTitle)
                .setView(layout)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The values are read at confirm time, so they already reflect any refills
                        // caused by linkage.
                        mSelect = new int[]{mPicker1.getValue(), mPicker2.getValue(), mPicker3.getValue()};
                        if (mOptionsSelectListener != null) {
                            mOptionsSelectListener.onOptionsSelect(mSelect[0], mSelect[1], mSelect[2]);
                        }
                    }
                })
                .show();
    }

    /**
     * 不联动时第二、三级始终取第一项下的列表
     */
    private void fillSecond(int select2, int select3) {
        // With linkage on, mOptions2 needs an entry for every first-level index.
        int index1 = mLinkage ? mPicker1.getValue() : 0;
        fill(mPicker2, mOptions2 == null || mOptions2.isEmpty() ? new ArrayList<String>() : mOptions2.get(index1), select2, mCyclic[1]);
        fillThird(select3);
    }

    private void fillThird(int select3) {
        List<String> labels3 = new ArrayList<String>();
        if (mOptions3 != null && !mOptions3.isEmpty()) {
            ArrayList<ArrayList<IPickerViewData>> byCity = mOptions3.get(mLinkage ? mPicker1.getValue() : 0);
            int index2 = mLinkage ? mPicker2.getValue() : 0;
            // A second-level index with no matching third-level list leaves the third wheel empty
            // instead of failing.
            if (index2 < byCity.size()) {
                for (IPickerViewData data : byCity.get(index2)) {
                    labels3.add(data.getPickerViewText());
                }
            }
        }
        fill(mPicker3, labels3, select3, mCyclic[2]);
    }

    private NumberPicker addPicker(LinearLayout layout) {
        NumberPicker picker = new NumberPicker(mContext);
        layout.addView(picker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    private static void fill(NumberPicker picker, List<String> labels, int select, boolean cyclic) {
        // 先清掉旧的显示文字，否则新的最大值超出旧数组长度会抛异常
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        // An empty list still gets the range 0..0 with one blank label, so the wheel shows a
        // single empty row.
        picker.setMaxValue(Math.max(labels.size() - 1, 0));
        picker.setDisplayedValues(labels.isEmpty() ? new String[]{""} : labels.toArray(new String[0]));
        // A stored position beyond the new list moves to the last entry: select 5 on a three-item
        // list gives 2.
        picker.setValue(Math.min(select, picker.getMaxValue()));
        picker.setWrapSelectorWheel(cyclic);
    }
}
