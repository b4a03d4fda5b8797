/*
 * Wraps one string as a picker option, and getPickerViewText returns it unchanged as the text
 * shown for that entry.
 */
package cn.pelveza.csps.bean;

import cn.pelveza.csps.view.pickerview.model.IPickerViewData;

/**
 * 选择器数据
 */
public class PickerViewData implements IPickerViewData {

    private String content;

    public PickerViewData(String content) {
        this.content = content;
    }

    @Override
    public String getPickerViewText() {
        return content;
    }
}
