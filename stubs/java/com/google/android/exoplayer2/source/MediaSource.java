// Stand-in for ExoPlayer 2's MediaSource: a source the plain player prepares.
package com.google.android.exoplayer2.source;

import java.io.IOException;
import java.util.function.Consumer;

public interface MediaSource {
    /**
     * Loads the source off the main thread and hands the outcome (null, or the error) to done on
     * the main looper.
     */
    void prepareSource(Consumer<IOException> done);
}
