/*
 * Stand-in for com.ravenfeld.easyvideoplayer (a video player view library that no registry here
 * serves). Only the member the app calls is here.
 */
package com.ravenfeld.easyvideoplayer.internal;

/**
 * The player as its callback sees it.
 */
public interface PlayerView {
    void pause();
}
