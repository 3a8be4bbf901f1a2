/*
 * Has one callback, onReady, which takes no arguments and returns nothing.
 */
package ads.request;

/**
 * Told when a shown ad is gone (its screen closed), so the ad can release itself and load the next.
 * Registered in WeldeRoAd.callbacks through WeldeRoAdUtils.
 */
public interface WeldeRoListener {
    void onReady();
}
