/*
 * Builds a table from NativeAdRequest.Type ordinals to case numbers: Medium 1, Big 2, Full 3,
 * Custom 4, and 0 for any other constant.
 */
package mintegral;

import io.weldero.mobile.ads.base.NativeAdRequest;

public abstract class NativeAdTypeMapping {
   public static final int[] $EnumSwitchMapping$0;

   static {
      int[] mapping = new int[NativeAdRequest.Type.values().length];
      // Each entry is guarded by a NoSuchFieldError catch, so if a constant is missing from Type,
      // that slot stays 0 and class initialisation does not fail.
      try {
         mapping[NativeAdRequest.Type.Medium.ordinal()] = 1;
      } catch (NoSuchFieldError e) {
      }
      try {
         mapping[NativeAdRequest.Type.Big.ordinal()] = 2;
      } catch (NoSuchFieldError e) {
      }
      try {
         mapping[NativeAdRequest.Type.Full.ordinal()] = 3;
      } catch (NoSuchFieldError e) {
      }
      try {
         mapping[NativeAdRequest.Type.Custom.ordinal()] = 4;
      } catch (NoSuchFieldError e) {
      }
      $EnumSwitchMapping$0 = mapping;
   }
}
