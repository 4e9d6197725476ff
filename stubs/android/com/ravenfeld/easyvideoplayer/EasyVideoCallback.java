/*
 * Stand-in for com.ravenfeld.easyvideoplayer (a video player view library that no registry here
 * serves). Only the member the app calls is here.
 */
package com.ravenfeld.easyvideoplayer;

import com.ravenfeld.easyvideoplayer.internal.PlayerView;

public interface EasyVideoCallback {
    /**
     * Called when playback goes from playing to paused.
     */
    void onPaused(PlayerView player);
}
