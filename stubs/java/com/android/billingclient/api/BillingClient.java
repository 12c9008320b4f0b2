// Stand-in for Google Play Billing's com.android.billingclient.api.BillingClient (Play Billing
// Library), which no registry here serves. There is no Play Store to buy from: the client connects,
// the purchase history is empty, product details come from the stand-in data file
// stubs/host/standin/server/products.json (read from the class path; the update server stand-in
// lists the same products), and every purchase flow ends unpaid: the user cancels, and the real
// PurchasesUpdatedListener hears USER_CANCELED with no purchases. Only the members the app calls.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every listener here is called on the caller's thread before the call returns. Play Billing's
 * client binds to the Play Store service and calls its listeners back later.
 */
public class BillingClient {
    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int FEATURE_NOT_SUPPORTED = -2;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_UNAVAILABLE = 2;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ERROR = 6;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;

        private BillingResponseCode() {
        }
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";

        private ProductType() {
        }
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * This call is ignored. Play Billing's build() throws IllegalArgumentException for a
         * builder that never called enablePendingPurchases, so this stub also builds clients that
         * the real library refuses.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            if (context == null) {
                throw new IllegalArgumentException("Please provide a valid Context.");
            }
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            return new BillingClient(listener);
        }
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private boolean ready;

    BillingClient(PurchasesUpdatedListener listener) {
        this.purchasesUpdatedListener = listener;
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(BillingClientStateListener listener) {
        ready = true;
        // Setup reports OK at once, inside startConnection, and onBillingServiceDisconnected is
        // never called. Play Billing reports setup only after it has bound to the Play Store
        // service.
        listener.onBillingSetupFinished(result(BillingResponseCode.OK, ""));
    }

    public void endConnection() {
        ready = false;
    }

    public void queryPurchaseHistoryAsync(QueryPurchaseHistoryParams params, PurchaseHistoryResponseListener listener) {
        if (!ready) {
            listener.onPurchaseHistoryResponse(result(BillingResponseCode.SERVICE_DISCONNECTED, "Not connected"), new ArrayList<>());
            return;
        }
        listener.onPurchaseHistoryResponse(result(BillingResponseCode.OK, ""), new ArrayList<>());
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        if (!ready) {
            listener.onProductDetailsResponse(result(BillingResponseCode.SERVICE_DISCONNECTED, "Not connected"), new ArrayList<>());
            return;
        }
        List<ProductDetails> found = new ArrayList<>();
        try {
            JSONArray products = products();
            for (QueryProductDetailsParams.Product asked : params.getProductList()) {
                for (int i = 0; i < products.length(); i++) {
                    JSONObject product = products.getJSONObject(i);
                    if (asked.getProductId().equals(product.optString("productId")) && asked.getProductType().equals(product.optString("type")))
                        found.add(new ProductDetails(product.toString()));
                }
            }
        } catch (IOException | JSONException e) {
            listener.onProductDetailsResponse(result(BillingResponseCode.ERROR, "Products: " + e.getMessage()), new ArrayList<>());
            return;
        }
        listener.onProductDetailsResponse(result(BillingResponseCode.OK, ""), found);
    }

    /** The store's products: the "products" of the stand-in data file. */
    private static JSONArray products() throws IOException, JSONException {
        try (InputStream in = BillingClient.class.getResourceAsStream("/standin/server/products.json")) {
            if (in == null) return new JSONArray();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) bytes.write(buffer, 0, n);
            return new JSONObject(new String(bytes.toByteArray(), StandardCharsets.UTF_8)).getJSONArray("products");
        }
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        // Nothing was bought through this client, so no token names an owned item.
        listener.onAcknowledgePurchaseResponse(result(ready ? BillingResponseCode.ITEM_NOT_OWNED : BillingResponseCode.SERVICE_DISCONNECTED, "Unknown purchase token"));
    }

    /** The flow opens; the user cancels it, and the listener hears so on the main thread. Nothing is bought. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return result(BillingResponseCode.SERVICE_DISCONNECTED, "Not connected");
        }
        new Handler(Looper.getMainLooper()).post(() ->
                purchasesUpdatedListener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED, "The user cancelled the purchase"), null));
        return result(BillingResponseCode.OK, "");
    }

    private static BillingResult result(int code, String message) {
        return BillingResult.newBuilder().setResponseCode(code).setDebugMessage(message).build();
    }
}
