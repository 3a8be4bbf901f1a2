// Stand-in for the Prebid Mobile SDK: only what this project calls.
package org.prebid.mobile.eventhandlers;

/** What an ad-server event handler hears while a Prebid ad loads through the ad server. */
public enum AdEvent {
    REQUESTING,
    AD_DID_LOAD,
    LOADED,
    APP_EVENT_RECEIVED,
    FAILED
}
