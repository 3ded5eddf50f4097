package io.rong.imkit;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imkit.plugin.IPluginRequestPermissionResultCallback;
import io.rong.imlib.model.Conversation;

/**
 * Stand-in for the RongCloud IM kit's RongExtension: the input bar under a conversation (text
 * field, "+" for the plugin board, send button) and the plugin board with the plugins of every
 * registered IExtensionModule. Send, board open and board close go to the ConversationFragment
 * hooks; plugin activity and permission results come back through the fragment.
 */
public class RongExtension extends LinearLayout {
    private final EditText input;
    private final LinearLayout board;
    private final HorizontalScrollView boardScroll;
    private final List<IPluginModule> plugins = new ArrayList<>();
    private Fragment fragment;
    private Conversation.ConversationType conversationType;
    private String targetId;
    private IPluginModule activityPlugin;
    private IPluginModule permissionPlugin;

    public RongExtension(Context context) {
        super(context);
        setOrientation(VERTICAL);
        int pad = dp(6);

        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(HORIZONTAL);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setPadding(pad, pad, pad, pad);
        input = new EditText(context);
        input.setHint("输入消息");
        bar.addView(input, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        Button more = new Button(context);
        more.setText("+");
        more.setOnClickListener(v -> toggleBoard());
        bar.addView(more, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        Button send = new Button(context);
        send.setText("发送");
        send.setOnClickListener(v -> {
            if (fragment instanceof ConversationFragment) {
                ((ConversationFragment) fragment).onSendToggleClick(v, input.getText().toString());
            }
        });
        bar.addView(send, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        board = new LinearLayout(context);
        board.setOrientation(HORIZONTAL);
        board.setPadding(pad, pad, pad, pad);
        boardScroll = new HorizontalScrollView(context);
        boardScroll.addView(board);
        boardScroll.setVisibility(GONE);
        addView(boardScroll, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    /** Sets the conversation and fills the plugin board for its type. */
    public void setConversation(Conversation.ConversationType conversationType, String targetId) {
        this.conversationType = conversationType;
        this.targetId = targetId;
        plugins.clear();
        board.removeAllViews();
        for (IExtensionModule module : RongExtensionManager.getInstance().getExtensionModules()) {
            List<IPluginModule> modulePlugins = module.getPluginModules(conversationType);
            if (modulePlugins != null) {
                plugins.addAll(modulePlugins);
            }
        }
        for (final IPluginModule plugin : plugins) {
            LinearLayout item = new LinearLayout(getContext());
            item.setOrientation(VERTICAL);
            item.setGravity(Gravity.CENTER_HORIZONTAL);
            item.setPadding(dp(12), dp(6), dp(12), dp(6));
            ImageView icon = new ImageView(getContext());
            Drawable drawable = plugin.obtainDrawable(getContext());
            icon.setImageDrawable(drawable);
            item.addView(icon, new LayoutParams(dp(48), dp(48)));
            TextView title = new TextView(getContext());
            title.setText(plugin.obtainTitle(getContext()));
            item.addView(title);
            item.setOnClickListener(v -> {
                setBoardShown(false);
                plugin.onClick(fragment, this);
            });
            board.addView(item);
        }
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    /** Burn-after-reading mode; this stand-in has no switch for it. */
    public boolean isFireStatus() {
        return false;
    }

    public EditText getInputEditText() {
        return input;
    }

    public void startActivityForPluginResult(Intent intent, int requestCode, IPluginModule plugin) {
        activityPlugin = plugin;
        // The requestCode goes to the fragment unchanged and unchecked, and only the last plugin
        // to ask is kept for the result. The kit's RongExtension instead throws for a requestCode
        // of 256 or more, and it adds the plugin's board position above the low eight bits of the
        // code it passes on.
        fragment.startActivityForResult(intent, requestCode);
    }

    /** Called by the fragment's onActivityResult. */
    public void onActivityPluginResult(int requestCode, int resultCode, Intent data) {
        if (activityPlugin != null) {
            IPluginModule plugin = activityPlugin;
            activityPlugin = null;
            plugin.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void requestPermissionForPluginResult(String[] permissions, int requestCode, IPluginModule plugin) {
        permissionPlugin = plugin;
        fragment.requestPermissions(permissions, requestCode);
    }

    /** Called by the fragment's onRequestPermissionsResult. */
    public boolean onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        IPluginModule plugin = permissionPlugin;
        permissionPlugin = null;
        return plugin instanceof IPluginRequestPermissionResultCallback
                && ((IPluginRequestPermissionResultCallback) plugin).onRequestPermissionResult(fragment, this,
                requestCode, permissions, grantResults);
    }

    public void showRequestPermissionFailedAlter(String content) {
        new AlertDialog.Builder(getContext()).setMessage(content).setPositiveButton("确定", null).show();
    }

    private void toggleBoard() {
        setBoardShown(boardScroll.getVisibility() != VISIBLE);
    }

    private void setBoardShown(boolean shown) {
        boardScroll.setVisibility(shown ? VISIBLE : GONE);
        if (fragment instanceof ConversationFragment) {
            if (shown) {
                boardScroll.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                ((ConversationFragment) fragment).onExtensionExpanded(boardScroll.getMeasuredHeight());
            } else {
                ((ConversationFragment) fragment).onExtensionCollapsed();
            }
        }
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
