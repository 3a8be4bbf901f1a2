// Stand-in for the Prebid Mobile SDK: only what this project calls.
package org.prebid.mobile.rendering.networking.tracking;

public final class ServerConnection {

    private ServerConnection() {
    }

    /** The stand-in makes no network calls, so tracking URLs are dropped. */
    public static void fireAndForget(String url) {
    }
}
