/*
 * Unpaged wrapper for a list of CarE vehicles in datas.
 */
package cn.pelveza.csps.entity;

import java.util.List;

/**
 * 车辆列表
 */
public class CarListBean {
    private List<CarE> datas;

    public List<CarE> getDatas() {
        return datas;
    }
}
