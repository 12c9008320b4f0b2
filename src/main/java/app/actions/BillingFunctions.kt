package app.actions

import com.android.billingclient.api.Purchase

// The billing controller's steps as top-level calls, for the suspend helpers beside it.

/** Acknowledges the store purchases among items (see AppInitializer.acknowledgePurchases). */
suspend fun acknowledgePurchases(controller: AppInitializer, items: List<Any?>) =
    AppInitializer.acknowledgePurchases(controller, items.filterIsInstance<Purchase>())

/**
 * Starts a server update of controller's state. mask is the default-argument mask of the compiled
 * call: bit 2 leaves crashed at false, bit 4 leaves onComplete at null.
 */
fun refreshState(controller: AppInitializer, crashed: Boolean, onComplete: ((Map<String, Any>?) -> Unit)?, mask: Int) =
    AppInitializer.refreshState(controller, crashed && (mask and 2) == 0, if ((mask and 4) != 0) null else onComplete)
