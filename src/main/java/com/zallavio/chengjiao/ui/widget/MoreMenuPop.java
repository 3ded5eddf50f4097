/*
 * A drop-down popup menu with a like item and a black item, plus a delete item whose row and
 * divider hide when its text is empty. Tapping like reports position 0 and black reports position
 * 1 to the listener, then the popup closes. On API 24 and above, both showAsDropDown overrides set
 * the popup height from the space below the anchor before showing it. setIsShowBlack sets the
 * height to 40 dp.
 */
package com.zallavio.chengjiao.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zallavio.chengjiao.R;

public class MoreMenuPop extends PopupWindow {

  private Context context;
  private View view;
  private TextView likeView;
  private TextView deleteView;
  private View vLine1;
  private View vLine2;

  private OnItemClickListener onItemClickListener;
  private TextView blackView;

  public MoreMenuPop(final Context context, View targetView) {
    super(context);
    this.context = context;
    // The width is 280 raw pixels, not scaled by density.
    setWidth(280);
    setFocusable(true);
    setTouchable(true);
    setOutsideTouchable(true);
    // A background, even a transparent one, together with outside touch lets taps outside the
    // popup close it.
    setBackgroundDrawable(new ColorDrawable(0x00000000));
    // Inflated with no parent, so the layout root's own layout params are not applied here.
    view = LayoutInflater.from(context).inflate(R.layout.custom_attach_popup, null);
    setContentView(view);
    initData();
    likeView = view.findViewById(R.id.one);
    vLine2 = view.findViewById(R.id.v_line2);
    deleteView = view.findViewById(R.id.three);
    vLine1 = view.findViewById(R.id.v_line1);

    likeView.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        if (onItemClickListener != null) {
          onItemClickListener.onItemClick(0);
        }
        dismiss();
      }
    });

    blackView = view.findViewById(R.id.two);
    blackView.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        if (onItemClickListener != null) {
          onItemClickListener.onItemClick(1);
        }
        dismiss();
      }
    });
  }

  public void setLikeViewText(String likeText) {
    if (likeView != null) {
      likeView.setText(likeText);
    }
  }

  /**
   * Whatever isShow is, the popup and the like row are both set to 40 dp high. The like row's
   * params must be LinearLayout params, as the cast requires.
   */
  public void setIsShowBlack(boolean isShow) {
    if (blackView != null && vLine1 != null) {
      blackView.setVisibility(isShow ? View.VISIBLE : View.GONE);
      vLine1.setVisibility(isShow ? View.VISIBLE : View.GONE);
      setHeight(dp2Px(40));
      LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) likeView.getLayoutParams();
      layoutParams.height = dp2Px(40);
      likeView.setLayoutParams(layoutParams);
    }
  }

  public void setDeleteViewText(String deleteText) {
    // Empty or null text hides both the delete row and its divider; any other text shows them and
    // sets the label.
    if (TextUtils.isEmpty(deleteText)) {
      if (vLine2 != null) {
        vLine2.setVisibility(View.GONE);
      }
      if (deleteView != null) {
        deleteView.setVisibility(View.GONE);
      }
    } else {
      if (vLine2 != null) {
        vLine2.setVisibility(View.VISIBLE);
      }
      if (deleteView != null) {
        deleteView.setVisibility(View.VISIBLE);
        deleteView.setText(deleteText);
      }
    }
  }

  private void initData() {

  }

  @Override public void showAsDropDown(View anchor) {
    if (Build.VERSION.SDK_INT >= 24) {
      Rect visibleFrame = new Rect();
      anchor.getGlobalVisibleRect(visibleFrame);
      // Height is the screen height below the anchor's visible bottom edge: a 1920 screen minus a
      // bottom of 300 gives 1620.
      int height = anchor.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom;
      setHeight(height);
    }
    super.showAsDropDown(anchor);
  }

  @Override public void showAsDropDown(View anchor, int xoff, int yoff) {
    if (Build.VERSION.SDK_INT >= 24) {
      Rect visibleFrame = new Rect();
      anchor.getGlobalVisibleRect(visibleFrame);

      int[] location = new int[2];
      anchor.getLocationOnScreen(location);

      // getHeight returns the height last set, so a height below the screen height, such as one
      // set by an earlier call, is kept as it is.
      int mHeight = getHeight();
      // Only a match-parent or full-screen height is changed. It becomes screen height minus
      // anchor top minus the anchor's height: with an anchor 100 high at y 200 on 1920, that
      // gives 1620.
      if (mHeight == ViewGroup.LayoutParams.MATCH_PARENT || getScreenHeight(anchor.getContext()) <= mHeight) {
        setHeight(getScreenHeight(anchor.getContext()) - location[1] - anchor.getHeight());
      }
      super.showAsDropDown(anchor, xoff, yoff);
    } else {
      super.showAsDropDown(anchor, xoff, yoff);
    }
  }

  public int getScreenHeight(Context context) {
    DisplayMetrics display = context.getResources().getDisplayMetrics();
    return display.heightPixels;
  }

  public int getScreenWidth(Context context) {
    DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
    return displayMetrics.widthPixels;
  }

  public int dp2Px(float dp) {
    final float scale = context.getResources().getDisplayMetrics().density;
    // Rounds to the nearest pixel: 25 dp at density 2.75 is 68.75, plus 0.5 gives 69.25, which
    // truncates to 69.
    return (int) (dp * scale + 0.5f);
  }

  public void setOnItemClickListener(OnItemClickListener clickListener) {
    this.onItemClickListener = clickListener;
  }


  public interface OnItemClickListener {
    void onItemClick(int position);
  }
}
