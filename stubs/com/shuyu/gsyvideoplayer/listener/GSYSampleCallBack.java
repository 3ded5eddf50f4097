package com.shuyu.gsyvideoplayer.listener;

/**
 * Stand-in for GSYVideoPlayer's GSYSampleCallBack: player events, empty by default. objects[0] is
 * the video title, objects[1] the player the event concerns.
 */
public class GSYSampleCallBack {

    /** The video is ready and starts playing. */
    public void onPrepared(String url, Object... objects) {
    }

    /** The window full screen was left; objects[1] is the (non full-screen) player. */
    public void onQuitFullscreen(String url, Object... objects) {
    }
}
