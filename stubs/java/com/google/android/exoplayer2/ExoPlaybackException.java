// Stand-in for ExoPlayer 2's ExoPlaybackException: wraps the cause of a playback error.
package com.google.android.exoplayer2;

public class ExoPlaybackException extends Exception {
    public ExoPlaybackException(Throwable cause) {
        super(cause);
    }
}
