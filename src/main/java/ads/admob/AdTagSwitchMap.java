/*
 * Builds a lookup from BannerAdRequest.AdTag ordinals to branch numbers: Medium gives 1, Big gives
 * 2, and every other tag gives 0.
 */
package ads.admob;

import io.weldero.mobile.ads.base.BannerAdRequest;

public abstract class AdTagSwitchMap {
    // Maps enum ordinals to the branch numbers used by switch statements.
    public static final int[] $EnumSwitchMapping$0;

    static {
        // The array is sized by the enum's constant count, so every ordinal indexes it, and slots
        // that are never set stay 0.
        int[] mapping = new int[BannerAdRequest.AdTag.values().length];
        try {
            // If the constant is absent at runtime, the NoSuchFieldError is swallowed and its slot
            // stays 0.
            mapping[BannerAdRequest.AdTag.Medium.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            mapping[BannerAdRequest.AdTag.Big.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        $EnumSwitchMapping$0 = mapping;
    }
}
