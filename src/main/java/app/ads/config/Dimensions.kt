/*
 * A value type of reporting dimensions with hand-written equality. equals compares all eleven
 * properties. hashCode folds the same eleven in the same order with the factor 31, using 0 for
 * null optional fields, so equal instances hash alike.
 */
package app.ads.config

import app.model.PrebidPartnerUnit

/**
 * platform and configId take defaults when omitted, and the other nullable fields default to null.
 */
class Dimensions(val appId: String, val adSource: String? = null, val adId: String, val idPartner: String? = null,
    val country: String, val format: String? = null, val appVersion: String, val platform: String = "Android",
    val device: String, val configId: String = "", val extras: List<PrebidPartnerUnit>? = null){



    /**
     * Null optional fields print as N/A, and extras is left out of the text.
     */
    override fun toString(): String {
        return "Dimensions(appId='$appId', adSource=${adSource ?: "N/A"}, " +
            "adId='$adId', idPartner=${idPartner ?: "N/A"}, " +
            "country='$country', format=${format ?: "N/A"}, " +
            "appVersion='$appVersion', platform='$platform', " +
            "device='$device', configId='$configId')"
    }

    override fun hashCode(): Int {
        var result = appId.hashCode()
        // Example: with adSource null, this step gives 31 * appId.hashCode() + 0.
        result = 31 * result + (adSource?.hashCode() ?: 0)
        result = 31 * result + adId.hashCode()
        result = 31 * result + (idPartner?.hashCode() ?: 0)
        result = 31 * result + country.hashCode()
        result = 31 * result + (format?.hashCode() ?: 0)
        result = 31 * result + appVersion.hashCode()
        result = 31 * result + platform.hashCode()
        result = 31 * result + device.hashCode()
        result = 31 * result + configId.hashCode()
        // extras uses List hashCode and equals, so element order matters and each
        // PrebidPartnerUnit's own equality applies.
        result = 31 * result + (extras?.hashCode() ?: 0)
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Dimensions) return false

        return appId == other.appId &&
                adSource == other.adSource &&
                adId == other.adId &&
                idPartner == other.idPartner &&
                country == other.country &&
                format == other.format &&
                appVersion == other.appVersion &&
                platform == other.platform &&
                device == other.device &&
                configId == other.configId &&
                extras == other.extras
    }


}
