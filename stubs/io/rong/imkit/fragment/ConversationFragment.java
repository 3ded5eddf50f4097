package io.rong.imkit.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import io.rong.imkit.RongExtension;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.GroupUserInfo;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.SightMessage;
import io.rong.message.TextMessage;

/**
 * Stand-in for the RongCloud IM kit's ConversationFragment: one conversation's messages (text as
 * text, a picture as "[图片]" and its thumbnail, a short video as "[小视频]" and its length) over
 * a RongExtension input bar. The conversation comes from the hosting activity's intent data,
 * rong://&lt;package&gt;/conversation/&lt;type name&gt;?targetId=&lt;id&gt;&amp;title=&lt;title&gt;.
 * While shown it marks the conversation read. Subclasses may override the input bar hooks
 * (onSendToggleClick, onExtensionExpanded, onExtensionCollapsed).
 */
public class ConversationFragment extends Fragment implements RongIMClient.OnReceiveMessageListener {
    private final List<Message> messages = new ArrayList<>();
    private final Set<Long> shown = new HashSet<>();
    private final Runnable redraw = this::redraw;
    private Conversation.ConversationType conversationType;
    private String targetId;
    private RongExtension extension;
    private BaseAdapter adapter;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Uri uri = requireActivity().getIntent().getData();
        if (uri != null) {
            targetId = uri.getQueryParameter("targetId");
            for (Conversation.ConversationType type : Conversation.ConversationType.values()) {
                if (type.getName().equals(uri.getLastPathSegment())) {
                    conversationType = type;
                }
            }
        }
        Context context = requireContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        ListView list = new ListView(context);
        list.setDivider(null);
        list.setStackFromBottom(true);
        list.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return messages.size();
            }

            @Override
            public Object getItem(int position) {
                return messages.get(position);
            }

            @Override
            public long getItemId(int position) {
                return messages.get(position).getMessageId();
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return row(messages.get(position), (LinearLayout) convertView);
            }
        };
        list.setAdapter(adapter);
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        extension = new RongExtension(context);
        extension.setFragment(this);
        extension.setConversation(conversationType, targetId);
        root.addView(extension, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        RongIMClient.addOnReceiveMessageListener(this);
        RongUserInfoManager.getInstance().addObserver(redraw);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (conversationType == null || targetId == null) {
            return;
        }
        RongIMClient.getInstance().getHistoryMessages(conversationType, targetId,
                new RongIMClient.ResultCallback<List<Message>>() {
                    @Override
                    public void onSuccess(List<Message> history) {
                        for (Message message : history) {
                            add(message);
                        }
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                    }
                });
        RongIMClient.getInstance().clearMessagesUnreadStatus(conversationType, targetId, null);
    }

    @Override
    public void onDestroyView() {
        RongIMClient.removeOnReceiveMessageListener(this);
        RongUserInfoManager.getInstance().removeObserver(redraw);
        super.onDestroyView();
    }

    @Override
    public boolean onReceived(Message message, int left) {
        if (message.getConversationType() == conversationType && message.getTargetId().equals(targetId)) {
            add(message);
            if (isResumed()) {
                RongIMClient.getInstance().clearMessagesUnreadStatus(conversationType, targetId, null);
            }
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        extension.onActivityPluginResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        extension.onRequestPermissionResult(requestCode, permissions, grantResults);
    }

    /** The send button: sends the typed text and empties the field once the server has it. */
    public void onSendToggleClick(View v, String text) {
        if (text == null || text.trim().isEmpty() || conversationType == null) {
            return;
        }
        RongIMClient.getInstance().sendMessage(Message.obtain(targetId, conversationType, TextMessage.obtain(text)),
                null, null, new IRongCallback.ISendMessageCallback() {
                    @Override
                    public void onSuccess(Message message) {
                        if (extension.getInputEditText().getText().toString().equals(text)) {
                            extension.getInputEditText().setText("");
                        }
                    }

                    @Override
                    public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                        if (getContext() != null) {
                            Toast.makeText(getContext(), "发送失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /** The plugin board opened; h is its height in pixels. */
    public void onExtensionExpanded(int h) {
    }

    public void onExtensionCollapsed() {
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public RongExtension getRongExtension() {
        return extension;
    }

    private void add(Message message) {
        if (shown.add(message.getMessageId())) {
            messages.add(message);
            Collections.sort(messages, (a, b) -> Long.compare(a.getMessageId(), b.getMessageId()));
            redraw();
        }
    }

    private void redraw() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private String senderName(Message message) {
        String sender = message.getSenderUserId();
        if (message.getConversationType() == Conversation.ConversationType.GROUP) {
            GroupUserInfo member = RongUserInfoManager.getInstance().getGroupUserInfo(targetId, sender);
            if (member != null && member.getNickname() != null) {
                return member.getNickname();
            }
        }
        UserInfo user = RongUserInfoManager.getInstance().getUserInfo(sender);
        return user != null && user.getName() != null ? user.getName() : sender;
    }

    /**
     * Each row is built in code: the sender's name, then the content's toString() text (a short
     * video adds its duration), plus a thumbnail for pictures. The real kit instead draws each
     * message type through its own registered message templates and bubble layouts.
     */
    private View row(Message message, LinearLayout row) {
        Context context = requireContext();
        if (row == null) {
            row = new LinearLayout(context);
            row.setOrientation(LinearLayout.VERTICAL);
            int pad = Math.round(8 * getResources().getDisplayMetrics().density);
            row.setPadding(pad, pad / 2, pad, pad / 2);
            TextView name = new TextView(context);
            name.setTextSize(12);
            name.setTextColor(Color.GRAY);
            row.addView(name);
            TextView body = new TextView(context);
            body.setTextSize(16);
            row.addView(body);
            ImageView picture = new ImageView(context);
            picture.setAdjustViewBounds(true);
            picture.setMaxWidth(pad * 20);
            picture.setMaxHeight(pad * 20);
            row.addView(picture);
        }
        TextView name = (TextView) row.getChildAt(0);
        TextView body = (TextView) row.getChildAt(1);
        ImageView picture = (ImageView) row.getChildAt(2);
        boolean mine = message.getSenderUserId().equals(RongIMClient.getInstance().getCurrentUserId());
        row.setGravity(mine ? Gravity.END : Gravity.START);
        name.setText(senderName(message));
        MessageContent content = message.getContent();
        if (content == null) {
            body.setText(message.getObjectName());
        } else if (content instanceof SightMessage) {
            body.setText(content + " " + ((SightMessage) content).getDuration() + "\"");
        } else {
            body.setText(content.toString());
        }
        picture.setImageDrawable(null);
        picture.setVisibility(View.GONE);
        if (content instanceof ImageMessage) {
            ImageMessage image = (ImageMessage) content;
            picture.setVisibility(View.VISIBLE);
            if (image.getBase64() != null) {
                byte[] jpeg = Base64.decode(image.getBase64(), Base64.DEFAULT);
                Bitmap bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
                picture.setImageBitmap(bitmap);
            } else if (mine && image.getLocalUri() != null) {
                picture.setImageURI(image.getLocalUri());
            }
        }
        return row;
    }
}
