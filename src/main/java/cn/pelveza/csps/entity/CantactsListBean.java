/*
 * Holds a list of CantactE entries, exposed read-only through getDatas.
 */
package cn.pelveza.csps.entity;

import java.util.List;

/**
 * 联系人列表
 */
public class CantactsListBean {
    private List<CantactE> datas;

    public List<CantactE> getDatas() {
        return datas;
    }
}
