/*
 * Holds one parsed frequency entry; maxImpressionTime arrives already scaled by 1000.
 */
package ads.config

data class FrequencyConfig(val configId: String, val maxImpressionsPerUser: Long, val maxImpressionTime: Long)
