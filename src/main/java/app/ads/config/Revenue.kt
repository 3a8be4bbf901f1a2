/*
 * A money amount with currency. equals compares the amount with Double.compareTo and the currency
 * by string, and hashCode combines the same two with factor 31.
 */
package app.ads.config

class Revenue(
  val amount: Double,
  val currency: String
) {
  override fun toString(): String {
    return "value: $amount $currency"
  }

  override fun hashCode(): Int {
    var result = amount.hashCode()
    result = 31 * result + currency.hashCode()
    return result
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is Revenue) return false

    // compareTo treats NaN as equal to NaN and 0.0 as different from -0.0, which matches
    // Double.hashCode.
    if (amount.compareTo(other.amount) != 0) return false
    if (currency != other.currency) return false

    return true
  }

}
