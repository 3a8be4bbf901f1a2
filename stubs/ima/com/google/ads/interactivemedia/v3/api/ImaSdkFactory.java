// Stand-in for the Google IMA SDK: only what this project calls.
package com.google.ads.interactivemedia.v3.api;

import android.content.Context;
import android.view.ViewGroup;

import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;

/** Entry point that builds the settings, requests, loaders and containers. */
public final class ImaSdkFactory {
    private static ImaSdkFactory instance;

    private ImaSdkFactory() {
    }

    public static synchronized ImaSdkFactory getInstance() {
        if (instance == null) instance = new ImaSdkFactory();
        return instance;
    }

    public static AdDisplayContainer createAdDisplayContainer(ViewGroup container, VideoAdPlayer player) {
        // The ViewGroup is ignored in this stub, unlike IMA, which draws its ad UI in it.
        return new PlayerContainer(player);
    }

    public ImaSdkSettings createImaSdkSettings() {
        return new ImaSdkSettings() {
        };
    }

    public AdsRequest createAdsRequest() {
        return new SimpleAdsRequest();
    }

    public AdsLoader createAdsLoader(Context context, ImaSdkSettings settings, AdDisplayContainer container) {
        // The context and settings are ignored here, and only a container made by
        // createAdDisplayContainer works, because of the cast.
        return new SimpleAdsLoader(((PlayerContainer) container).player);
    }

    public AdsRenderingSettings createAdsRenderingSettings() {
        return new AdsRenderingSettings() {
        };
    }

    /** Keeps the app's own player, in which the loader's ads manager plays the ad. */
    private static final class PlayerContainer implements AdDisplayContainer {
        final VideoAdPlayer player;

        PlayerContainer(VideoAdPlayer player) {
            this.player = player;
        }
    }
}
