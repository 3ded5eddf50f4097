/*
 * Adds a gallery entry to the chat input extension that sends the chosen pictures as image
 * messages. A click records the current conversation from the extension. It then either launches
 * the custom picture selector or requests storage and camera permissions, and the permission
 * callback launches the same selector once they are granted. The selector's result comes back
 * through onActivityResult, which addresses each message with the stored target id and
 * conversation type, so onClick must run before any result arrives.
 */
package com.zallavio.chengjiao.im;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.zallavio.chengjiao.R;
import com.zallavio.chengjiao.ui.chat.MyPictureSelectorActivity;

import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imkit.plugin.IPluginRequestPermissionResultCallback;
import io.rong.imkit.plugin.image.PictureSelectorActivity;
import io.rong.imkit.utilities.PermissionCheckUtil;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;

import java.util.ArrayList;

public class MyImagePlugin implements IPluginModule, IPluginRequestPermissionResultCallback {
    /**
     * Set on each click and read when the selector result arrives; both stay null until the first
     * click.
     */
    String targetId;
    Conversation.ConversationType conversationType;


    @Override
    public Drawable obtainDrawable(Context context) {
        return ContextCompat.getDrawable(context, R.mipmap.rc_ext_plugin_image_pressed);
    }

    @Override
    public String obtainTitle(Context context) {
        return "相册";
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        conversationType = extension.getConversationType();
        targetId = extension.getTargetId();
        String[] permission = new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA"};
        // Open the picture selector when all permissions are granted, otherwise ask for them first
        if (PermissionCheckUtil.checkPermissions(currentFragment.getContext(), permission)) {
            Intent intent = new Intent(currentFragment.getActivity(), MyPictureSelectorActivity.class);
            // Request code 23 is the one onActivityResult filters on, and passing this routes the
            // result back to this plugin.
            extension.startActivityForPluginResult(intent, 23, this);
        } else {
            // The outcome arrives in onRequestPermissionResult, which checks again and then opens
            // the selector.
            extension.requestPermissionForPluginResult(permission, 255, this);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each picked picture goes out as an image message
        if (requestCode == 23 && resultCode == Activity.RESULT_OK && data != null) {
            // The selector returns the chosen picture URIs as a list under its EXTRA_RESULT key.
            ArrayList<Uri> list = data.getParcelableArrayListExtra(PictureSelectorActivity.EXTRA_RESULT);
            for (Uri uri : list) {
                // Each picture's single URI serves as both arguments to ImageMessage.obtain, and
                // each message goes to the conversation saved in onClick.
                RongIM.getInstance().sendMediaMessage(Message.obtain(targetId, conversationType, ImageMessage.obtain(uri, uri)), null, null, null);
            }
        }
    }

    @Override
    public boolean onRequestPermissionResult(Fragment fragment, RongExtension rongExtension, int requestCode, String[] permissions, int[] grantResults) {
        // Rechecks the returned permission names rather than reading grantResults, so a partial
        // grant takes the failure branch.
        if (PermissionCheckUtil.checkPermissions(fragment.getActivity(), permissions)) {
            Intent intent = new Intent(fragment.getActivity(), MyPictureSelectorActivity.class);
            rongExtension.startActivityForPluginResult(intent, 23, this);
        } else if (fragment.getActivity() != null) {
            rongExtension.showRequestPermissionFailedAlter(PermissionCheckUtil.getNotGrantedPermissionMsg(fragment.getActivity(), permissions, grantResults));
        }

        // Returns true on both paths.
        return true;
    }
}
