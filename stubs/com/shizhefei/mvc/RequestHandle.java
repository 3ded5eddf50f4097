package com.shizhefei.mvc;

/**
 * Stand-in for the shizhefei MVC paging library: a running page request.
 */
public interface RequestHandle {

    void cancel();

    boolean isRunning();
}
