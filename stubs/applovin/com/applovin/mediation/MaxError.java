// Stand-in for the AppLovin MAX SDK: only what this project calls.
package com.applovin.mediation;

/** Passed to failure callbacks; the project only logs its message. */
public interface MaxError {
    String getMessage();
}
