// Stand-in for the Unity Ads SDK: only what this project calls.
package com.unity3d.ads;

public class UnityAdsShowOptions {
    public UnityAdsShowOptions() {
    }
}
