package com.shizhefei.mvc;

/**
 * Stand-in for the shizhefei MVC paging library: a data source that loads pages asynchronously
 * and answers through the sender.
 */
public interface IAsyncDataSource<DATA> {

    /** Loads the first page. */
    RequestHandle refresh(ResponseSender<DATA> sender);

    /** Loads the next page. */
    RequestHandle loadMore(ResponseSender<DATA> sender);

    boolean hasMore();
}
