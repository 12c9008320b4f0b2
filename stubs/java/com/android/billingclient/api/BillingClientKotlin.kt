// Stand-in for Play Billing's billing-ktx (com.android.billingclient.api suspend extensions and
// result classes), over the BillingClient stand-in beside it.
package com.android.billingclient.api

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * Each call waits in suspendCoroutine, so cancelling the caller does not end the wait, unlike
 * billing-ktx, which awaits a cancellable CompletableDeferred.
 */
data class PurchaseHistoryResult(
    val billingResult: BillingResult,
    val purchaseHistoryRecordList: List<PurchaseHistoryRecord>?
)

data class ProductDetailsResult(
    val billingResult: BillingResult,
    val productDetailsList: List<ProductDetails>?
)

suspend fun BillingClient.queryPurchaseHistory(params: QueryPurchaseHistoryParams): PurchaseHistoryResult =
    suspendCoroutine { cont ->
        queryPurchaseHistoryAsync(params) { result, list -> cont.resume(PurchaseHistoryResult(result, list)) }
    }

suspend fun BillingClient.queryProductDetails(params: QueryProductDetailsParams): ProductDetailsResult =
    suspendCoroutine { cont ->
        queryProductDetailsAsync(params) { result, list -> cont.resume(ProductDetailsResult(result, list)) }
    }

suspend fun BillingClient.acknowledgePurchase(params: AcknowledgePurchaseParams): BillingResult =
    suspendCoroutine { cont ->
        acknowledgePurchase(params) { result -> cont.resume(result) }
    }
