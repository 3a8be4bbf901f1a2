// Stand-in for the Prebid Mobile SDK: only what this project calls.
package org.prebid.mobile.api.eventhandlers;

public interface AdClickListener {
    /** The ad was clicked. */
    void a();
}
