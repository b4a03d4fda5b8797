/*
 * Holds one province for a picker view. The picker text is the name only; id, description and
 * others are set by the constructor but nothing here reads them.
 */
package cn.pelveza.csps.bean;

import cn.pelveza.csps.view.pickerview.model.IPickerViewData;

/**
 * 省份
 */
public class ProvinceBean implements IPickerViewData {
    private int id;
    private String name;
    private String description;
    private String others;

    public ProvinceBean(int id, String name, String description, String others) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.others = others;
    }

    @Override
    public String getPickerViewText() {
        return name;
    }
}
