// Stand-in for the Google IMA SDK: only what this project calls.
package com.google.ads.interactivemedia.v3.api;

import android.os.Handler;
import android.os.Looper;

import com.google.ads.interactivemedia.v3.api.player.AdMediaInfo;
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays one ad in the app's own player: init hands it the media file (loadAd) and reports LOADED;
 * start asks for the content to pause, then has the player play the ad. The rest is learnt from the
 * player: STARTED once it reports onPlay or its progress has a duration (the media is prepared;
 * there is no current ad before), AD_PROGRESS while it plays, COMPLETED, content resume and
 * ALL_ADS_COMPLETED when it reports onEnded, an ad error when it reports onError. Every event is
 * posted on the main looper, so listeners added right after init or start still hear it.
 */
final class SimpleAdsManager implements AdsManager, VideoAdPlayer.VideoAdPlayerCallback {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<AdEvent.AdEventListener> eventListeners = new ArrayList<>();
    private final List<AdErrorEvent.AdErrorListener> errorListeners = new ArrayList<>();
    private final Ad ad = () -> new UniversalAdId[0];
    private final VideoAdPlayer player;
    private final AdMediaInfo media;
    private boolean initialized;
    private boolean started;
    private boolean playing;
    private boolean ended;
    private boolean discarded;

    /** Reads the player's progress every 250 ms while the ad plays. */
    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            if (ended || discarded) return;
            progress(player.getAdProgress());
            main.postDelayed(this, 250);
        }
    };

    SimpleAdsManager(VideoAdPlayer player, String mediaUrl) {
        this.player = player;
        this.media = new AdMediaInfo(mediaUrl);
    }

    @Override
    public void init(AdsRenderingSettings settings) {
        // The rendering settings are ignored in this stub, unlike IMA, which applies them (mime
        // types, bitrate, UI elements).
        if (initialized) return;
        initialized = true;
        player.addCallback(this);
        player.loadAd(media, new AdPodInfo() {
        });
        post(AdEvent.AdEventType.LOADED);
    }

    @Override
    public void start() {
        // One ad break per manager, played once.
        if (started) return;
        started = true;
        // No CLICKED or SKIPPED event is ever posted here, since no skip button or click-through
        // is drawn as IMA would draw one.
        post(AdEvent.AdEventType.CONTENT_PAUSE_REQUESTED);
        // Posted after the pause request, so the content pauses before the ad plays.
        main.post(() -> {
            if (discarded) return;
            player.playAd(media);
            poll.run();
        });
    }

    @Override
    public void discardAdBreak() {
        // Events not yet delivered are dropped.
        discarded = true;
    }

    @Override
    public void addAdEventListener(AdEvent.AdEventListener listener) {
        eventListeners.add(listener);
    }

    @Override
    public void addAdErrorListener(AdErrorEvent.AdErrorListener listener) {
        errorListeners.add(listener);
    }

    @Override
    public Ad getCurrentAd() {
        return playing ? ad : null;
    }

    // The player's callbacks; onAdProgress comes from its timer thread, so each is taken on the main looper.

    @Override
    public void onAdProgress(AdMediaInfo adMediaInfo, VideoProgressUpdate progress) {
        main.post(() -> progress(progress));
    }

    @Override
    public void onEnded(AdMediaInfo adMediaInfo) {
        main.post(() -> {
            if (ended || discarded) return;
            ended = true;
            player.stopAd(media);
            post(AdEvent.AdEventType.COMPLETED);
            post(AdEvent.AdEventType.CONTENT_RESUME_REQUESTED);
            post(AdEvent.AdEventType.ALL_ADS_COMPLETED);
        });
    }

    @Override
    public void onError(AdMediaInfo adMediaInfo) {
        main.post(() -> {
            if (ended || discarded) return;
            ended = true;
            AdErrorEvent event = new SimpleAdErrorEvent(new AdError("The player cannot play " + media.getUrl()));
            for (AdErrorEvent.AdErrorListener l : new ArrayList<>(errorListeners)) l.onAdError(event);
        });
    }

    @Override
    public void onPlay(AdMediaInfo adMediaInfo) {
        main.post(() -> progress(player.getAdProgress()));
    }

    @Override
    public void onResume(AdMediaInfo adMediaInfo) {
        // Playback going on after a pause: the code listens for no event of it.
    }

    @Override
    public void onContentComplete() {
        // The app's content has ended; with one ad break there is nothing left to play after it.
    }

    private void progress(VideoProgressUpdate progress) {
        // A player that has not prepared its media yet reports no duration.
        if (ended || discarded || progress.getDurationMs() <= 0) return;
        post(playing ? AdEvent.AdEventType.AD_PROGRESS : AdEvent.AdEventType.STARTED);
        playing = true;
    }

    private void post(AdEvent.AdEventType type) {
        AdEvent event = () -> type;
        main.post(() -> {
            if (discarded) return;
            // A copy, since listeners may add listeners while hearing an event.
            for (AdEvent.AdEventListener l : new ArrayList<>(eventListeners)) l.onAdEvent(event);
        });
    }
}
