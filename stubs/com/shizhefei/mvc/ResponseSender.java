package com.shizhefei.mvc;

/**
 * Stand-in for the shizhefei MVC paging library: where a data source hands a loaded page or its
 * failure.
 */
public interface ResponseSender<DATA> {

    void sendData(DATA data);

    void sendError(Throwable error);
}
