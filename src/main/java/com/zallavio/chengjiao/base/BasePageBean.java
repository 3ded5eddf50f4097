package com.zallavio.chengjiao.base;

/**
 * One page of a paged list: its items and the number of items in all pages.
 */
public class BasePageBean<T> {
    public T list;
    public int totals;

    public T getList() {
        return list;
    }

    public int getTotals() {
        return totals;
    }
}
