/*
 * Acknowledges the items first, and refreshes billing state only after that returns.
 */
package app.actions

suspend fun awaitWithCleanup(h: BillingController, items: List<Any?>) {
    acknowledgePurchases(h, items)
    refreshState(h, false, null, 3)
}
