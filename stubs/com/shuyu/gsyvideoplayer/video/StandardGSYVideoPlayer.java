package com.shuyu.gsyvideoplayer.video;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;

/**
 * Stand-in for GSYVideoPlayer's StandardGSYVideoPlayer: a video view over android.media.MediaPlayer
 * drawing into a TextureView, with a cover image, title, back button, play / pause button,
 * full-screen button and (in full screen) a lock button, all built in code. Playback starts when
 * the play button is tapped or startPlayLogic() is called. The window full screen is a second
 * player view laid over the activity's content that shows the same MediaPlayer.
 */
public class StandardGSYVideoPlayer extends FrameLayout {

    /** Id of the full-screen player view in the activity's content. */
    public static final int FULLSCREEN_ID = View.generateViewId();

    private static final String TAG = "GSYVideoPlayer";

    private final TextureView textureView;
    private final FrameLayout thumbContainer;
    private final LinearLayout topBar;
    private final ImageView backButton;
    private final TextView titleView;
    private final ImageView startButton;
    private final LinearLayout bottomBar;
    private final ImageView fullscreenButton;
    private final ImageView lockButton;
    private Surface surface;

    // Settings, copied to the full-screen view.
    private String url;
    private String title = "";
    private GSYSampleCallBack callBack;
    private LockClickListener lockClickListener;
    private boolean needLockFull;
    private boolean autoFullWithSize;

    // Playback: owned by the view the video was set up on; the full-screen view uses its owner's.
    private MediaPlayer mediaPlayer;
    private boolean prepared;
    private boolean pausedByHost;
    private StandardGSYVideoPlayer owner;
    private StandardGSYVideoPlayer fullPlayer;
    private boolean locked;
    private boolean hidActionBar;
    private boolean setFullscreenFlag;
    private int videoWidth;
    private int videoHeight;

