/*
 * A private suspend helper that only asks the billing controller to query purchases.
 */
package app.actions

private suspend fun AppInitCoroutine(billing: BillingController) {
    billing.queryPurchases();
}
