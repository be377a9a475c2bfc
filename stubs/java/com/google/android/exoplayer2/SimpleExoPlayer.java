// Stand-in for ExoPlayer 2's SimpleExoPlayer: a plain player that renders nothing. It holds
// playWhenReady, a playback state, a position and its listeners, and is ready once its source is.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.video.VideoListener;
import com.google.android.exoplayer2.video.VideoRendererEventListener;

import java.util.ArrayList;
import java.util.List;

public class SimpleExoPlayer implements ExoPlayer {
    private final List<EventListener> listeners = new ArrayList<>();
    private boolean playWhenReady;
    private int playbackState = STATE_IDLE;
    private long positionMs;
    // Counts preparations; an outcome that arrives after a newer one, stop() or release() is dropped.
    private int preparation;

    public void prepare(MediaSource mediaSource) {
        int current = ++preparation;
        playbackState = STATE_BUFFERING;
        mediaSource.prepareSource(error -> {
            if (current != preparation) {
                return;
            }
            playbackState = error == null ? STATE_READY : STATE_IDLE;
            for (EventListener listener : new ArrayList<>(listeners)) {
                // A listener may release the player, after which the rest hear nothing.
                if (current != preparation) {
                    return;
                } else if (error == null) {
                    listener.onPlayerStateChanged(playWhenReady, playbackState);
                } else {
                    listener.onPlayerError(new ExoPlaybackException(error));
                }
            }
        });
    }

    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    // Nothing is rendered, so no video events are sent.
    public void addVideoListener(VideoListener listener) {
    }

    public void setVideoDebugListener(VideoRendererEventListener listener) {
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public int getPlaybackState() {
        return playbackState;
    }

    public void seekTo(long positionMs) {
        this.positionMs = Math.max(0, positionMs);
    }

    public long getCurrentPosition() {
        return positionMs;
    }

    public void stop() {
        preparation++;
        playbackState = STATE_IDLE;
    }

    public void release() {
        stop();
        listeners.clear();
    }
}
