/*
 * Wraps a list of NewsItem with no paging fields.
 */
package cn.pelveza.csps.entity;

import java.util.List;

/**
 * 资讯列表
 */
public class News {
    private List<NewsItem> datas;

    public List<NewsItem> getDatas() {
        return datas;
    }
}
