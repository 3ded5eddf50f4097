package com.shizhefei.mvc;

/**
 * Stand-in for the shizhefei MVC paging library: the list adapter a page is handed to.
 */
public interface IDataAdapter<DATA> {

    /** Replaces the data with a first page (isRefresh) or appends a further page. */
    void notifyDataChanged(DATA data, boolean isRefresh);

    DATA getDataList();

    boolean isEmpty();
}
