// Stand-in for the Prebid Mobile SDK: only what this project calls.
package org.prebid.mobile.api.rendering.pluginrenderer;

public class PrebidMobilePluginRegister {

    private static final PrebidMobilePluginRegister INSTANCE = new PrebidMobilePluginRegister();

    private PrebidMobilePluginRegister() {
    }

    public static PrebidMobilePluginRegister getInstance() {
        return INSTANCE;
    }

    /** The stand-in renders everything itself and registers no plugin listeners, so there is nothing to remove. */
    public void unregisterEventListener(String fingerprint) {
    }
}
