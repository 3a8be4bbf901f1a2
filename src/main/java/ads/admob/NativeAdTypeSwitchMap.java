/*
 * Builds a lookup from NativeAdRequest.Type ordinals to branch numbers: Medium gives 1, Big 2,
 * Full 3 and Custom 4, and any other type stays 0.
 */
package ads.admob;

import io.weldero.mobile.ads.base.NativeAdRequest;

public abstract class NativeAdTypeSwitchMap {
    // Maps enum ordinals to the branch numbers used by switch statements.
    public static final int[] $EnumSwitchMapping$0;

    static {
        // The array is sized by the number of Type constants, so every ordinal is a valid index,
        // and unassigned slots read 0.
        int[] mapping = new int[NativeAdRequest.Type.values().length];
        try {
            // Each assignment has its own try, so a constant missing at runtime leaves only its
            // own slot at 0 and the rest are still filled.
            mapping[NativeAdRequest.Type.Medium.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            mapping[NativeAdRequest.Type.Big.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            mapping[NativeAdRequest.Type.Full.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            mapping[NativeAdRequest.Type.Custom.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {
        }
        $EnumSwitchMapping$0 = mapping;
    }
}
