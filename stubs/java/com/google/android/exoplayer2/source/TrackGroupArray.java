// Stand-in for ExoPlayer 2's TrackGroupArray: carries nothing here.
package com.google.android.exoplayer2.source;

public class TrackGroupArray {
}
