// Stand-in for ExoPlayer 2: only what this project calls.
package com.google.android.exoplayer2;

import android.content.Context;

/** Decodes nothing; it keeps the state the caller sets so the caller sees what it asked for. */
public class SimpleExoPlayer implements ExoPlayer {
    private MediaItem mediaItem;
    private boolean prepared;
    private boolean playWhenReady;
    private float volume = 1f;
    private boolean released;

    SimpleExoPlayer() {
    }

    public void setMediaItem(MediaItem mediaItem) {
        this.mediaItem = mediaItem;
        prepared = false;
    }

    public void prepare() {
        if (!released && mediaItem != null) prepared = true;
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public void setVolume(float volume) {
        this.volume = Math.max(0f, Math.min(1f, volume));
    }

    public float getVolume() {
        return volume;
    }

    @Override
    public void play() {
        setPlayWhenReady(true);
    }

    @Override
    public void pause() {
        setPlayWhenReady(false);
    }

    public void release() {
        released = true;
        prepared = false;
        playWhenReady = false;
    }

    public static final class Builder {
        public Builder(Context context) {
        }

        public SimpleExoPlayer build() {
            return new SimpleExoPlayer();
        }
    }
}
