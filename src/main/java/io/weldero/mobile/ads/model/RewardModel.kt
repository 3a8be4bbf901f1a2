/*
 * Holds an ad reward's type and integer amount, with `@Keep` stopping code shrinking from removing
 * or renaming the class.
 */
package io.weldero.mobile.ads.model

import androidx.annotation.Keep

@Keep
data class RewardModel(
    val type: String,
    val amount: Int
)
