/*
 * Runs the app's Google Play billing and server status check, and keeps the resulting license and
 * product state. Connecting the billing client feeds purchase history into updateStatus, which
 * posts purchase records and license data to the update server and stores the returned license,
 * default product index and product ids. When the product ids change, loadProducts fetches their
 * in-app and subscription details from Play. Most work is launched on the application's ioThread,
 * and the companion functions take the instance as x, so they and the instance methods all read
 * and write the same fields.
 */
package app.actions

import android.util.Base64
import app.analytics.Analytics
import app.analytics.EventCategory
import app.map.Settings as AppSettings
import app.map.LicenseChecker
import app.map.ObserverRegistry as MessageBus
import app.account.UserClient
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchaseHistoryRecord
import com.android.billingclient.api.PurchaseHistoryResponseListener
import com.android.billingclient.api.PurchaseHistoryResult
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchaseHistoryParams
import com.android.billingclient.api.acknowledgePurchase
import com.android.billingclient.api.queryProductDetails
import com.android.billingclient.api.queryPurchaseHistory
import com.garvobex.galileo.GalileoApp
import com.garvobex.galileo.MainActivity
import com.garvobex.galileo.utils.Common
import globus.glmap.NetworkTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

// loads info from google play and server
class AppInitializer(val activity: MainActivity) : PurchasesUpdatedListener, BillingClientStateListener,
    PurchaseHistoryResponseListener {

    // is the google play billing client connected
    private var ready = false
    /**
     * Set from each successful server response and read through state.
     */
    private var defaultProductIndex = 0
    /**
     * Invoked at most once, after a server license verifies, and then cleared.
     */
    private var cancellable: (() -> Unit)? = null
    // client for google play billing
    private val billingClient = BillingClient.newBuilder(activity.application as GalileoApp)
        .setListener(this)
        .enablePendingPurchases()
        .build()
    public var purchases = mutableListOf<Purchase>()
    // product ids received from our server
    private var productIds: List<String> = emptyList()
    // details of the available purchases from google play billing as map of product id to details
    public var productDetails: Map<String, ProductDetails> = mapOf()

    /**
     * Helpers that take the initializer as x and mutate its private fields from coroutines.
     */
    companion object {
        // set of known product ids
        val knownProductIds = """com.example.galileo.full,
            com.example.GalileoPro,
            com.example.galileo.full.01,
            com.example.galileo.full.02,
            com.example.galileo.full.03,
            com.example.galileo.full.04,
            com.example.galileo.01,
            com.example.galileo.02,
            com.example.galileo.03,
            com.example.galileo.04""".split(',').map { x -> x.trim() }.toSet()

        // converts google play purchase history into records sent to the server
        fun toPurchaseRecords(result: PurchaseHistoryResult?): List<PurchaseRecord> {
            // A null result (no billing connection) or a non-OK response code gives an empty list
            // rather than null.
            if (result != null && result.billingResult.responseCode == 0) {
                val records = result.purchaseHistoryRecordList ?: return emptyList()
                // Records are sorted oldest first, and only the first product id of each record is
                // kept; purchases made at times 300 and 100 are sent as [100, 300].
                return records.sortedBy { it.purchaseTime }.map { x ->
                    PurchaseRecord(x.products.first(), x.purchaseToken)
                }
            }
            return emptyList()
        }

        // Gathers the license check and purchase history, posts them to the server, applies the
        // reply, then reports product details or null to onComplete.
        suspend fun updateStatus(
            x: AppInitializer,
            crashed: Boolean,
            onComplete: ((Map<String, ProductDetails>?) -> Unit)? = null
        ) {
            // Without location permission all three values stay null, so the request carries nulls
            // instead of empty lists.
            val licenseChecker: LicenseChecker?
            val inappPurchases: List<PurchaseRecord>?
            val subsPurchases: List<PurchaseRecord>?
            if (x.activity.hasLocationPermission()) {
                val app = x.activity.application as GalileoApp
                // The coroutine stays suspended until the continuation handed to the checker is
                // resumed.
                licenseChecker = suspendCoroutine<LicenseChecker?> { continuation ->
                    LicenseChecker(app, LambdaDispatcher(0, continuation))
                }
                // Each query calls connect, and it returns null when no connection can be made;
                // toPurchaseRecords turns that into an empty list.
                inappPurchases = toPurchaseRecords(x.queryPurchasesByType("inapp"))
                subsPurchases = toPurchaseRecords(x.queryPurchasesByType("subs"))
            } else {
                licenseChecker = null
                inappPurchases = null
                subsPurchases = null
            }

            // The coroutine stays suspended until UpdateResponseCallback resumes it with a success
            // or failure Result.
            val result = suspendCoroutine<Result<UpdateResponse>> { continuation ->
                val json = Json { ignoreUnknownKeys = true }
                // The signed data and signature are sent only when the check succeeded and its
                // response code is not 257; otherwise both fields are null.
                val licensed = licenseChecker != null && licenseChecker.isSuccessful &&
                    licenseChecker.responseCode != 257
                // Note: Provide info about crash_count only if we actually crashed
                val request = UpdateRequest(
                    DeviceInfo(x.activity),
                    AppSettings.userId(x.activity),
                    if (crashed) linkedMapOf(
                        "crash_count" to 0,
                        "launch_count" to AppSettings.launchCount
                    ) else null,
                    inappPurchases,
                    subsPurchases,
                    if (licensed) licenseChecker?.signedData else null,
                    if (licensed) licenseChecker?.signature else null,
                    AppSettings.serverToken.ifEmpty { null })
                // The "update_server" preference, when set, replaces the default base URL, and the
                // endpoint path is appended to either one.
                val task = NetworkTask((AppSettings.preferences().getString("update_server", null) ?: "https://user.service.example") + "/api/google/update")
                task.setHeader("Content-Type", "application/json")
                task.setPostData(json.encodeToString(UpdateRequest.serializer(), request)
                    .toByteArray(Charsets.UTF_8))
                task.start(UpdateResponseCallback(json, continuation))
            }

            // On failure the response is null, so all state below is left unchanged and only the
            // error is recorded.
            val response = result.getOrNull()
            var error: Throwable? = result.exceptionOrNull()
            if (response != null) {
                x.defaultProductIndex = response.defaultProductIndex
                val license = response.license
                val verified = if (license != null) {
                    // Flag 0 is Base64.DEFAULT, so the signature string is decoded as standard
                    // Base64.
                    val signature = Base64.decode(license.signature, 0)
                    // The current time is passed in, so the check depends on the clock as well as
                    // the signature. The license is stored only when the check passes.
                    if (Common.verifyLicense(license.start, license.name, license.end,
                            System.currentTimeMillis(), signature)) {
                        AppSettings.licenseStart = license.start
                        AppSettings.licenseEnd = license.end
                        AppSettings.licenseName = license.name
                        AppSettings.licenseSignature = license.signature
                        true
                    } else {
                        false
                    }
                } else {
                    false
                }

                // A missing license and a failed check are treated the same: the stored license is
                // reset and cleared.
                if (!verified) {
                    Common.resetLicense()
                    AppSettings.licenseStart = 0.0
                    AppSettings.licenseEnd = 0.0
                    AppSettings.licenseName = ""
                    AppSettings.licenseSignature = ""
                }

                // showNotice is nullable, and only an explicit true shows the notice.
                if (response.showNotice == true) {
                    UserClient.showNotice(x.activity)
                }

                // Posted whether or not the license verified, after the stored license fields are
                // updated.
                MessageBus.post(6, x)
                if (verified) {
                    x.cancellable?.invoke()
                    x.cancellable = null
                }

                // List equality compares both contents and order, so a change from [a, b] to [b,
                // a] also reloads the details. A load failure becomes the reported error.
                if (x.productIds != response.products) {
                    x.productIds = response.products
                    error = x.loadProducts()
                }
            }
            // Also written when error is null, which clears an earlier error.
            AppSettings.updateError = error
            if (error != null) {
                val params = hashMapOf("error" to (error.message ?: "Null error"))
                if (AppSettings.isAnalyticsEnabled) {
                    Analytics.logEvent(EventCategory.APP, "Update State", null, params)
                }
                onComplete?.invoke(null)
            } else {
                onComplete?.invoke(x.productDetails)
            }
        }

        // Results arrive in onPurchaseHistoryResponse, and each successful response launches its
        // own updateStatus, so one call can start two updates.
        suspend fun queryPurchases(x: AppInitializer) {
            if (x.connect()) {
                x.billingClient.queryPurchaseHistoryAsync(
                    QueryPurchaseHistoryParams.newBuilder().setProductType("inapp").build(), x)
                x.billingClient.queryPurchaseHistoryAsync(
                    QueryPurchaseHistoryParams.newBuilder().setProductType("subs").build(), x)
            }
        }

        // Details are loaded first when none are cached; the error that loadProducts returns is
        // ignored here.
        suspend fun acknowledgePurchases(x: AppInitializer, list: List<Purchase>) {
            if (x.productDetails.isEmpty()) {
                x.loadProducts()
            }
            for (purchase in list) {
                // Purchases that are already acknowledged or still pending are skipped; the rest
                // are acknowledged in list order.
                if (purchase.isAcknowledged ||
                    purchase.purchaseState == Purchase.PurchaseState.PENDING
                ) continue
                val params = AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.purchaseToken)
                    .build()
                // This call suspends, and its result is not checked.
                x.billingClient.acknowledgePurchase(params)
            }
        }

        // Returns at once; updateStatus runs on the application's ioThread.
        fun refreshState(
            x: AppInitializer,
            crashed: Boolean = false,
            onComplete: ((Map<String, ProductDetails>?) -> Unit)? = null
        ) {
            (x.activity.application as GalileoApp).ioThread.launch { updateStatus(x, crashed, onComplete) }
        }
    }

    /**
     * Property initializers, including billingClient, run before this block. Settings are loaded
     * before the history query is launched.
     */
    init {
        AppSettings.load()
        val app = activity.application as GalileoApp
        app.ioThread.launch { queryPurchases(this@AppInitializer) }
    }

    /**
     * Returns true at once when already connected, and false without trying when location
     * permission is missing.
     */
    private suspend fun connect(): Boolean {
        if (ready) return true
        if (!activity.hasLocationPermission()) return false

        val app = activity.application as GalileoApp
        return suspendCoroutine { continuation ->
            app.ioThread.launch {
                // A separate listener is used so the continuation can resume with the setup
                // outcome, after the shared handler has updated ready.
                billingClient.startConnection(object : BillingClientStateListener {
                    override fun onBillingSetupFinished(result: BillingResult) {
                        this@AppInitializer.onBillingSetupFinished(result)
                        continuation.resume(result.responseCode == 0)
                    }

                    override fun onBillingServiceDisconnected() {
                    }
                })
            }
        }
    }

    /**
     * Any non-OK setup result sets ready to false, so the next connect call tries again.
     */
    override fun onBillingSetupFinished(result: BillingResult) {
        ready(result.responseCode == 0)
    }

    override fun onBillingServiceDisconnected() {
    }

    /**
     * A null list is ignored, so only updates that carry purchases get acknowledged.
     */
    override fun onPurchasesUpdated(result: BillingResult, list: List<Purchase>?) {
        if (list != null) {
            val app = activity.application as GalileoApp
            app.ioThread.launch { acknowledgePurchases(this@AppInitializer, list) }
        }
    }

    /**
     * The records in list are not used; updateStatus queries both purchase types again itself.
     */
    override fun onPurchaseHistoryResponse(result: BillingResult, list: MutableList<PurchaseHistoryRecord>) {
        if (result.responseCode != 0) return

        val app = activity.application as GalileoApp
        app.ioThread.launch { updateStatus(this@AppInitializer, false) }
    }

    /**
     * Returns null when no connection can be made. Otherwise the query runs on Dispatchers.IO and
     * the result is returned even if its response code is an error.
     */
    suspend fun queryPurchasesByType(type: String): PurchaseHistoryResult? {
        if (!connect()) return null
        return withContext(Dispatchers.IO) {
            billingClient.queryPurchaseHistory(
                QueryPurchaseHistoryParams.newBuilder().setProductType(type).build())
        }
    }

    /**
     * Every state change is posted on the bus, including a loss of readiness.
     */
    fun ready(state: Boolean) {
        ready = state
        (activity.application as GalileoApp).ioThread.launch { MessageBus.post(6, this@AppInitializer) }
    }

    /**
     * Returns null when there are no ids, when permission is missing, or on success, and returns
     * an Exception on connection or query failure. A failure leaves the cached productDetails
     * unchanged.
     */
    suspend fun loadProducts(): Exception? {
        if (productIds.isEmpty()) return null
        if (!activity.hasLocationPermission()) return null
        if (!connect()) {
            return Exception("Products: Failed to connect to google services")
        }
        // The same ids are queried once as in-app products and once as subscriptions, because the
        // type of each id is not known.
        val inappResult = withContext(Dispatchers.IO) {
            billingClient.queryProductDetails(
                QueryProductDetailsParams.newBuilder().setProductList(productIds.map { id ->
                    QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(id)
                        .setProductType("inapp")
                        .build()
                }).build())
        }
        if (inappResult.billingResult.responseCode != 0) {
            return Exception("Products: " + inappResult.billingResult.debugMessage)
        }
        val subsResult = withContext(Dispatchers.IO) {
            billingClient.queryProductDetails(
                QueryProductDetailsParams.newBuilder().setProductList(productIds.map { id ->
                    QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(id)
                        .setProductType("subs")
                        .build()
                }).build())
        }
        if (subsResult.billingResult.responseCode != 0) {
            return Exception("Products: " + subsResult.billingResult.debugMessage)
        }

        // Insertion order is kept: in-app results first, then subscriptions, and a subscription
        // with the same id replaces the in-app entry.
        val map = LinkedHashMap<String, ProductDetails>()
        inappResult.productDetailsList?.forEach { map[it.productId] = it }
        subsResult.productDetailsList?.forEach { map[it.productId] = it }
        productDetails = map
        return null
    }

    /** Product details by id, as the paywall reads them. */
    val products: Map<String, ProductDetails> get() = productDetails

    /** The product ids from the server, in the order the paywall shows them. */
    val purchaseRecords: List<String> get() = productIds

    /** The index in purchaseRecords of the product selected by default. */
    val state: Int get() = defaultProductIndex

    /**
     * Instance shortcut that always passes crashed as false.
     */
    fun refreshState(onComplete: ((Map<String, ProductDetails>?) -> Unit)?) = refreshState(this, false, onComplete)

    suspend fun queryPurchases() = queryPurchases(this)

    /** Starts the store's purchase flow for product; the result arrives in onPurchasesUpdated. */
    suspend fun purchaseProduct(product: ProductDetails) {
        if (!connect()) return
        val params = BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(product)
        // Only the first subscription offer is used. In-app products have no subscription offers,
        // so no offer token is set for them.
        product.subscriptionOfferDetails?.firstOrNull()?.let { params.setOfferToken(it.offerToken) }
        val flowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(listOf(params.build())).build()
        // The billing flow is launched on the main thread; this function does not wait for the
        // purchase result.
        withContext(Dispatchers.Main) { billingClient.launchBillingFlow(activity, flowParams) }
    }
}
