// Stand-in for ExoPlayer 2's Format: carries nothing here.
package com.google.android.exoplayer2;

public class Format {
}
