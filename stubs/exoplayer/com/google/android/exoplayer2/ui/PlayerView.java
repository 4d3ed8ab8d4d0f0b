// Stand-in for ExoPlayer 2's PlayerView (the 2.x API the app calls is not served): a video surface plus the controller views the layout puts inside it.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * The children that the layout gives this view form its controller: showController and
 * hideController show and hide them and tell the visibility listener; a touch toggles them. In
 * the controller, views with the ids exo_play and exo_pause start and pause the player (only the
 * one that applies is shown) and exo_progress, a DefaultTimeBar, shows the position.
 */
public class PlayerView extends FrameLayout implements Player.EventListener {

    public interface ControllerVisibilityListener {
        void onVisibilityChange(int visibility);
    }

    private final AspectRatioFrameLayout contentFrame;
    private final TextureView surfaceView;
    private final List<View> controllerViews = new ArrayList<>();
    private final Runnable hideAction = this::hideController;
    private ControllerVisibilityListener controllerVisibilityListener;
    private SimpleExoPlayer player;
    private int controllerShowTimeoutMs = 5000;
    private boolean controllerVisible;

    public PlayerView(Context context) {
        this(context, null);
    }

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        contentFrame = new AspectRatioFrameLayout(context);
        surfaceView = new TextureView(context) {
            @Override
            public Bitmap getBitmap() {
                // Nothing is rendered here: the frame is a black image of the view's size.
                Bitmap bitmap = super.getBitmap();
                if (bitmap == null) {
                    bitmap = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
                    bitmap.eraseColor(Color.BLACK);
                }
                return bitmap;
            }
        };
        contentFrame.addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(contentFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The controller starts hidden, as the player's does.
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != contentFrame) {
                controllerViews.add(getChildAt(i));
                getChildAt(i).setVisibility(GONE);
            }
        }
        View play = findControl("exo_play");
        View pause = findControl("exo_pause");
        if (play != null) {
            play.setOnClickListener(v -> {
                if (player != null) {
                    if (player.getPlaybackState() == Player.STATE_ENDED) {
                        player.seekTo(0);
                    }
                    player.setPlayWhenReady(true);
                }
            });
        }
        if (pause != null) {
            pause.setOnClickListener(v -> {
                if (player != null) {
                    player.setPlayWhenReady(false);
                }
            });
        }
        updateControls();
    }

    private View findControl(String idName) {
        int id = getResources().getIdentifier(idName, "id", getContext().getPackageName());
        return id == 0 ? null : findViewById(id);
    }

    public void setPlayer(SimpleExoPlayer player) {
        if (this.player != null) {
            this.player.removeListener(this);
        }
        this.player = player;
        if (player != null) {
            player.addListener(this);
        }
        updateControls();
    }

    public SimpleExoPlayer getPlayer() {
        return player;
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        updateControls();
    }

    private void updateControls() {
        boolean playing = player != null && player.getPlayWhenReady()
                && player.getPlaybackState() != Player.STATE_ENDED && player.getPlaybackState() != Player.STATE_IDLE;
        View play = findControl("exo_play");
        View pause = findControl("exo_pause");
        if (play != null) {
            play.setVisibility(playing ? GONE : VISIBLE);
        }
        if (pause != null) {
            pause.setVisibility(playing ? VISIBLE : GONE);
        }
        View progress = findControl("exo_progress");
        if (progress instanceof DefaultTimeBar && player != null) {
            ((DefaultTimeBar) progress).setDuration(Math.max(0, player.getDuration()));
            ((DefaultTimeBar) progress).setPosition(player.getCurrentPosition());
        }
    }

    public void setResizeMode(int resizeMode) {
        contentFrame.setResizeMode(resizeMode);
    }

    public int getResizeMode() {
        return contentFrame.getResizeMode();
    }

    public View getVideoSurfaceView() {
        return surfaceView;
    }

    /** 0 or less: the controller stays until it is hidden. */
    public void setControllerShowTimeoutMs(int controllerShowTimeoutMs) {
        this.controllerShowTimeoutMs = controllerShowTimeoutMs;
        if (controllerVisible) {
            scheduleHide();
        }
    }

    public void setControllerVisibilityListener(ControllerVisibilityListener listener) {
        this.controllerVisibilityListener = listener;
    }

    public boolean isControllerVisible() {
        return controllerVisible;
    }

    public void showController() {
        setControllerVisible(true);
        scheduleHide();
    }

    public void hideController() {
        removeCallbacks(hideAction);
        setControllerVisible(false);
    }

    /** Shows a hidden controller and hides a shown one, as a tap on the video does. */
    protected void toggleControllerVisibility() {
        if (controllerVisible) {
            hideController();
        } else {
            showController();
        }
    }

    private void scheduleHide() {
        removeCallbacks(hideAction);
        if (controllerShowTimeoutMs > 0) {
            postDelayed(hideAction, controllerShowTimeoutMs);
        }
    }

    private void setControllerVisible(boolean visible) {
        int visibility = visible ? VISIBLE : GONE;
        for (View view : controllerViews) {
            view.setVisibility(visibility);
        }
        if (visible) {
            updateControls();
        }
        if (controllerVisible != visible) {
            controllerVisible = visible;
            if (controllerVisibilityListener != null) {
                controllerVisibilityListener.onVisibilityChange(visibility);
            }
        }
    }

    /** A touch down on the video toggles the controller. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() != MotionEvent.ACTION_DOWN) {
            return false;
        }
        return performClick();
    }

    @Override
    public boolean performClick() {
        super.performClick();
        toggleControllerVisibility();
        return true;
    }
}
