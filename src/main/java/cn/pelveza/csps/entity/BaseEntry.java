/*
 * Generic wrapper whose single datas field holds a payload of type T.
 */
package cn.pelveza.csps.entity;

/**
 * 列表外壳
 */
public class BaseEntry<T> {
    private T datas;

    public T getDatas() {
        return datas;
    }
}
