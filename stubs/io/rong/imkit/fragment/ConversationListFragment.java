package io.rong.imkit.fragment;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import io.rong.imkit.RongIM;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

/**
 * Stand-in for the RongCloud IM kit's ConversationListFragment: the user's conversations, newest
 * first (title from the user / group caches, last message, time, unread count); a tap opens the
 * conversation. Only the types named as query parameters of the setUri URI are listed (all
 * without one). It reloads when shown, on onRestoreUI and on each new message.
 */
public class ConversationListFragment extends Fragment implements RongIMClient.OnReceiveMessageListener {
    private final List<Conversation> conversations = new ArrayList<>();
    private final Runnable redraw = this::redraw;
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
    private Uri uri;
    private BaseAdapter adapter;

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    /** Reloads the list. */
    public void onRestoreUI() {
        if (adapter != null) {
            load();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(requireContext());
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return conversations.size();
            }

            @Override
            public Object getItem(int position) {
                return conversations.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return row(conversations.get(position), (LinearLayout) convertView);
            }
        };
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            Conversation conversation = conversations.get(position);
            RongIM.getInstance().startConversation(requireContext(), conversation.getConversationType(),
                    conversation.getTargetId(), title(conversation));
        });
        RongIMClient.addOnReceiveMessageListener(this);
        RongUserInfoManager.getInstance().addObserver(redraw);
        return list;
    }

    @Override
    public void onResume() {
        super.onResume();
        load();
    }

    @Override
    public void onDestroyView() {
        RongIMClient.removeOnReceiveMessageListener(this);
        RongUserInfoManager.getInstance().removeObserver(redraw);
        adapter = null;
        super.onDestroyView();
    }

    @Override
    public boolean onReceived(Message message, int left) {
        if (left == 0) {
            load();
        }
        return false;
    }

    private void load() {
        RongIMClient.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> list) {
                conversations.clear();
                for (Conversation conversation : list) {
                    Conversation.ConversationType type = conversation.getConversationType();
                    // Only the presence of a query parameter named after the type counts here, so
                    // both "true" and "false" list each conversation of that type on its own. In
                    // the real kit, that parameter's value decides whether the type's
                    // conversations are folded into one aggregated entry.
                    if (type != null && (uri == null || uri.getQueryParameter(type.getName()) != null)) {
                        conversations.add(conversation);
                    }
                }
                redraw();
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
    }

    private void redraw() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private String title(Conversation conversation) {
        String name = null;
        if (conversation.getConversationType() == Conversation.ConversationType.GROUP) {
            Group group = RongUserInfoManager.getInstance().getGroupInfo(conversation.getTargetId());
            name = group == null ? null : group.getName();
        } else {
            UserInfo user = RongUserInfoManager.getInstance().getUserInfo(conversation.getTargetId());
            name = user == null ? null : user.getName();
        }
        return TextUtils.isEmpty(name) ? conversation.getTargetId() : name;
    }

    private View row(Conversation conversation, LinearLayout row) {
        Context context = requireContext();
        if (row == null) {
            int pad = Math.round(12 * getResources().getDisplayMetrics().density);
            row = new LinearLayout(context);
            row.setOrientation(LinearLayout.VERTICAL);
            row.setPadding(pad, pad, pad, pad);
            LinearLayout top = new LinearLayout(context);
            TextView title = new TextView(context);
            title.setTextSize(16);
            title.setTextColor(Color.BLACK);
            title.setSingleLine(true);
            top.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            TextView time = new TextView(context);
            time.setTextSize(12);
            time.setTextColor(Color.GRAY);
            top.addView(time);
            row.addView(top);
            LinearLayout bottom = new LinearLayout(context);
            TextView digest = new TextView(context);
            digest.setTextSize(14);
            digest.setTextColor(Color.GRAY);
            digest.setSingleLine(true);
            digest.setEllipsize(TextUtils.TruncateAt.END);
            bottom.addView(digest, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            TextView unread = new TextView(context);
            unread.setTextSize(12);
            unread.setTextColor(Color.WHITE);
            unread.setBackgroundColor(Color.RED);
            unread.setGravity(Gravity.CENTER);
            unread.setPadding(pad / 2, 0, pad / 2, 0);
            bottom.addView(unread);
            row.addView(bottom);
        }
        LinearLayout top = (LinearLayout) row.getChildAt(0);
        LinearLayout bottom = (LinearLayout) row.getChildAt(1);
        ((TextView) top.getChildAt(0)).setText(title(conversation));
        ((TextView) top.getChildAt(1)).setText(timeFormat.format(new Date(conversation.getSentTime())));
        ((TextView) bottom.getChildAt(0)).setText(conversation.getLatestMessage() == null ? ""
                : conversation.getLatestMessage().toString());
        TextView unread = (TextView) bottom.getChildAt(1);
        int count = conversation.getUnreadMessageCount();
        unread.setText(String.valueOf(count));
        unread.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        return row;
    }
}
