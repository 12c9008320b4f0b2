/*
 * Passes the items to acknowledgePurchases and suspends until that call returns.
 */
package app.actions

suspend fun awaitItems(h: BillingController, items: List<Any?>) {
    acknowledgePurchases(h, items)
}
