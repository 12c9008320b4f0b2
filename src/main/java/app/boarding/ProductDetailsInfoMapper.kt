package app.boarding

import com.android.billingclient.api.ProductDetails

/**
 * The price data the paywall shows for a product. A one-time product has no periods. For a
 * subscription the first offer counts: a free pricing phase gives the trial period, the last phase
 * the recurring price and its period. Missing values are empty strings.
 */
fun ProductDetails.toProductDetailsInfo(): ProductDetailsInfo {
    val oneTime = oneTimePurchaseOfferDetails
    if (oneTime != null) {
        return ProductDetailsInfo(oneTime.priceCurrencyCode, oneTime.priceAmountMicros, "", "", oneTime.formattedPrice)
    }
    val phases = subscriptionOfferDetails?.firstOrNull()?.pricingPhases?.pricingPhaseList.orEmpty()
    val trial = phases.firstOrNull { it.priceAmountMicros == 0L }?.billingPeriod ?: ""
    val recurring = phases.lastOrNull()
        ?: return ProductDetailsInfo("", 0L, trial, "", "")
    return ProductDetailsInfo(
        recurring.priceCurrencyCode, recurring.priceAmountMicros, trial,
        recurring.billingPeriod, recurring.formattedPrice
    )
}
