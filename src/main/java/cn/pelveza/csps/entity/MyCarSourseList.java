/*
 * Wraps a list of MyCarSourceListE with no paging fields.
 */
package cn.pelveza.csps.entity;

import java.util.List;

/**
 * 我的车源列表
 */
public class MyCarSourseList {
    private List<MyCarSourceListE> datas;

    public List<MyCarSourceListE> getDatas() {
        return datas;
    }
}
