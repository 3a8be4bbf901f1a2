// Stand-in for ExoPlayer 2: only what this project calls.
package com.google.android.exoplayer2;

/** A content player the ad code pauses and resumes around an ad break. */
public interface ExoPlayer {
    void play();

    void pause();
}
