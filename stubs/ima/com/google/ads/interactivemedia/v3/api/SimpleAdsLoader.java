// Stand-in for the Google IMA SDK: only what this project calls.
package com.google.ads.interactivemedia.v3.api;

import android.os.Handler;
import android.os.Looper;

import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Reads the request's VAST (the ads response, or the document at the ad tag URL) off the main
 * thread and answers with a manager that plays its first media file in the app's player, or with an
 * ad error when there is no media file (a no-fill). Both are posted on the main looper.
 */
final class SimpleAdsLoader implements AdsLoader {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<AdsLoadedListener> loadedListeners = new ArrayList<>();
    private final List<AdErrorEvent.AdErrorListener> errorListeners = new ArrayList<>();
    private final VideoAdPlayer player;

    SimpleAdsLoader(VideoAdPlayer player) {
        this.player = player;
    }

    @Override
    public void addAdsLoadedListener(AdsLoadedListener listener) {
        loadedListeners.add(listener);
    }

    @Override
    public void addAdErrorListener(AdErrorEvent.AdErrorListener listener) {
        errorListeners.add(listener);
    }

    @Override
    public void requestAds(AdsRequest request) {
        Thread thread = new Thread(() -> {
            try {
                // Only the first MediaFile is taken, with no wrapper redirects followed and no
                // choice by type or bitrate as IMA makes.
                AdsManager manager = new SimpleAdsManager(player, mediaFile(request));
                AdsManagerLoadedEvent event = () -> manager;
                main.post(() -> {
                    for (AdsLoadedListener l : new ArrayList<>(loadedListeners)) l.onAdsManagerLoaded(event);
                });
            } catch (AdError e) {
                AdErrorEvent event = new SimpleAdErrorEvent(e);
                main.post(() -> {
                    for (AdErrorEvent.AdErrorListener l : new ArrayList<>(errorListeners)) l.onAdError(event);
                });
            }
        }, "ima-ads-loader");
        thread.setDaemon(true);
        thread.start();
    }

    /** The URL of the VAST's first MediaFile. */
    private static String mediaFile(AdsRequest request) throws AdError {
        String vast = isBlank(request.getAdTagUrl()) ? request.getAdsResponse() : fetch(request.getAdTagUrl());
        if (isBlank(vast)) throw new AdError("No ads: the ad tag and the ads response are both blank");
        try {
            NodeList files = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new InputSource(new StringReader(vast))).getElementsByTagName("MediaFile");
            String url = files.getLength() == 0 ? "" : files.item(0).getTextContent().trim();
            if (url.isEmpty()) throw new AdError("No ads: the VAST has no media file");
            return url;
        } catch (IOException | ParserConfigurationException | SAXException e) {
            throw new AdError("No ads: the VAST cannot be read: " + e);
        }
    }

    private static String fetch(String tag) throws AdError {
        try {
            URL url = new URL(tag);
            // Nothing here may leave this machine.
            if (!url.getHost().equals("127.0.0.1") && !url.getHost().equals("localhost")) {
                // Any other host fails with an ad error in this stub, while IMA fetches ad tags
                // from any server.
                throw new AdError("No ads: the stand-in fetches from 127.0.0.1 only, not " + tag);
            }
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            try (InputStream in = connection.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            throw new AdError("No ads: the ad tag cannot be fetched: " + e);
        }
    }

    private static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }
}
