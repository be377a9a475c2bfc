// Stand-in for ExoPlayer 2's PlayerView: a FrameLayout that holds its player and one controller
// view, which shows the player's position as time text.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.exoplayer2.SimpleExoPlayer;

import java.util.Locale;

public class PlayerView extends FrameLayout {
    private final TextView controller;
    private SimpleExoPlayer player;
    private boolean useController;

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        controller = new TextView(context);
        controller.setVisibility(GONE);
        addView(controller, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public void setPlayer(SimpleExoPlayer player) {
        this.player = player;
    }

    public void setUseController(boolean useController) {
        this.useController = useController;
    }

    // The controller shows on keys alone here, so no touch hides it.
    public void setControllerHideOnTouch(boolean controllerHideOnTouch) {
    }

    public void showController() {
        if (useController) {
            long seconds = player == null ? 0 : player.getCurrentPosition() / 1000;
            controller.setText(String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
            controller.setVisibility(VISIBLE);
        }
    }
}
