/*
 * Holds one category node with its id, its name, and its list of ThirdProductTypeMapEntity items.
 */
package cn.pelveza.csps.entity;

import java.util.List;

/**
 * 商品二级分类
 */
public class SeondProductTypeMapEntity {
    private List<ThirdProductTypeMapEntity> datas;
    private int type_id;
    private String type_name;

    /**
     * Returns the stored list, or null when the node has no items.
     */
    public List<ThirdProductTypeMapEntity> getDatas() {
        return datas;
    }

    public int getType_id() {
        return type_id;
    }

    public String getType_name() {
        return type_name;
    }
}
