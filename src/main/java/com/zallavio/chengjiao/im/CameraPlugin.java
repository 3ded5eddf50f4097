/*
 * Chat extension plugin that records a short video and sends it as a sight message. onClick checks
 * media permission, stores the conversation type, target id and fire status in fields, then either
 * opens the recorder or asks for the needed permissions. onRequestPermissionResult retries once
 * the permissions are answered. The recorder is a CustomRecordActivity started with request code
 * 104, and when that code comes back, onActivityResult uses the stored fields to build and send
 * the message. Because sending relies on values captured at click time, onClick must run before a
 * result arrives.
 */
package com.zallavio.chengjiao.im;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.zallavio.chengjiao.R;
import com.zallavio.chengjiao.ui.chat.CustomRecordActivity;

import io.rong.common.FileUtils;
import io.rong.common.rlog.RLog;
import io.rong.imkit.RongContext;
import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.utilities.PermissionCheckUtil;
import io.rong.imkit.utils.RongOperationPermissionUtils;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.message.SightMessage;
import io.rong.sight.SightPlugin;

import java.io.File;

public class CameraPlugin extends SightPlugin {

    private boolean isDestruct;

    @Override
    public Drawable obtainDrawable(Context context) {
        this.context = context;
        return context.getResources().getDrawable(R.mipmap.rong_camera_plugin);
    }

    @Override
    public String obtainTitle(Context context) {
        return "拍摄";
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        if (RongOperationPermissionUtils.isMediaOperationPermit(currentFragment.getActivity())) {
            String[] permArr =  new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
            // These inherited fields and isDestruct are read later by startSightRecord and
            // onActivityResult.
            conversationType = extension.getConversationType();
            targetId = extension.getTargetId();
            isDestruct = extension.isFireStatus();
            if (PermissionCheckUtil.checkPermissions(currentFragment.getActivity(),
                permArr)) {
                this.startSightRecord(currentFragment, extension);
            } else {
                // Request code 255; onRequestPermissionResult does not check it and decides by the
                // permissions themselves.
                extension.requestPermissionForPluginResult(permArr, 255, this);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 104 must match the code passed in startSightRecord.
        if (resultCode == Activity.RESULT_OK && requestCode == 104 && data != null) {
            String recordSightUrl = data.getStringExtra("recordSightUrl");
            File sightFile = new File(recordSightUrl);
            if (sightFile.exists()) {
                // Read as an int, with 0 when missing, then passed back to obtain as an int.
                long sightDuration = data.getIntExtra("recordSightTime", 0);
                SightMessage sightMsg = SightMessage.obtain(Uri.fromFile(sightFile), (int)sightDuration);
                if (isDestruct) {
                    // In fire mode the message gets a destruct time of 10, and the push text below
                    // is the burn string instead of null.
                    sightMsg.setDestructTime(10);
                }
                Message message = Message.obtain(this.targetId, this.conversationType, sightMsg);
                RongIM.getInstance().sendMediaMessage(message,
                    isDestruct ? RongContext.getInstance().getString(R.string.rc_message_content_burn) : null,
                    null, (IRongCallback.ISendMediaMessageCallback)null);
            }
        }
    }

    private void startSightRecord(Fragment currentFragment, RongExtension extension) {
        if (currentFragment.getActivity() != null) {
            File sightFileDir = null;
            // The media folder is only set up when write permission is granted; otherwise no
            // directory extra is sent.
            if (ContextCompat.checkSelfPermission(currentFragment.getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                sightFileDir = new File(FileUtils.getMediaDownloadDir(currentFragment.getContext(), "video"));
                // mkdirs also returns false when the folder already exists, so the error log does
                // not by itself mean the folder is missing.
                boolean dirMade = sightFileDir.mkdirs();
                if (!dirMade) {
                    RLog.e("SightPlugin", "Created folders UnSuccessfully");
                }
            }
            Intent intent = new Intent(currentFragment.getActivity(), CustomRecordActivity.class);
            if (sightFileDir != null) {
                intent.putExtra("recordSightDir", sightFileDir.getAbsolutePath());
            }

            intent.putExtra("conversationType", this.conversationType.getValue());
            intent.putExtra("targetId", this.targetId);
            intent.putExtra("supportCapture", true);
            // Record at most 10 seconds, or less if the server limit is lower
            int durationLimit = RongIMClient.getInstance().getVideoLimitTime();
            // For example, a limit of 30 gives 10 and a limit of 6 gives 6.
            intent.putExtra("maxRecordDuration",10 > durationLimit ? durationLimit : 10);
            extension.startActivityForPluginResult(intent, 104, this);
        }
    }

    @Override
    public boolean onRequestPermissionResult(Fragment currentFragment, RongExtension extension, final int requestCode, String[] permissions, int[] grantResults) {
        if (PermissionCheckUtil.checkPermissions(currentFragment.getActivity(), permissions)) {
            this.startSightRecord(currentFragment, extension);
        } else if (currentFragment.getActivity() != null) {
            extension.showRequestPermissionFailedAlter(PermissionCheckUtil.getNotGrantedPermissionMsg(currentFragment.getActivity(), permissions, grantResults));
        }
        // Always reports the result as handled, whether recording started or a failure alert was
        // shown.
        return true;
    }
}