    public StandardGSYVideoPlayer(Context context) {
        this(context, null);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        int pad = dp(8);

        textureView = new TextureView(context);
        addView(textureView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture st, int w, int h) {
                surface = new Surface(st);
                media().attachSurface();
                applyTransform();
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture st, int w, int h) {
                applyTransform();
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture st) {
                Surface old = surface;
                surface = null;
                media().attachSurface();
                if (old != null) {
                    old.release();
                }
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture st) {
            }
        });

        thumbContainer = new FrameLayout(context);
        addView(thumbContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        topBar = new LinearLayout(context);
        topBar.setGravity(Gravity.CENTER_VERTICAL);
        topBar.setPadding(pad, pad, pad, pad);
        backButton = new ImageView(context);
        backButton.setImageResource(android.R.drawable.ic_media_previous);
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (owner != null) {
                    onBackFullscreen();
                } else {
                    Activity activity = activityOf(getContext());
                    if (activity != null) {
                        activity.onBackPressed();
                    }
                }
            }
        });
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setSingleLine(true);
        titleView.setPadding(pad, 0, 0, 0);
        topBar.addView(backButton, new LinearLayout.LayoutParams(dp(36), dp(36)));
        topBar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        addView(topBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));

        startButton = new ImageView(context);
        startButton.setImageResource(android.R.drawable.ic_media_play);
        startButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                media().clickStart();
            }
        });
        addView(startButton, new LayoutParams(dp(56), dp(56), Gravity.CENTER));

        bottomBar = new LinearLayout(context);
        bottomBar.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        bottomBar.setPadding(pad, pad, pad, pad);
        fullscreenButton = new ImageView(context);
        fullscreenButton.setImageResource(android.R.drawable.ic_menu_crop);
        fullscreenButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (owner != null) {
                    onBackFullscreen();
                } else {
                    startWindowFullscreen(getContext(), true, true);
                }
            }
        });
        bottomBar.addView(fullscreenButton, new LinearLayout.LayoutParams(dp(36), dp(36)));
        addView(bottomBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        lockButton = new ImageView(context);
        lockButton.setImageResource(android.R.drawable.ic_lock_idle_lock);
        lockButton.setVisibility(GONE);
        lockButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                locked = !locked;
                int controls = locked ? INVISIBLE : VISIBLE;
                topBar.setVisibility(controls);
                bottomBar.setVisibility(controls);
                startButton.setVisibility(controls);
                lockButton.setImageResource(locked ? android.R.drawable.ic_lock_lock : android.R.drawable.ic_lock_idle_lock);
                if (lockClickListener != null) {
                    lockClickListener.onClick(v, locked);
                }
            }
        });
        addView(lockButton, new LayoutParams(dp(40), dp(40), Gravity.START | Gravity.CENTER_VERTICAL));
    }

    // ---- settings (GSYVideoOptionBuilder.build applies them) ----

    /** Sets the video to play and its title; playback starts on the play button or startPlayLogic(). */
    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        // cacheWithPlay is ignored in this stub, so the video always plays straight from the url
        // with nothing cached, unlike GSYVideoPlayer, which caches the stream while it plays when
        // cacheWithPlay is true.
        this.url = url;
        this.title = title == null ? "" : title;
        titleView.setText(this.title);
        return true;
    }

    /** The cover shown until the first frame. */
    public void setThumbImageView(View view) {
        thumbContainer.removeAllViews();
        if (view != null) {
            thumbContainer.addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void setVideoAllCallBack(GSYSampleCallBack callBack) {
        this.callBack = callBack;
    }

    public void setLockClickListener(LockClickListener listener) {
        this.lockClickListener = listener;
    }

    /** Whether the full-screen view offers the lock button. */
    public void setNeedLockFull(boolean needLockFull) {
        this.needLockFull = needLockFull;
    }

    /** Whether a portrait video stays in portrait in full screen. */
    public void setAutoFullWithSize(boolean autoFullWithSize) {
        this.autoFullWithSize = autoFullWithSize;
    }

    // ---- views and controls ----

    public ImageView getBackButton() {
        return backButton;
    }

    public ImageView getFullscreenButton() {
        return fullscreenButton;
    }

    /** The full-screen view while in full screen, else this view. */
    public StandardGSYVideoPlayer getCurrentPlayer() {
        return fullPlayer != null ? fullPlayer : this;
    }

    public void startPlayLogic() {
        StandardGSYVideoPlayer m = media();
        if (m.url == null || m.url.isEmpty()) {
            return;
        }
        m.releasePlayer();
        final MediaPlayer player = new MediaPlayer();
        m.mediaPlayer = player;
        final StandardGSYVideoPlayer self = m;
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (self.mediaPlayer != mp) {
                    return;
                }
                self.prepared = true;
                mp.start();
                self.updateUi();
                if (self.callBack != null) {
                    self.callBack.onPrepared(self.url, self.title, self.getCurrentPlayer());
                }
            }
        });
        player.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                self.videoWidth = width;
                self.videoHeight = height;
                self.applyTransform();
                if (self.fullPlayer != null) {
                    self.fullPlayer.applyTransform();
                }
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                self.updateUi();
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Log.e(TAG, "play error " + what + "/" + extra + " " + self.url);
                self.releasePlayer();
                self.updateUi();
                return true;
            }
        });
        try {
            player.setDataSource(m.url);
            m.attachSurface();
            player.prepareAsync();
        } catch (Exception e) {
            Log.e(TAG, "cannot play " + m.url, e);
            m.releasePlayer();
        }
        m.updateUi();
    }

    /** Pauses playback (host paused); onVideoResume resumes it. */
    public void onVideoPause() {
        StandardGSYVideoPlayer m = media();
        if (m.mediaPlayer != null && m.prepared && m.mediaPlayer.isPlaying()) {
            m.mediaPlayer.pause();
            m.pausedByHost = true;
            m.updateUi();
        }
    }

    /** Resumes playback paused by onVideoPause; MediaPlayer keeps the position, so seek has nothing to do. */
    public void onVideoResume(boolean seek) {
        StandardGSYVideoPlayer m = media();
        if (m.pausedByHost && m.mediaPlayer != null && m.prepared) {
            m.mediaPlayer.start();
        }
        m.pausedByHost = false;
        m.updateUi();
    }

    public void release() {
        StandardGSYVideoPlayer m = media();
        m.releasePlayer();
        m.updateUi();
    }

    /**
     * Shows the video over the whole activity in a second player view.
     *
     * @param actionBar hide the action bar meanwhile
     * @param statusBar hide the status bar meanwhile
     */
    public StandardGSYVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        StandardGSYVideoPlayer m = media();
        if (m.fullPlayer != null) {
            return m.fullPlayer;
        }
        Activity activity = activityOf(context);
        if (activity == null) {
            return m;
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        StandardGSYVideoPlayer full = new StandardGSYVideoPlayer(activity);
        full.setId(FULLSCREEN_ID);
        full.owner = m;
        full.url = m.url;
        full.title = m.title;
        full.titleView.setText(m.title);
        full.lockClickListener = m.lockClickListener;
        full.needLockFull = m.needLockFull;
        full.lockButton.setVisibility(m.needLockFull ? VISIBLE : GONE);
        full.thumbContainer.setVisibility(GONE);
        m.fullPlayer = full;
        content.addView(full, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        if (actionBar && activity instanceof AppCompatActivity
                && ((AppCompatActivity) activity).getSupportActionBar() != null
                && ((AppCompatActivity) activity).getSupportActionBar().isShowing()) {
            ((AppCompatActivity) activity).getSupportActionBar().hide();
            m.hidActionBar = true;
        }
        if (statusBar && (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == 0) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            m.setFullscreenFlag = true;
        }
        if (m.autoFullWithSize && m.videoHeight > m.videoWidth) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        m.attachSurface();
        m.updateUi();
        return full;
    }

    /** Leaves the window full screen (called on the full-screen view, or on back). */
    public void onBackFullscreen() {
        StandardGSYVideoPlayer m = media();
        StandardGSYVideoPlayer full = m.fullPlayer;
        if (full == null) {
            return;
        }
        m.fullPlayer = null;
        if (full.getParent() instanceof ViewGroup) {
            ((ViewGroup) full.getParent()).removeView(full);
        }
        Activity activity = activityOf(getContext());
        if (activity != null) {
            if (m.hidActionBar && activity instanceof AppCompatActivity
                    && ((AppCompatActivity) activity).getSupportActionBar() != null) {
                ((AppCompatActivity) activity).getSupportActionBar().show();
            }
            if (m.setFullscreenFlag) {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
        m.hidActionBar = false;
        m.setFullscreenFlag = false;
        m.attachSurface();
        m.updateUi();
        if (m.callBack != null) {
            m.callBack.onQuitFullscreen(m.url, m.title, m);
        }
    }

    // ---- internals ----

    private StandardGSYVideoPlayer media() {
        return owner != null ? owner : this;
    }

    private void clickStart() {
        if (mediaPlayer == null) {
            startPlayLogic();
        } else if (prepared) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            } else {
                mediaPlayer.start();
            }
            pausedByHost = false;
            updateUi();
        }
    }

    /** Draws the video into the view on screen: the full-screen view if any, else this one. */
    private void attachSurface() {
        if (mediaPlayer == null) {
            return;
        }
        Surface target = fullPlayer != null ? fullPlayer.surface : surface;
        try {
            mediaPlayer.setSurface(target);
        } catch (Exception e) {
            Log.e(TAG, "setSurface", e);
        }
    }

    private void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
        pausedByHost = false;
    }

    private void updateUi() {
        boolean playing = mediaPlayer != null && prepared && mediaPlayer.isPlaying();
        int icon = playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play;
        startButton.setImageResource(icon);
        thumbContainer.setVisibility(prepared ? GONE : VISIBLE);
        if (fullPlayer != null) {
            fullPlayer.startButton.setImageResource(icon);
        }
    }

    /** Scales the video into the view as GSYVideoType's show type says. */
    private void applyTransform() {
        StandardGSYVideoPlayer m = media();
        int vw = textureView.getWidth();
        int vh = textureView.getHeight();
        if (m.videoWidth <= 0 || m.videoHeight <= 0 || vw <= 0 || vh <= 0) {
            return;
        }
        float sx = vw / (float) m.videoWidth;
        float sy = vh / (float) m.videoHeight;
        float s = GSYVideoType.getShowType() == GSYVideoType.SCREEN_TYPE_FULL ? Math.max(sx, sy) : Math.min(sx, sy);
        Matrix matrix = new Matrix();
        matrix.setScale(m.videoWidth * s / vw, m.videoHeight * s / vh, vw / 2f, vh / 2f);
        textureView.setTransform(matrix);
    }

    private static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    private int dp(float v) {
        return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
    }
}
