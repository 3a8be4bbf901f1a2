// Stand-in for the Mintegral SDK: only what this project calls.
package com.mbridge.msdk.out;

/** Passed on close; the project reads nothing from it. */
public class RewardInfo {
}
