// Stand-in for ExoPlayer 2's TrackSelectionArray: carries nothing here.
package com.google.android.exoplayer2.trackselection;

public class TrackSelectionArray {
}
