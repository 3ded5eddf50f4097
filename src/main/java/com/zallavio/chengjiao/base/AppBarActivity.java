/*
 * Places every layout given to setContentView inside ToolBarHelper's frame and installs that
 * toolbar as the support action bar. Taps on the menu text and on the icon item both arrive at
 * onActionMenuViewClick. Icon changes call invalidateOptionsMenu, so the framework rebuilds the
 * menu through onCreateOptionsMenu. Titles go to the helper's own title view, because the action
 * bar's title is hidden. The getters and setters need setContentView to have run first, since they
 * use toolBarHelper.
 */
package com.zallavio.chengjiao.base;

import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.zallavio.chengjiao.R;
import com.zallavio.chengjiao.presenter.BasePresenter;
import com.zallavio.chengjiao.ui.widget.ToolBarHelper;

/**
 * A screen with the toolbar above its layout: a title, a back button, and a menu text or icon
 * whose tap reaches onActionMenuViewClick.
 */
public abstract class AppBarActivity<T extends BasePresenter> extends BaseActivity<T> {
    /**
     * Id of the only menu item this class adds, which onOptionsItemSelected matches against.
     */
    private static final int MENU_ICON_ID = Menu.FIRST;
    private ToolBarHelper toolBarHelper;

    @Override
    public void setContentView(int layoutResID) {
        toolBarHelper = new ToolBarHelper(this, layoutResID);
        super.setContentView(toolBarHelper.getContentView());
        Toolbar toolbar = toolBarHelper.getToolBar();
        setSupportActionBar(toolbar);
        // Hides the action bar's own title, so only the helper's title is drawn.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(R.drawable.ic_back_black);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        toolBarHelper.setOnMenuTextClickListener(this::onActionMenuViewClick);
        toolBarHelper.setTitle(getTitle());
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        // A title can be set before setContentView creates the helper, and this guard skips that
        // case.
        if (toolBarHelper != null) {
            toolBarHelper.setTitle(title);
        }
    }

    public Toolbar getToolbar() {
        return toolBarHelper.getToolBar();
    }

    public void setMenuText(String text) {
        toolBarHelper.setMenuText(text);
    }

    public void setMenuIcon(int menuIcon) {
        toolBarHelper.setMenuIcon(menuIcon);
        // The icon item is built in onCreateOptionsMenu, so the menu has to be rebuilt for the
        // change to show.
        invalidateOptionsMenu();
    }

    public void setMenuIconVisible(boolean visible) {
        toolBarHelper.setMenuIconVisible(visible);
        invalidateOptionsMenu();
    }

    public void setStyleBlack() {
        toolBarHelper.setStyleBlack();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The framework can build the menu before any layout is set, when there is no helper yet.
        if (toolBarHelper != null && toolBarHelper.isMenuIconVisible()) {
            menu.add(Menu.NONE, MENU_ICON_ID, Menu.NONE, "")
                    .setIcon(toolBarHelper.getMenuIcon())
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_ICON_ID) {
            View view = findViewById(MENU_ICON_ID);
            // If no view carries the item id, the toolbar is passed instead, so the handler always
            // gets a view.
            onActionMenuViewClick(view != null ? view : getToolbar());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * A tap on the menu text or icon.
     */
    protected void onActionMenuViewClick(View view) {
    }
}
