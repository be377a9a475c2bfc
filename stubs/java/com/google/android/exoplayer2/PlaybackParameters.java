// Stand-in for ExoPlayer 2's PlaybackParameters: carries nothing here.
package com.google.android.exoplayer2;

public class PlaybackParameters {
}
