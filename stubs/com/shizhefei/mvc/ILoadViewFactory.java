package com.shizhefei.mvc;

import android.view.View;

/**
 * Stand-in for the shizhefei MVC paging library: makes the views that show a list's load state
 * (the whole-page states and the load-more footer).
 */
public interface ILoadViewFactory {

    ILoadMoreView madeLoadMoreView();

    ILoadView madeLoadView();

    /** The whole-page states around the content view. */
    interface ILoadView {

        /** Takes over the content view; the listener refreshes (retry). */
        void init(View contentView, View.OnClickListener onClickRefreshListener);

        void showLoading();

        void showFailed(Throwable exception);

        void showEmpty();

        void showContent();

        /** A failed load while the list already shows data. */
        void onLoadMoreError(Throwable exception);
    }

    /** The footer below the list. */
    interface ILoadMoreView {

        /** Adds the footer; the listener loads the next page. */
        void init(FootViewAdder footViewHolder, View.OnClickListener onClickLoadMoreListener);

        void showNormal();

        void showNomore();

        void showLoading();

        void showFailed(Throwable exception);
    }

    /** Adds a footer view below the list. */
    interface FootViewAdder {

        /** Inflates the layout, adds it below the list and returns it. */
        View addFootView(int layoutId);
    }
}
