package com.shizhefei.mvc;

import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

/**
 * Stand-in for the shizhefei MVC paging library's helper: pages a list. refresh() loads the first
 * page through the data source and hands it to the adapter, loadMore() the next one; the load view
 * shows loading (while the list is empty), content, empty or failed-with-retry, and the footer
 * shows whether more can be loaded. The next page loads when the RecyclerView inside the content
 * view is scrolled to its end while the data source hasMore(), or when the footer is tapped.
 * Subclasses hear when a refresh is over through onRefreshFinished().
 */
public class MVCHelper<DATA> {

    private static ILoadViewFactory loadViewFactory;

    /** The factory for the load views a helper is not given. */
    public static void setLoadViewFactory(ILoadViewFactory factory) {
        loadViewFactory = factory;
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final View contentView;
    private final RecyclerView recyclerView;
    private final ILoadViewFactory.ILoadView loadView;
    private final ILoadViewFactory.ILoadMoreView loadMoreView;
    private IAsyncDataSource<DATA> dataSource;
    private IDataAdapter<DATA> adapter;
    private RequestHandle requestHandle;
    private boolean loading;
    /** Numbers the requests, so that answers to a replaced request are dropped. */
    private int requestId;

    /**
     * contentView is the view the load states replace (a list, or a refresh layout holding one);
     * it must be in its layout already. Null load views come from the factory.
     */
    public MVCHelper(View contentView, ILoadViewFactory.ILoadView loadView, ILoadViewFactory.ILoadMoreView loadMoreView) {
        this.contentView = contentView;
        this.loadView = loadView != null ? loadView : loadViewFactory.madeLoadView();
        this.loadMoreView = loadMoreView != null ? loadMoreView : loadViewFactory.madeLoadMoreView();
        this.recyclerView = findRecyclerView(contentView);
        this.loadView.init(contentView, v -> {
            this.loadView.showLoading();
            refresh();
        });
        if (recyclerView != null) {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView rv, int dx, int dy) {
                    if (dy > 0 && isAtEnd(rv)) {
                        loadMore();
                    }
                }
            });
        }
    }

    private static RecyclerView findRecyclerView(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView found = findRecyclerView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static boolean isAtEnd(RecyclerView rv) {
        RecyclerView.LayoutManager lm = rv.getLayoutManager();
        if (lm instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) lm).findLastVisibleItemPosition() >= lm.getItemCount() - 1;
        }
        return !rv.canScrollVertically(1);
    }

    public IAsyncDataSource<? extends DATA> getDataSource() {
        return dataSource;
    }

    // "? extends DATA" lets a helper over List<X>? take a source and an adapter of List<X>.
    @SuppressWarnings("unchecked")
    public void setDataSource(IAsyncDataSource<? extends DATA> dataSource) {
        this.dataSource = (IAsyncDataSource<DATA>) dataSource;
    }

    public IDataAdapter<? extends DATA> getAdapter() {
        return adapter;
    }

    /**
     * Puts the adapter on the list (if it is not there yet) and the load-more footer below it.
     * The adapter must be a BaseQuickAdapter, whose footer holds the load-more view.
     */
    @SuppressWarnings("unchecked")
    public void setAdapter(IDataAdapter<? extends DATA> adapter) {
        if (adapter == this.adapter) {
            return;
        }
        this.adapter = (IDataAdapter<DATA>) adapter;
        if (adapter == null) {
            return;
        }
        if (recyclerView != null && recyclerView.getAdapter() != adapter) {
            recyclerView.setAdapter((RecyclerView.Adapter<?>) adapter);
        }
        final BaseQuickAdapter<?, ?> quickAdapter = (BaseQuickAdapter<?, ?>) adapter;
        loadMoreView.init(layoutId -> {
            View foot = LayoutInflater.from(contentView.getContext()).inflate(layoutId, recyclerView, false);
            quickAdapter.addFooterView(foot);
            return foot;
        }, v -> loadMore());
    }

    /** Loads the first page again; the loading page shows while the list is empty. */
    public void refresh() {
        cancel();
        loading = true;
        if (adapter.isEmpty()) {
            loadView.showLoading();
        }
        requestHandle = dataSource.refresh(new Sender(++requestId, true));
    }

    /** Loads the next page, unless a load is running, the list is empty or there is no more. */
    public void loadMore() {
        if (loading || adapter == null || dataSource == null || adapter.isEmpty() || !dataSource.hasMore()) {
            return;
        }
        loading = true;
        loadMoreView.showLoading();
        requestHandle = dataSource.loadMore(new Sender(++requestId, false));
    }

    private void cancel() {
        if (requestHandle != null) {
            requestHandle.cancel();
            requestHandle = null;
        }
        requestId++;
        loading = false;
    }

    /** Called when a refresh has answered, with data or a failure. */
    protected void onRefreshFinished() {
    }

    private void showFoot() {
        if (dataSource.hasMore()) {
            loadMoreView.showNormal();
        } else {
            loadMoreView.showNomore();
        }
    }

    private void onData(DATA data, boolean isRefresh) {
        loading = false;
        requestHandle = null;
        adapter.notifyDataChanged(data, isRefresh);
        if (adapter.isEmpty()) {
            loadView.showEmpty();
        } else {
            loadView.showContent();
        }
        showFoot();
        if (isRefresh) {
            onRefreshFinished();
        }
    }

    private void onError(Throwable error, boolean isRefresh) {
        loading = false;
        requestHandle = null;
        if (isRefresh) {
            if (adapter.isEmpty()) {
                loadView.showFailed(error);
            } else {
                loadView.onLoadMoreError(error);
            }
            onRefreshFinished();
        } else {
            loadMoreView.showFailed(error);
        }
    }

    /** Hands one request's answer to the helper on the main thread. */
    private class Sender implements ResponseSender<DATA> {
        private final int id;
        private final boolean isRefresh;

        Sender(int id, boolean isRefresh) {
            this.id = id;
            this.isRefresh = isRefresh;
        }

        private void onMain(Runnable r) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                r.run();
            } else {
                mainHandler.post(r);
            }
        }

        @Override
        public void sendData(DATA data) {
            onMain(() -> {
                if (id == requestId) {
                    onData(data, isRefresh);
                }
            });
        }

        @Override
        public void sendError(Throwable error) {
            onMain(() -> {
                if (id == requestId) {
                    onError(error, isRefresh);
                }
            });
        }
    }
}
