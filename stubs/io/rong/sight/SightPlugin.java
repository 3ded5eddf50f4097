package io.rong.sight;

import android.content.Context;

import io.rong.imkit.plugin.IPluginModule;
import io.rong.imkit.plugin.IPluginRequestPermissionResultCallback;
import io.rong.imlib.model.Conversation;

/**
 * Stand-in for the RongCloud IM kit's SightPlugin (short-video button): only the state a
 * subclass keeps; the subclass records and sends the video.
 */
public abstract class SightPlugin implements IPluginModule, IPluginRequestPermissionResultCallback {
    protected Context context;
    protected Conversation.ConversationType conversationType;
    protected String targetId;
}
