// Stand-in for the Meta Audience Network SDK: only what this project calls.
package com.facebook.ads;

/** What every callback receives as the ad that raised it. */
public interface Ad {
}
