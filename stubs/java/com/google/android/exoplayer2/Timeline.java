// Stand-in for ExoPlayer 2's Timeline: carries nothing here.
package com.google.android.exoplayer2;

public class Timeline {
}
