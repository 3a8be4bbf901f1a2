// Stand-in for the AppLovin MAX SDK: only what this project calls.
package com.applovin.sdk;

/** Handed to the init listener; the project reads nothing from it. */
public interface AppLovinSdkConfiguration {
}
