/*
 * Builds a vertical container that stacks an inflated toolbar layout above a caller-supplied
 * content layout, and exposes setters that restyle the toolbar's title, navigation and menu-text
 * views. The constructor runs init, initAppBar and initContentLayout in that order: the container
 * must exist before the toolbar is inflated into it, and the toolbar is added first so it sits on
 * top. The host gets the whole tree from getContentView. The menu icon id and its visibility flag
 * are only stored here for the host to read back; nothing in this class applies them to the
 * toolbar.
 */
package com.zallavio.chengjiao.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.flqy.baselibrary.utils.ViewUtils;
import com.zallavio.chengjiao.R;

public class ToolBarHelper {
    private Context mContext;
    private LayoutInflater mInflater;
    private LinearLayout mContentView; //父layout
    private View mUserView; //用户定义的View
    private Toolbar mToolBar;
    private TextView mTitle;
    private TextView mMenuText,mNavigationText;
    /**
     * Drawable resource id for a menu icon, where 0 means no icon; isMenuIconVisible and
     * hasMenuIcon both treat 0 that way.
     */
    private int menuIcon;
    /**
     * Requested visibility of the menu icon, reported only while menuIcon is nonzero.
     */
    private boolean menuIconVisible = true;

    public ToolBarHelper(Context context, int layoutId) {
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
        init();
        initAppBar();
        initContentLayout(layoutId);
    }

    private void init() {
        mContentView = new LinearLayout(mContext);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mContentView.setOrientation(LinearLayout.VERTICAL);
        mContentView.setLayoutParams(params);
        // Lets the container take system window insets as padding, so the toolbar is not drawn
        // under the status bar.
        mContentView.setFitsSystemWindows(true);
    }

    private void initAppBar() {
        // Passing mContentView as root attaches the toolbar layout to it and returns the root, so
        // the lookups below search the whole container.
        View v = mInflater.inflate(R.layout.toolbar, mContentView);
        mToolBar = v.findViewById(R.id.toolbar);
        mTitle = v.findViewById(R.id.toolbar_title);
        // Blanks the built-in title so that only the custom mTitle view shows text.
        mToolBar.setTitle("");
        mMenuText = v.findViewById(R.id.collect_list);
        mNavigationText = v.findViewById(R.id.navigationText);
    }

    private void initContentLayout(int layoutId) {
        // Inflated without a parent, so the layout root's own layout attributes are dropped and
        // the params built below are used when it is added.
        mUserView = mInflater.inflate(layoutId, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Only a layout with no background of its own gets themeColor, so a background set in the
        // layout is kept.
        if(mUserView.getBackground()==null){
            mUserView.setBackgroundResource(R.color.themeColor);//增加背景色
        }
        // Added after the toolbar, so it sits below it and takes the space left over.
        mContentView.addView(mUserView, params);
    }

    public ViewGroup getContentView() {
        return mContentView;
    }

    public Toolbar getToolBar() {
        return mToolBar;
    }

    public void hideToolBar() {
        mToolBar.setVisibility(View.GONE);
    }

    public void setTitle(CharSequence title) {
        mTitle.setText(title);
    }

    public void setTitle(int resid) {
        mTitle.setText(resid);
    }

    public void setNavigationOnClickListener(View.OnClickListener listener) {
        mToolBar.setNavigationOnClickListener(listener);
    }

    public void hideNavigationIcon() {
        mToolBar.setNavigationIcon(null);
    }

    public void setNavigationIcon(int resid) {
        mToolBar.setNavigationIcon(resid);
    }

    public void setNavigationIcon(Drawable drawable) {
        mToolBar.setNavigationIcon(drawable);
    }

    public void setMenuTextVisibility(int visibility) {
        mMenuText.setVisibility(visibility);
    }

    public boolean isMenuIconVisible() {
        // Example: with menuIcon 0 and menuIconVisible true, this returns false.
        return menuIcon != 0 ? menuIconVisible : false;
    }

    public void setMenuIconVisible(boolean isVisible) {
        this.menuIconVisible = isVisible;
    }

    public void setMenuText(int menuTextId) {
        mMenuText.setText(menuTextId);
    }

    public void setMenuText(String text) {
        mMenuText.setText(text);
    }

    public void setMenuText(String text,int color) {
        mMenuText.setText(text);
        mMenuText.setTextColor(color);
    }

    public void setOnMenuTextClickListener(View.OnClickListener listener) {
        ViewUtils.setOnClickListener(mMenuText,listener);
    }

    public void setNavigationText(String text) {
        mNavigationText.setText(text);
    }

    public void setNavigationText(int resId) {
        mNavigationText.setText(resId);
    }

    public void setNavigationTextClickListener(View.OnClickListener listener) {
        mNavigationText.setOnClickListener(listener);
    }

    public void setMenuIcon(int menuIcon) {
        this.menuIcon = menuIcon;
    }

    public int getMenuIcon() {
        return menuIcon;
    }

    public boolean hasMenuIcon() {
        return menuIcon != 0;
    }

    public void setNavigationTextVisibility(int visibility){
        mNavigationText.setVisibility(visibility);
    }


    public View getTitleView() {
        return mTitle;
    }

    /**
     * Each style call replaces any navigation icon set earlier and recolours only the title and
     * the menu text; mNavigationText keeps its colour.
     */
    public void setStyleWhite(){
        mToolBar.setBackgroundColor(mContext.getResources().getColor(R.color.themeColor));
        mToolBar.setNavigationIcon(R.drawable.ic_back_black);
        mTitle.setTextColor(mContext.getResources().getColor(R.color.textColorRed));
        mMenuText.setTextColor(mContext.getResources().getColor(R.color.textColorRed));
    }

    public void setStyleWhiteOne(){
        mToolBar.setBackgroundColor(mContext.getResources().getColor(R.color.themeColor));
        mToolBar.setNavigationIcon(R.drawable.ic_back_black);
        mTitle.setTextColor(mContext.getResources().getColor(R.color.black));
        mMenuText.setTextColor(mContext.getResources().getColor(R.color.black));
    }

    public void setStyleRed(){
    }

    public void setStyleBlack(){
        mToolBar.setBackgroundColor(mContext.getResources().getColor(R.color.black));
        mToolBar.setNavigationIcon(R.drawable.ic_back_white);
        mTitle.setTextColor(mContext.getResources().getColor(R.color.white));
        mMenuText.setTextColor(mContext.getResources().getColor(R.color.white));
    }
}
