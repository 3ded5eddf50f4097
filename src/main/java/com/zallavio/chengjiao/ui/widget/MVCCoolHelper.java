package com.zallavio.chengjiao.ui.widget;

import com.shizhefei.mvc.ILoadViewFactory;
import com.shizhefei.mvc.MVCHelper;
import com.zallavio.chengjiao.ui.widget.coolrefreshview.CoolRefreshView;

/**
 * MVCHelper over a pull-to-refresh holder: pulling loads the first page again, and the spinner
 * stops when that page has come.
 */
public class MVCCoolHelper<DATA> extends MVCHelper<DATA> {
    private final CoolRefreshView refreshView;

    public MVCCoolHelper(CoolRefreshView refreshView, ILoadViewFactory.ILoadView loadView, ILoadViewFactory.ILoadMoreView loadMoreView) {
        super(refreshView, loadView, loadMoreView);
        this.refreshView = refreshView;
        refreshView.setOnRefreshListener(this::refresh);
    }

    @Override
    protected void onRefreshFinished() {
        refreshView.setRefreshing(false);
    }
}
