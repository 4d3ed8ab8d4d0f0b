// Stand-in for ExoPlayer 2's SimpleExoPlayer (the 2.x API the app calls is not served): a clock-driven player that renders nothing and reports its states.
package com.google.android.exoplayer2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.video.VideoListener;

import java.util.ArrayList;
import java.util.List;

/**
 * prepare() goes to STATE_BUFFERING, then (posted) to STATE_READY, or back to STATE_IDLE when the
 * source cannot be loaded. While ready and playWhenReady, the position follows the clock
 * (SystemClock.uptimeMillis) and STATE_ENDED comes at the source's duration. Listeners hear each
 * change of state or playWhenReady later, posted to the looper of the thread that made the player.
 */
public class SimpleExoPlayer implements Player {
    private final Handler handler;
    private final List<EventListener> listeners = new ArrayList<>();
    private final List<VideoListener> videoListeners = new ArrayList<>();
    private final Runnable endRunnable = this::onEnded;
    private BaseMediaSource mediaSource;
    private int playbackState = STATE_IDLE;
    private boolean playWhenReady;
    private boolean released;
    private float volume = 1f;
    private long positionMs;
    private long playingSinceMs = -1;

    SimpleExoPlayer(Context context) {
        Looper looper = Looper.myLooper();
        handler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    @Override
    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(EventListener listener) {
        listeners.remove(listener);
    }

    public void addVideoListener(VideoListener listener) {
        videoListeners.add(listener);
    }

    public void removeVideoListener(VideoListener listener) {
        videoListeners.remove(listener);
    }

    public void prepare(BaseMediaSource mediaSource) {
        this.mediaSource = mediaSource;
        positionMs = 0;
        setState(STATE_BUFFERING);
        handler.post(() -> {
            if (!released && this.mediaSource == mediaSource) {
                setState(mediaSource.isLoadable() ? STATE_READY : STATE_IDLE);
            }
        });
    }

    public BaseMediaSource getMediaSource() {
        return mediaSource;
    }

    @Override
    public int getPlaybackState() {
        return playbackState;
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (released || this.playWhenReady == playWhenReady) {
            return;
        }
        positionMs = getCurrentPosition();
        this.playWhenReady = playWhenReady;
        updateClock();
        notifyState();
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public void seekTo(long positionMs) {
        if (released || mediaSource == null) {
            return;
        }
        long duration = getDuration();
        this.positionMs = Math.max(0, duration == C.TIME_UNSET ? positionMs : Math.min(positionMs, duration));
        if (playbackState == STATE_ENDED && this.positionMs < duration) {
            playbackState = STATE_READY;
            notifyState();
        }
        updateClock();
    }

    @Override
    public long getDuration() {
        return (mediaSource == null || playbackState == STATE_IDLE) ? C.TIME_UNSET : mediaSource.getDurationMs();
    }

    @Override
    public long getCurrentPosition() {
        if (playingSinceMs < 0) {
            return positionMs;
        }
        return Math.min(positionMs + SystemClock.uptimeMillis() - playingSinceMs, getDuration());
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public float getVolume() {
        return volume;
    }

    @Override
    public void release() {
        released = true;
        handler.removeCallbacksAndMessages(null);
        positionMs = getCurrentPosition();
        playingSinceMs = -1;
        playbackState = STATE_IDLE;
        listeners.clear();
        videoListeners.clear();
    }

    public boolean isReleased() {
        return released;
    }

    private void setState(int state) {
        if (playbackState == state) {
            return;
        }
        positionMs = getCurrentPosition();
        playbackState = state;
        updateClock();
        notifyState();
    }

    /** Runs the clock only while ready and playing, and schedules the end of the media. */
    private void updateClock() {
        handler.removeCallbacks(endRunnable);
        if (playbackState == STATE_READY && playWhenReady) {
            playingSinceMs = SystemClock.uptimeMillis();
            handler.postDelayed(endRunnable, Math.max(0, getDuration() - positionMs));
        } else {
            playingSinceMs = -1;
        }
    }

    private void onEnded() {
        positionMs = getDuration();
        playingSinceMs = -1;
        playbackState = STATE_ENDED;
        notifyState();
    }

    /** Posted, as a player does: a listener never hears a change from inside the call that made it. */
    private void notifyState() {
        final boolean playWhenReady = this.playWhenReady;
        final int playbackState = this.playbackState;
        handler.post(() -> {
            for (EventListener listener : new ArrayList<>(listeners)) {
                listener.onPlayerStateChanged(playWhenReady, playbackState);
            }
        });
    }
}
