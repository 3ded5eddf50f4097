/*
 * A ViewAnimator that shows one page at a time: a loading spinner, a retry page, a no-data page or
 * a content view. It inflates its first three pages from a layout. setContent then moves an
 * existing view into itself at index CONTENT and puts itself where that view was in the parent.
 * Callers switch pages with showLoading, showRetry, showEmpty or showContent. Each of these
 * selects a child by its index constant, so the children must stay in that order. showRetry also
 * picks the error text from network state and the error type.
 */
package com.zallavio.chengjiao.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.flqy.baselibrary.utils.NetworkUtil;
import com.flqy.baselibrary.utils.ScreenUtil;
import com.zallavio.chengjiao.MainActivity;
import com.zallavio.chengjiao.R;
import com.zallavio.chengjiao.api.ApiException;
import com.zallavio.chengjiao.base.ActivityCollector;
import com.zallavio.chengjiao.utils.Utils;

public class ContentViewHolder extends ViewAnimator {


  /**
   * Child indexes of the pages; the layout must supply the first three in this order, and
   * setContent adds the content as the fourth.
   */
  public static final int LOADING = 0;
  public static final int RETRY = 1;
  public static final int NO_DATA = 2;
  public static final int CONTENT = 3;

  private static final int CHILD_SIZE = 4;

  private CharSequence defaultErrorPrompt;
  protected ProgressBar progressBar;
  protected Button retry;
  protected TextView noData;
  private int avaliableHeight;
  protected TextView errorPromptView;

  private Context context;

  private boolean retryInNoData = false;
  private String noDataHint;

  private ImageView noDataIcon;
  private ImageView icon;


  public ContentViewHolder(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView(context, false);
  }


  public ContentViewHolder(Context context, boolean isScrollable) {
    super(context);
    initView(context, isScrollable);
  }

  @Override protected void onFinishInflate() {
    super.onFinishInflate();

  }

  public void showNoData() {
    // retryInNoData starts false and is private with no setter, so by default the no-data page is
    // the one shown.
    if (retryInNoData) {
      // 如果无数据，显示retry，展示“无数据”错误提示。
      if (errorPromptView != null) {
        errorPromptView.setText(noDataHint);
      }
      setDisplayedChild(RETRY);

    } else {
      setDisplayedChild(NO_DATA);
    }
  }

  protected void initView(Context context, boolean isScrollable) {
    View v = inflateLayout(isScrollable);
    this.context = context;

    if (isScrollable) {
      View divider1 = v.findViewById(R.id.divider_empty_1);
      View divider2 = v.findViewById(R.id.divider_empty_1);
      View divider3 = v.findViewById(R.id.divider_net_error_1);
      View divider4 = v.findViewById(R.id.divider_net_error_2);
      View divider5 = v.findViewById(R.id.divider_net_error_3);
      View progressLayout = v.findViewById(R.id.progress_layout);
      // Sizes are fractions of the screen height: unit is the height divided by 95, rounded down.
      // A 1900 pixel screen gives unit 20, net-error gaps of at least 20, 30 and 20 pixels, and a
      // progress area of at least 950.
      int screenHeight = ScreenUtil.getScreenHeight();
      progressLayout.setMinimumHeight((int)(screenHeight / 2f));
      int unit = screenHeight / 95;
      divider1.setMinimumHeight( 6 * unit);
      divider2.setMinimumHeight(3 * unit);

      divider3.setMinimumHeight(unit);
      divider4.setMinimumHeight((int) (1.5f * unit));
      divider5.setMinimumHeight(unit);
    }

    retry = v.findViewById(R.id.retry_btn);
    noData = v.findViewById(R.id.no_data);
    errorPromptView = findViewById(R.id.error_prompt_view);
    progressBar = v.findViewById(R.id.loading_progress);
    noDataIcon = v.findViewById(R.id.no_data_icon);
    icon = v.findViewById(R.id.icon);

    defaultErrorPrompt = errorPromptView.getText();
  }

  public void setContent(View child) {
    // With four children a content view is already present; removing it first keeps a second call
    // from stacking two contents.
    if (getChildCount() == CHILD_SIZE) {
      removeViewAt(CONTENT);
    }
    // The holder leaves the place it took before, so it can take the new child's place.
    if (getParent() != null) {
      ((ViewGroup) getParent()).removeView(this);
    }
    // The child must already sit in a parent. Its slot, index and layout params are handed to the
    // holder, so the surrounding screen layout keeps its shape.
    ViewGroup parentView = (ViewGroup) child.getParent();
    ViewGroup.LayoutParams params = child.getLayoutParams();
    int index = parentView.indexOfChild(child);
    parentView.removeView(child);

    addView(child, CONTENT, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    parentView.addView(this, index, params);
  }

  public void setEmptyView(View emptyView) {
    // The old no-data page is dropped and the new one inserted at the same index, so the other
    // index constants still point at the right pages.
    removeViewAt(NO_DATA);
    if (emptyView.getParent() != null) {
      throw new IllegalArgumentException("child already has parent");
    }
    addView(emptyView, NO_DATA, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
  }

  protected View inflateLayout(boolean isScrollable) {
    return inflate(getContext(), isScrollable ? R.layout.scrollable_content_view_holder : R.layout.content_view_holder, this);
  }

  public void showContent() {
    setDisplayedChild(CONTENT);
    progressBar.invalidate();
  }

  public void showLoading() {
    progressBar.setVisibility(VISIBLE);
    setDisplayedChild(LOADING);
  }

  public void showRetry(Throwable exception) {
    setDisplayedChild(RETRY);
    // The error is also handed to Utils.showError through the main activity, but only while
    // ActivityCollector knows that activity.
    if (ActivityCollector.getActivity(MainActivity.class) != null) {
      Utils.showError(ActivityCollector.getActivity(MainActivity.class), exception, true);
    }
    // Prompt choice: with no network the text is network_unavailable. With network, an
    // ApiException shows its own message, and anything else, null included, gives
    // common_error_msg.
    if (NetworkUtil.isNetworkAvailable()) {
      if (exception != null && exception instanceof ApiException) {
        setErrorPrompt(exception.getMessage());
      } else {
        setErrorPrompt(R.string.common_error_msg);
      }
    } else {
      setErrorPrompt(R.string.network_unavailable);
    }
  }

  public void showEmpty() {
    setDisplayedChild(NO_DATA);
  }

  public void showEmpty(String hint) {
    setDisplayedChild(NO_DATA);
    setNoDataPrompt(hint);
  }


  public void setNodataIcon(int image) {
    noDataIcon.setImageResource(image);
  }

  public void setRetryListener(final View.OnClickListener l) {
    retry.setOnClickListener(v -> l.onClick(v));
  }

  public void setDefaultEmptyImage(int imageId) {
    noData.setBackgroundResource(imageId);
  }

  public void setNoDataPrompt(String prompt) {
    noData.setText(prompt);
  }

  public void setErrorPrompt(int textId) {
    errorPromptView.setText(textId);
  }

  public void setErrorPrompt(CharSequence prompt) {
    errorPromptView.setText(prompt);
  }

  public int getCurrentViewIndex() {

    return indexOfChild(getCurrentView());
  }

  public void showQuietLoading() {
    // Shows the same loading page as showLoading but with the spinner gone; showLoading makes it
    // visible again.
    setDisplayedChild(LOADING);
    progressBar.setVisibility(View.GONE);
  }

}
