/*
 * Robolectric tests for VideoActivity. Most tests reach it through video(), which signs in, opens
 * the app at WelcomeActivity and moves on to MainActivity. There it waits for the home video list
 * to hold three rows, taps the first row and returns the VideoActivity that was started. The tests
 * then check playback through ShadowMediaPlayer, full screen and back, collecting, and sharing
 * with and without a frame from ShadowMediaMetadataRetriever. They also check the chat intent, and
 * that a type extra hides the share and collect buttons.
 */
package com.zallavio.chengjiao.ui.system;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.zallavio.chengjiao.AppTestBase;
import com.zallavio.chengjiao.Constants;
import com.zallavio.chengjiao.MainActivity;
import com.zallavio.chengjiao.R;
import com.zallavio.chengjiao.ui.WelcomeActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.HashMap;

import cn.jiguang.share.android.api.JShareInterface;

import static com.zallavio.chengjiao.ui.home.HomeFragmentTest.find;
import static com.zallavio.chengjiao.ui.home.HomeFragmentTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * J18: a home video plays from the server, goes full screen, is collected, shared, asked about.
 */
public class VideoActivityTest extends AppTestBase {

    /**
     * The file the first home video is expected to play. It is set only by video(), so it stays
     * null in tests that launch VideoActivity directly.
     */
    private String url;

    /** The first home video, opened from the app's start. */
    private VideoActivity video() {
        signIn("13800000001", false);
        launch(WelcomeActivity.class);
        MainActivity main = (MainActivity) next();
        RecyclerView videos = main.findViewById(R.id.home_video_recyclerview);
        // Row 0 cannot be tapped until the list has loaded, and the wait ends only when the
        // adapter reports exactly three items.
        waitFor(() -> videos.getAdapter().getItemCount() == 3);
        tap(videos, 0);
        url = Constants.SERVER_URL + "files/video1.mp4";
        return (VideoActivity) next();
    }

    @Test
    public void playsTheServersVideoAndGoesFullScreen() {
        VideoActivity video = video();
        // Registers a 60000 ms duration and zero preparation delay for this data source before the
        // click, so the shadow player has media info for the URL it is given.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
        // A one-element array lets the listener lambda store the shadow, because a captured local
        // must be effectively final.
        ShadowMediaPlayer[] player = new ShadowMediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> player[0] = shadow);
        StandardGSYVideoPlayer view = video.findViewById(R.id.detail_player);
        ((ViewGroup) view).getChildAt(3).performClick();
        idle();
        assertEquals(DataSource.toDataSource(url), player[0].getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, player[0].getState());

        view.getFullscreenButton().performClick();
        assertNotNull(video.findViewById(StandardGSYVideoPlayer.FULLSCREEN_ID));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, video.getRequestedOrientation());
        // The first back press must only leave full screen and restore portrait; the activity is
        // asserted not to be finishing.
        video.onBackPressed();
        assertNull(video.findViewById(StandardGSYVideoPlayer.FULLSCREEN_ID));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, video.getRequestedOrientation());
        assertFalse(video.isFinishing());
    }

    @Test
    public void collectsTheVideo() {
        video().findViewById(R.id.iv_viedeo_collection).performClick();
        waitForToast("收藏成功");
    }

    @Test
    public void sharesTheVideoWithAFrameOfIt() {
        VideoActivity video = video();
        video.findViewById(R.id.iv_viedeo_share).performClick();
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "朋友圈").performClick();
        // No frame is registered yet, so this first share is expected to go out with an image path
        // rather than image data.
        waitFor(() -> JShareInterface.lastShare() != null && JShareInterface.lastShare().getImagePath() != null);
        assertEquals(url, JShareInterface.lastShare().getUrl());

        Bitmap frame = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        // Adds a 320x240 frame for this URL at 10,000,000 µs, which is 10 s in
        // MediaMetadataRetriever time units.
        ShadowMediaMetadataRetriever.addFrame(url, new HashMap<>(), 10000000L, frame);
        video.findViewById(R.id.iv_viedeo_share).performClick();
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "朋友圈").performClick();
        // This waits for the second share, the one that carries image data, before checking it.
        waitFor(() -> url.equals(JShareInterface.lastShare().getUrl()) && JShareInterface.lastShare().getImageData() != null);
        // The 320-pixel-wide frame arrives as an image 80 pixels wide, so the share must scale it
        // to a quarter.
        assertEquals(80, JShareInterface.lastShare().getImageData().getWidth());
        // Tapping the 朋友圈 entry must select the platform named WechatMoments.
        assertEquals("WechatMoments", JShareInterface.lastSharePlatform());
    }

    @Test
    public void chatOpensTheCounselorsConversation() {
        video().findViewById(R.id.iv_viedeo_chat).performClick();
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The chat target is read from the targetId query parameter of the started activity's data
        // URI.
        assertEquals("CJ0001", chat.getData().getQueryParameter("targetId"));
    }

    @Test
    public void typeHidesShareAndCollection() {
        signIn("13800000001", false);
        // Launches VideoActivity directly with its extras instead of going through the home list,
        // because only this route sets the type extra.
        VideoActivity video = launch(VideoActivity.class, new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class)
                .putExtra("videoUrl", "files/video1.mp4").putExtra("title", "t").putExtra("id", "1").putExtra("type", VideoActivity.Companion.getNO_SHARE_COLLECTION_TYPE()));
        // The buttons must be INVISIBLE, so they keep their layout space; GONE would fail these
        // asserts.
        assertEquals(View.INVISIBLE, video.findViewById(R.id.iv_viedeo_share).getVisibility());
        assertEquals(View.INVISIBLE, video.findViewById(R.id.iv_viedeo_collection).getVisibility());
    }
}
