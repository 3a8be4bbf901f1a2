// Stand-in for the Prebid Mobile SDK: only what this project calls.
package org.prebid.mobile.admob;

/**
 * The AdMob mediation adapter for Prebid native ads. The project only names its class (to key the
 * request's extras bundle); the stand-in AdMob SDK serves every request itself, so it has no body.
 */
public class PrebidNativeAdapter {
}
