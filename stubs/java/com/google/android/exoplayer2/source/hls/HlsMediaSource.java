// Stand-in for ExoPlayer 2's HlsMediaSource: reads the playlist over HTTP and checks that it is one.
package com.google.android.exoplayer2.source.hls;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.Consumer;

public class HlsMediaSource implements MediaSource {
    private static final String PLAYLIST_TAG = "#EXTM3U";
    private final Uri manifestUri;
    private final DefaultDataSourceFactory dataSourceFactory;

    /**
     * This stub ignores the retry count, the event handler and the listener, whereas ExoPlayer 2's
     * HlsMediaSource retries failed loads and reports load events through that handler.
     */
    public HlsMediaSource(Uri manifestUri, DefaultDataSourceFactory dataSourceFactory,
            int minLoadableRetryCount, Handler eventHandler, Object eventListener) {
        this.manifestUri = manifestUri;
        this.dataSourceFactory = dataSourceFactory;
    }

    @Override
    public void prepareSource(Consumer<IOException> done) {
        new Thread(() -> {
            IOException error = null;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(manifestUri.toString()).openConnection();
                connection.setRequestProperty("User-Agent", dataSourceFactory.userAgent);
                try (InputStream in = connection.getInputStream()) {
                    String head = new String(in.readNBytes(PLAYLIST_TAG.length()), StandardCharsets.UTF_8);
                    if (!head.equals(PLAYLIST_TAG)) {
                        error = new IOException("not an HLS playlist: " + manifestUri);
                    }
                }
            } catch (IOException e) {
                error = e;
            }
            IOException outcome = error;
            new Handler(Looper.getMainLooper()).post(() -> done.accept(outcome));
        }).start();
    }
}
