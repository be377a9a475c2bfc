// Stand-in for ExoPlayer 2's DefaultBandwidthMeter: measures nothing here.
package com.google.android.exoplayer2.upstream;

public class DefaultBandwidthMeter {
}
