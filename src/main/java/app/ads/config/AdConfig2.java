/*
 * A marker type that extends AdInfo and declares no members of its own.
 */
package app.ads.config;

import ads.request.AdInfo;

public interface AdConfig2 extends AdInfo {
}
