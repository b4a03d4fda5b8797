/*
 * Lets an item supply the text that a picker row shows.
 */
package cn.pelveza.csps.view.pickerview.model;

/**
 * 选择器中显示的数据
 */
public interface IPickerViewData {
    String getPickerViewText();
}
