/*
 * A bottom dialog of share targets. Callers build SnsPlatform entries with createSnsPlatform, add
 * them with addPlatform, set a click listener, then call show. show builds a new centred row with
 * one text view per platform, looks up each label and top icon by resource name in the app's own
 * package, and docks the window at the bottom. A tap closes the dialog and passes the platform and
 * its keyword to the listener.
 */
package com.zallavio.chengjiao.uitool;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A bottom sheet of share targets, each shown with the drawable and string its SnsPlatform names.
 */
public class ShareBoard extends Dialog {
    /**
     * Kept in the order added, which is the left-to-right order of the items.
     */
    private final List<SnsPlatform> platforms = new ArrayList<>();
    private ShareBoardlistener listener;

    public ShareBoard(Activity activity) {
        super(activity);
    }

    /**
     * showWord and icon are resource names, not ids; they are resolved only when the board is
     * shown.
     */
    public static SnsPlatform createSnsPlatform(String showWord, String keyword, String icon, String grayIcon, int index) {
        SnsPlatform platform = new SnsPlatform();
        platform.mShowWord = showWord;
        platform.mKeyword = keyword;
        platform.mIcon = icon;
        platform.mGrayIcon = grayIcon;
        platform.mIndex = index;
        return platform;
    }

    public void addPlatform(SnsPlatform platform) {
        platforms.add(platform);
    }

    public void setShareboardclickCallback(ShareBoardlistener listener) {
        this.listener = listener;
    }

    @Override
    public void show() {
        Resources res = getContext().getResources();
        String pkg = getContext().getPackageName();
        LinearLayout row = new LinearLayout(getContext());
        row.setGravity(Gravity.CENTER);
        for (SnsPlatform platform : platforms) {
            TextView item = new TextView(getContext());
            item.setGravity(Gravity.CENTER);
            // The 40 is in pixels, not dp, so the spacing looks smaller on denser screens.
            item.setPadding(40, 40, 40, 40);
            item.setText(res.getIdentifier(platform.mShowWord, "string", pkg));
            // An icon name with no drawable resolves to id 0, which leaves the item without an
            // icon.
            item.setCompoundDrawablesWithIntrinsicBounds(0, res.getIdentifier(platform.mIcon, "drawable", pkg), 0, 0);
            // The lambda captures this loop's platform, so each item reports its own entry; the
            // board closes even when no listener is set.
            item.setOnClickListener(v -> {
                dismiss();
                if (listener != null) {
                    listener.onclick(platform, platform.mKeyword);
                }
            });
            row.addView(item);
        }
        setContentView(row);
        getWindow().setGravity(Gravity.BOTTOM);
        super.show();
    }
}
