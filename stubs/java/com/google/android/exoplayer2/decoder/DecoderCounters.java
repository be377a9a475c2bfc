// Stand-in for ExoPlayer 2's DecoderCounters: carries nothing here.
package com.google.android.exoplayer2.decoder;

public class DecoderCounters {
}
