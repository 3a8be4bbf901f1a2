// Stand-in for the Google IMA SDK: only what this project calls.
package com.google.ads.interactivemedia.v3.api.player;

public class VideoProgressUpdate {
    /**
     * No getter reads this in this stub, unlike IMA's getCurrentTimeMs.
     */
    private final long currentTimeMs;
    private final long durationMs;

    public VideoProgressUpdate(long currentTimeMs, long durationMs) {
        this.currentTimeMs = currentTimeMs;
        this.durationMs = durationMs;
    }

    public long getDurationMs() {
        return durationMs;
    }
}
