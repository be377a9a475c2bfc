/*
 * Plays one HLS live stream full screen with ExoPlayer and maps remote-control keys to playback.
 * onCreate and onResume both run init() and listener(). init() reads the stream address from
 * Constant and builds a new player through playerSetting(), which first frees any existing one.
 * listener() wires the close button and seeks the new player. The close button, onBackPressed, the
 * back key and onPause all go through releasePlayer(), which frees the player and nulls the field,
 * so uses of the field check for null first.
 */
package com.dalnevik.thewordnetwork;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.video.VideoListener;
import com.google.android.exoplayer2.video.VideoRendererEventListener;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class PlayerActivity extends AppCompatActivity implements VideoRendererEventListener {

    private static final String TAG = "PlayerActivity";
    private SimpleExoPlayer player;
    private PlayerView simpleExoPlayerView;
    MediaSource videoSource;
    Uri videoUri;
    private String videoURL = "";
    /**
     * Last position in milliseconds recorded by the rewind or fast-forward keys; zero means none,
     * and then listener() falls back to the timestamp text.
     */
    private long currentPosition;
    Context context;
    Activity activity;
    int id;
    ImageButton imgClose;
    TextView txtMovieTitle;
    RelativeLayout play;
    /**
     * Start offset as HH:mm:ss text; empty, "0" and "00:00:00" all lead to a seek to zero.
     */
    private String timestamp="0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        // Stops the screen from dimming or locking while this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Order matters: init() uses the views found by findViews(), and listener() seeks the player
        // that init() builds.
        findViews();
        init();
        listener();
    }

    private void init() {
        context = this;
        activity = this;
        // Read on every init(), so the address SplashActivity stored from the feed is used, and a
        // changed value takes effect on the next resume.
        videoURL= Constant.DEFAULT_VIDEO_URL;
        txtMovieTitle.setVisibility(View.GONE);
        playerSetting();
    }

    private void findViews() {
        imgClose=findViewById(R.id.imgClose);
        txtMovieTitle=findViewById(R.id.txtMovieTitle);
        play=findViewById(R.id.play);
    }


    private void playerSetting() {

        // Frees the player from an earlier call first; on first launch onCreate and then onResume
        // both reach here, so the second call replaces the player the first one built.
        releasePlayer(false);

        videoUri = Uri.parse(videoURL);
        // One meter is handed to both the track selector and the data source factory, so the
        // throughput measured while downloading segments drives which quality the adaptive
        // selection picks.
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();

        TrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
        TrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);

        player = ExoPlayerFactory.newSimpleInstance(this, trackSelector);

        // The view is looked up on each build and given the new player; releasePlayer() detaches
        // it again.
        simpleExoPlayerView = findViewById(R.id.player_view);

        simpleExoPlayerView.setUseController(true);
        simpleExoPlayerView.setControllerHideOnTouch(true);
        simpleExoPlayerView.requestFocus();
        simpleExoPlayerView.setPlayer(player);

        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this,
                Util.getUserAgent(this, getString(R.string.app_name)), bandwidthMeter);

        // Builds the HLS source with a minimum load retry count of 1 and no event handler or
        // listener; it is kept in videoSource.
        videoSource = new HlsMediaSource(videoUri,
                dataSourceFactory, 1, null, null);

        // Starts loading the playlist; playback begins once setPlayWhenReady(true) below has been
        // called and enough data has buffered.
        player.prepare(videoSource);

        player.addVideoListener(new VideoListener() {
            @Override
            public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {

            }

            @Override
            public void onRenderedFirstFrame() {

            }
        });

        player.addListener(new ExoPlayer.EventListener() {
            @Override
            public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
                Log.v(TAG, "Listener-onTracksChanged... ");
            }

            @Override
            public void onLoadingChanged(boolean isLoading) {

            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                Log.v(TAG, "Listener-onPlayerStateChanged..." + playbackState + "|||isDrawingCacheEnabled():" + simpleExoPlayerView.isDrawingCacheEnabled());
            }


            @Override
            public void onRepeatModeChanged(int repeatMode) {

            }

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                Log.v(TAG, "Listener-onPlayerError...");

                releasePlayer(false);

                if (player != null) {
                    player.prepare(videoSource);
                    player.setPlayWhenReady(true);
                }

            }

            @Override
            public void onPositionDiscontinuity(int reason) {
                Log.v(TAG, "Listener-onTracksChanged... ");
            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
                Log.v(TAG, "Listener-onTracksChanged... ");
            }

            @Override
            public void onSeekProcessed() {
                Log.v(TAG, "Listener-onTracksChanged... ");
            }
        });
        player.setPlayWhenReady(true); //run file/link when ready to play.
        player.setVideoDebugListener(this); //for listening to resolution change and  outputing the resolution


    }

    /**
     * Sets up the close button and picks the start position: a saved currentPosition wins,
     * otherwise the timestamp text, otherwise zero.
     */
    private void listener() {
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Releasing before finish() stops playback at once rather than waiting for
                // onPause.
                releasePlayer(false);
                finish();
            }
        });

        if (currentPosition != 0) {
            if (player != null) {
                player.seekTo(currentPosition);
            }
        } else {
            if (!timestamp.equals("") && !timestamp.equals("0")) {
                if(!timestamp.equals("00:00:00")) {
                    try {
                        // Parsed in UTC so the result is the offset from midnight with no zone
                        // shift, e.g. "00:01:30" gives 90000 ms; a malformed string throws, is
                        // only logged, and no seek happens.
                        DateFormat formatter = new SimpleDateFormat("HH:mm:ss");
                        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
                        long milliseconds = formatter.parse(timestamp).getTime();
                        if (player != null) {
                            player.seekTo(milliseconds);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else {
                    if (player != null) {
                        player.seekTo(0);
                    }
                }
            } else {
                if (player != null) {
                    player.seekTo(0);
                }
            }
        } }

    /**
     * True only while the player is ready and set to play; buffering, ended, idle or paused states
     * count as not playing, and a released player gives false.
     */
    public boolean isPlaying() {
        return player != null && player.getPlaybackState() == Player.STATE_READY
                && player.getPlayWhenReady();
    }

    /**
     * Shows the playback controls; onKeyDown calls it for every key press.
     */
    void DisplayTimer() {
        simpleExoPlayerView.showController();
    }

    @Override
    public void onVideoEnabled(DecoderCounters counters) {
    }

    @Override
    public void onVideoDecoderInitialized(String decoderName, long initializedTimestampMs, long initializationDurationMs) {
    }

    @Override
    public void onVideoInputFormatChanged(Format format) {
    }

    @Override
    public void onDroppedFrames(int count, long elapsedMs) {
    }

    /**
     * Reached because playerSetting() registers this activity with setVideoDebugListener; it only
     * logs the new size.
     */
    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        Log.v(TAG, "onVideoSizeChanged " + "[ width: " + width + " height: " + height + "]");
    }

    @Override
    public void onRenderedFirstFrame(Surface surface) {
    }

    @Override
    public void onVideoDisabled(DecoderCounters counters) {
    }

    @Override
    public void onBackPressed() {
        releasePlayer(false);
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilds the player freed in onPause and seeks it again, using the position saved by
        // rewind or fast-forward if there is one.
        init();
        listener();
    }

    @Override
    protected void onPause() {
        // Frees the decoder and network resources whenever the activity leaves the foreground;
        // onResume then builds a fresh player.
        releasePlayer(false);
        super.onPause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Any key, handled or not, brings up the controls first.
        DisplayTimer();
        boolean handled = false;
        switch (keyCode) {
            // Pauses when isPlaying() is true, otherwise asks the player to play, which also
            // resumes from a pause.
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE: {
                if (isPlaying()) {
                    player.setPlayWhenReady(false);
                } else if (player != null) {
                    player.setPlayWhenReady(true);
                }
                break;
            }
            case KeyEvent.KEYCODE_BACK:
                // Frees the player and finishes only if a player exists; handled stays false, so
                // the key also reaches the default back handling.
                releasePlayer(true);
                break;
            // Marked handled so these keys go no further than this method.
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                handled = true;
                break;
            case KeyEvent.KEYCODE_BUTTON_A:
                handled = true;
                break;
            // Jumps 15000 ms back from the current position, e.g. 40000 becomes 25000, pausing
            // around the seek; the position is also kept in currentPosition so a later resume
            // starts from it. When not playing, the key only resumes without seeking.
            case KeyEvent.KEYCODE_MEDIA_REWIND: {
                if (isPlaying()) {
                    player.setPlayWhenReady(false);
                    currentPosition = player.getCurrentPosition();
                    long rewindTo = currentPosition - (15 * 1000); //go back 15 seconds
                    player.seekTo(rewindTo);
                    player.setPlayWhenReady(true);
                } else if (player != null) {
                    player.setPlayWhenReady(true);
                }
                handled = true;
                break;
            }
            // Same as rewind but 15000 ms forward, e.g. 40000 becomes 55000.
            case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD: {
                if (isPlaying()) {
                    player.setPlayWhenReady(false);
                    currentPosition = player.getCurrentPosition();
                    long fastForwardTo = currentPosition + (15 * 1000); //add 15 seconds
                    player.seekTo(fastForwardTo);
                    player.setPlayWhenReady(true);
                } else if (player != null) {
                    player.setPlayWhenReady(true);
                }
                handled = true;
                break;
            }
            default:
                break;
        }
        // Keys not marked handled, including play/pause and back, also go to the default handling.
        return handled || super.onKeyDown(keyCode, event);
    }


    /**
     * Stops and releases the player, detaches it from the view and nulls the field, so repeat
     * calls do nothing; with fromOnKeyCode it also finishes the activity, but only when a player
     * was still there.
     */
    void releasePlayer(boolean fromOnKeyCode) {
         if (player!= null) {
            player.stop();
            player.release();
            simpleExoPlayerView.setPlayer(null);
            player = null;
            if (fromOnKeyCode) {
                finish();
            }
        }
    }




}
