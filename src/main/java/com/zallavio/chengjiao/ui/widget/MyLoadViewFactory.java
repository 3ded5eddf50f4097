/*
 * Supplies the page-level load view and the list footer used by the shizhefei MVC loader.
 * LoadViewHelper wraps the loader's content view in a ContentViewHolder and forwards each state to
 * it. LoadMoreHelper adds a text footer whose label and click handler follow the load-more state.
 * For certain ApiException codes, both helpers pass the error to Utils.showError through
 * showReLogin. showReLogin does nothing unless the context is a FragmentActivity.
 */
package com.zallavio.chengjiao.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.zallavio.chengjiao.R;
import com.zallavio.chengjiao.api.ApiException;
import com.zallavio.chengjiao.utils.Utils;
import com.shizhefei.mvc.ILoadViewFactory;

public class MyLoadViewFactory implements ILoadViewFactory {

  private static void showReLogin(final Context context, Throwable exception) {
    if (context instanceof FragmentActivity) {
      Utils.showError((FragmentActivity) context, exception, true);
    }
  }

  @Override public ILoadMoreView madeLoadMoreView() {
    return new LoadMoreHelper();
  }

  @Override public ILoadView madeLoadView() {
    return new LoadViewHelper();
  }

  public static class LoadViewHelper implements ILoadView {

    private ContentViewHolder holder;
    private Context context;

    /**
     * Must be set before init, which reads it once to pick the holder's layout.
     */
    private boolean scrollable = false;

    public void setScrollable(boolean scrollable) {
      this.scrollable = scrollable;
    }

    /**
     * An empty view and empty text set before init are kept in fields and applied here, once the
     * holder exists.
     */
    @Override public void init(View contentView, final View.OnClickListener onClickRefreshListener) {
      context = contentView.getContext();
      holder = new ContentViewHolder(context, scrollable);
      holder.setContent(contentView);

      if (emptyView != null) {
        holder.setEmptyView(emptyView);
      }
      if (emptyText != null) {
        holder.setNoDataPrompt(emptyText);
      }

      holder.setRetryListener(onClickRefreshListener);
    }



    @Override public void showContent() {
      holder.showContent();
    }

    @Override public void showLoading() {
      holder.showLoading();
    }

    @Override public void onLoadMoreError(Throwable exception) {
      // Only shows a short toast; the page state is left as it is.
      Toast.makeText( context, "网络加载失败", Toast.LENGTH_SHORT).show();
    }

    public void showQuietLoading() {
      holder.showQuietLoading();
    }

    @Override public void showFailed(Throwable exception) {
      holder.showRetry(exception);
      // Code 401 also goes to showReLogin, after the retry page is shown.
      if (exception instanceof ApiException && ((ApiException) exception).getErrorCode() == 401) {
        showReLogin(context, exception);
      }
    }

    @Override public void showEmpty() {
      holder.showEmpty();
    }

    private View emptyView;

    /**
     * Works before or after init: it applies at once when the holder exists, and is stored for
     * init otherwise.
     */
    public void setEmptyView(View view) {
      if(holder != null) {
        holder.setEmptyView(view);
      }
      emptyView = view;
    }

    private String emptyText;

    public void setEmptyText(String text) {
      if(holder != null) {
        holder.setNoDataPrompt(text);
      }
      emptyText = text;
    }

  }

  public static class LoadMoreHelper implements ILoadMoreView {
    protected View.OnClickListener onClickRefreshListener;
    protected TextView footView;
    /**
     * 0 means no colour was set, so the footer keeps the layout's own text colour.
     */
    private int textColor = 0;

    @Override
    public void init(FootViewAdder footViewHolder, final View.OnClickListener onClickRefreshListener) {
      footView = (TextView) footViewHolder.addFootView(R.layout.layout_listview_foot);
      if (textColor != 0) {
        footView.setTextColor(textColor);
      }
      this.onClickRefreshListener = onClickRefreshListener;
      showNormal();
    }

    @Override public void showNormal() {
      footView.setText("点击加载更多");
      // Tapping the footer runs the loader's refresh listener; the loading and no-more states
      // clear it, so taps do nothing there.
      footView.setOnClickListener(onClickRefreshListener);
    }

    @Override public void showLoading() {
      footView.setText("正在加载中..");
      footView.setOnClickListener(null);
    }

    @Override public void showFailed(Throwable exception) {
      if (exception instanceof ApiException) {
        footView.setText(exception.getMessage());
        // Here code 110 is sent to showReLogin; either way, the footer text is the exception's
        // message.
        if(((ApiException) exception).getErrorCode() == 110){
          showReLogin(footView.getContext(), exception);
        }
      } else {
        footView.setText("加载失败，点击重新加载");
      }
      // After a failure the footer can be tapped again to retry.
      footView.setOnClickListener(onClickRefreshListener);
    }

    @Override
    public void showNomore() {
      footView.setText("我是有底线的");
      footView.setOnClickListener(null);
    }


    public void setTextColor(int textColor) {
      if(footView != null){
        footView.setTextColor(textColor);
      }
      this.textColor = textColor;
    }

    public void setFooterVisibility(int visibility) {
      // Needs init to have run, since footView is only set there.
      footView.setVisibility(visibility);
    }
  }

}
