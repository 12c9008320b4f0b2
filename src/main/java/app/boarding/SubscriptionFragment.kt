/*
 * Shows a paywall that lists up to three purchasable products, marks the usage limit the user
 * reached, and starts a purchase for the chosen product. onViewCreated collects the layout's views
 * into a SubscriptionBinding. Product details then come either from the billing controller's
 * cached map or from an asynchronous refresh. Each change of product data or selection goes
 * through selectProduct, which calls updateButtons for the visible layout step and
 * bindProductButton for each product slot. The shared state is productDetails, step and
 * selectedProductId; binding is null outside the view's lifetime, so every method that touches
 * views returns early without it.
 */
package app.boarding

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Typeface
import android.os.Bundle
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.garvobex.galileo.GalileoApp
import com.garvobex.galileo.MainActivity
import com.garvobex.galileo.R
import com.garvobex.galileo.models.ModelBookmark
import com.garvobex.galileo.models.ModelTrack
import com.garvobex.galileo.utils.Common
import com.garvobex.galileo.views.SimpleMarkdown
import io.sentry.q2_2
import androidx.core.content.ContextCompat
import kotlinx.coroutines.launch
import com.android.billingclient.api.ProductDetails as ProductDetail
import app.actions.BillingController
import app.account.DatabaseHelper
import app.map.Settings as AppSettings
import app.map.UnitFormatter
import app.map3.TitleAnimationListener
import java.text.NumberFormat
import java.util.Currency
import java.util.Locale

/**
 * Paywall fragment that is the click listener for all of its buttons and routes every click
 * through onClick.
 */
class SubscriptionFragment : BaseFragment(R.layout.fragment_subscription, false) {

    /**
     * Product details keyed by product ID. Null means they have not arrived yet, which makes
     * updateButtons show the loading state and bindProductButton do nothing; an empty map counts
     * as loaded.
     */
    var productDetails: Map<String, ProductDetail>? = null
    /**
     * Set in onViewCreated and cleared in onDestroyView, so methods reached from async callbacks
     * read it through a null check.
     */
    var binding: SubscriptionBinding? = null

    /**
     * Which paywall layout is shown: features only, product buttons only, or both. updateButtons
     * reads it and onClick advances it.
     */
    var step = PaywallLayout.Features

    /**
     * ID of the product the purchase button buys. An empty string means none is chosen yet, and
     * selectProduct then seeds it from the billing controller.
     */
    var selectedProductId = ""

    override fun onDestroyView() {
        // Undoes the portrait lock that onViewCreated may have set, so the activity follows the
        // sensor again.
        super.onDestroyView()
        (activity as? MainActivity)?.requestedOrientation =
            ActivityInfo.SCREEN_ORIENTATION_SENSOR
        // Drops the view references so a later callback, such as a slow product refresh, finds no
        // binding and stops.
        binding = null
    }

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Without the host MainActivity there is no billing controller, so the screen is left
        // unset.
        val myActivity = activity as? MainActivity ?: return

        val fragmentLayout = view.findViewById<View>(R.id.fragment_subsciption)

        // Every view of the layout is required; a missing one is reported by its resource name
        fun <T : View> requireChild(id: Int): T =
            fragmentLayout.findViewById(id)
                ?: throw NullPointerException(
                    "Missing required view with ID: " + fragmentLayout.resources.getResourceName(id)
                )

        // Views whose result is not kept are only checked for presence; a missing one throws
        // before any state is touched.
        requireChild<View>(R.id.bgFeatures)
        val buttonClose = requireChild<Button>(R.id.buttonClose)
        val buttonCompareFeatures = requireChild<Button>(R.id.buttonCompareFeatures)
        val button1 = requireChild<TextView>(R.id.buttonProduct1)
        val button2 = requireChild<TextView>(R.id.buttonProduct2)
        val button3 = requireChild<TextView>(R.id.buttonProduct3)
        val buttonPurchase = requireChild<Button>(R.id.buttonPurchase)
        val buttonTermsAndPrivacy = requireChild<Button>(R.id.buttonTermsAndPrivacy)
        val buttonsRow = requireChild<ConstraintLayout>(R.id.buttons)
        val description = requireChild<TextView>(R.id.description)
        val discount = requireChild<TextView>(R.id.discount)
        val featuresBlock = requireChild<ConstraintLayout>(R.id.features)
        val limitBookmarks = requireChild<TextView>(R.id.limitBookmarks)
        requireChild<ImageView>(R.id.limitOfflineMaps)
        val limitProSources = requireChild<TextView>(R.id.limitProSources)
        val limitTracks = requireChild<TextView>(R.id.limitTracks)
        val limitVectorMaps = requireChild<TextView>(R.id.limitVectorMaps)
        val loadingText = requireChild<TextView>(R.id.loading)
        requireChild<ImageView>(R.id.proBookmarks)
        requireChild<ImageView>(R.id.proOfflineMaps)
        requireChild<ImageView>(R.id.proProSources)
        requireChild<ImageView>(R.id.proTracks)
        requireChild<ImageView>(R.id.proVectorMaps)
        val loadingBlock = requireChild<ProgressBar>(R.id.progressBar)
        requireChild<TextView>(R.id.purchase_ad)
        requireChild<View>(R.id.spacer)
        val title = requireChild<SimpleMarkdown>(R.id.title)
        requireChild<TextView>(R.id.titleBookmarks)
        requireChild<TextView>(R.id.titleFree)
        requireChild<TextView>(R.id.titleOfflineMaps)
        requireChild<SimpleMarkdown>(R.id.titlePro)
        requireChild<SimpleMarkdown>(R.id.titleProSources)
        requireChild<TextView>(R.id.titleTracks)
        requireChild<TextView>(R.id.titleVectorMaps)

        binding = SubscriptionBinding(
            buttonClose = buttonClose,
            buttonCompareFeatures = buttonCompareFeatures,
            button1 = button1,
            button2 = button2,
            button3 = button3,
            buttonPurchase = buttonPurchase,
            buttonTermsAndPrivacy = buttonTermsAndPrivacy,
            buttonsRow = buttonsRow,
            description = description,
            discount = discount,
            featuresBlock = featuresBlock,
            limitBookmarks = limitBookmarks,
            limitProSources = limitProSources,
            limitTracks = limitTracks,
            limitVectorMaps = limitVectorMaps,
            loadingText = loadingText,
            loadingBlock = loadingBlock,
            title = title
        )

        // Lock portrait orientation unless the screen is large
        val config = myActivity.resources.configuration
        // Only a size class exactly equal to LARGE counts as large; a SMALL or NORMAL screen, for
        // example, is locked to portrait below.
        val isLargeScreen = (config.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) ==
                Configuration.SCREENLAYOUT_SIZE_LARGE

        if (!isLargeScreen) {
            myActivity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

        binding!!.buttonClose.setOnClickListener(this)
        binding!!.buttonPurchase.setOnClickListener(this)
        binding!!.button1.setOnClickListener(this)
        binding!!.button2.setOnClickListener(this)
        binding!!.button3.setOnClickListener(this)
        binding!!.buttonTermsAndPrivacy.setOnClickListener(this)
        binding!!.buttonCompareFeatures.setOnClickListener(this)

        // First pass with whatever productDetails holds. While it is still null the product
        // buttons stay unbound and updateButtons shows the spinner.
        selectProduct(null)

        // Details may already have been set on the fragment before its view was created, and then
        // no billing request is made.
        if (productDetails == null) {
            val billingController = myActivity.billingController
            // Stores the map and rebinds everything with no explicit selection, so the buttons are
            // redrawn without animation.
            val onProducts: (Map<String, ProductDetail>) -> Unit = {
                productDetails = it
                selectProduct(null)
            }
            // Use the already loaded products, otherwise request them
            if (billingController.products.isNotEmpty()) {
                onProducts(billingController.products)
            } else {
                // A null result becomes an empty map. That ends the loading state, but no product
                // button can be bound because each lookup misses.
                billingController.refreshState { onProducts(it ?: emptyMap()) }
            }
        }

        val fragmentArguments = arguments
        // Stays null when there are no arguments, and a missing key yields -1; both fall to the
        // else branch below and highlight nothing.
        var limitReason: Int? = null
        if (fragmentArguments != null) {
            limitReason = fragmentArguments.getInt("limit_action", -1)
        }

        // The limit that was reached gets highlighted
        val reachedLimit = when (limitReason) {
            0 -> limitBookmarks
            1 -> limitTracks
            2 -> limitProSources
            3 -> limitVectorMaps
            else -> null
        }

        // Fills the limit labels with current figures: the vector map limit, and the stored track
        // and bookmark counts from the Realm database.
        val limit = Common.vectorMapsLimit()
        limitVectorMaps.text = myActivity.getString(R.string.vector_maps_limit, limit)

        limitTracks.text = myActivity.getString(
            R.string.bookmarks_limit,
            DatabaseHelper.getRealm().where(ModelTrack::class.java).findAll().size
        )

        limitBookmarks.text = myActivity.getString(
            R.string.bookmarks_limit,
            DatabaseHelper.getRealm().where(ModelBookmark::class.java).findAll().size
        )

        // When a limit was reached, the screen starts on the features page so the red limit is
        // visible; otherwise the product buttons come first.
        if (reachedLimit != null) {
            reachedLimit.setTextColor(
                ContextCompat.getColor(
                    myActivity,
                    R.color.red
                )
            )
            step = PaywallLayout.Features
        } else {
            step = PaywallLayout.Buttons
        }

        // Screens taller than 700 dp always show both parts, overriding the choice above; a
        // reached limit is still coloured red.
        if (myActivity.resources.configuration.screenHeightDp > 700) {
            step = PaywallLayout.FeatureAndButtons
        }

        updateButtons()
    }

    override fun showToolbar(animated: Boolean) {
        // Whatever is requested, the paywall hides the toolbar without animation.
        setToolbarVisible(false, false)
    }

    /**
     * Draws one product slot as a title line over the price, sized and coloured by whether it is
     * the selected product. Nothing changes while details are not loaded or the ID is absent from
     * them, for example the empty ID passed for a missing slot.
     */
    fun bindProductButton(
        myActivity: MainActivity,
        button1: TextView,
        productId: String,
        isCents: Boolean,
        animated: Boolean,
    ) {
        if (productDetails == null) {
            return
        }

        val productInfo = productDetails!![productId] ?: return
        val details = productInfo.toProductDetailsInfo()

        // Lifetime products listed in BillingController.knownProductIds are matched first; any
        // unknown ID is shown as the raw ID.
        val title = when {
            // Lifetime license
            BillingController.knownProductIds.contains(productId) -> {
                myActivity.getString(R.string.lifetime_license)
            }

            // Yearly subscription
            productId == "com.vendor.app.subscription.year" -> {
                myActivity.getString(R.string.yearly)
            }

            // Monthly subscription
            productId == "com.vendor.app.subscription.month" -> {
                myActivity.getString(R.string.monthly)
            }

            else -> {
                productId
            }
        }

        // The currency code picks the formatting locale: Russian for RUB, English for USD, the
        // device locale otherwise. The currency itself is then set to the product's code.
        val formatter = when (details.priceCurrencyCode) {
            "RUB" -> NumberFormat.getCurrencyInstance(Locale("ru", "RU"))
            "USD" -> NumberFormat.getCurrencyInstance(Locale.ENGLISH)
            else -> NumberFormat.getCurrencyInstance(Locale.getDefault())
        }

        formatter.currency = Currency.getInstance(details.priceCurrencyCode)

        // isCents is shared by all slots so that prices line up: two decimals for every price, or
        // none.
        formatter.maximumFractionDigits = if (isCents) 2 else 0

        // Prices arrive in micros, so 4990000 becomes 4.99 before formatting.
        val priceStr = formatter.format(details.priceAmountMicros.toDouble() / 1000000.0)

        // ISO 8601 periods of one month, week or year become localized words; any other value
        // passes through unchanged.
        var period = details.subscriptionPeriod
        when (period) {
            "P1M" -> period = UnitFormatter.resources!!.getString(R.string.month_short)
            "P1W" -> period = UnitFormatter.resources!!.getString(R.string.week)
            "P1Y" -> period = UnitFormatter.resources!!.getString(R.string.year)
        }
        // One-time (inapp) products and products without a period show the bare price. A
        // subscription gets a suffix, so 4.99 with P1M becomes the price, a slash and the short
        // month word.
        val price = if (productInfo.productType == "inapp" || period.isNullOrEmpty()) {
            priceStr
        } else {
            priceStr + "/" + period
        }

        val height: Int
        val textSize: Float
        // The selected product is drawn taller, in the selected colours, with text size 16 against
        // 13 for the others.
        if (selectedProductId == productId) {
            height = myActivity.resources.getDimensionPixelSize(R.dimen.subscriptions_product_height_selected)
            button1.setBackgroundResource(R.drawable.bg_subscription_button_selected)
            button1.setTextColor(
                ContextCompat.getColor(
                    myActivity,
                    R.color.subscription_button_selected
                )
            )
            textSize = 16f

        } else {
            height = myActivity.resources.getDimensionPixelSize(R.dimen.subscriptions_product_height)
            button1.setBackgroundResource(R.drawable.bg_subscription_button)
            button1.setTextColor(
                ContextCompat.getColor(
                    myActivity,
                    R.color.subscription_button
                )
            )
            textSize = 13f
        }

        // The button text is built from the uppercased title, a line break, and the price passed
        // with a bold StyleSpan.
        val builder = q2_2(12)
        builder.h(title.uppercase(Locale.getDefault()))
        builder.h("\n")
        builder.i(price, StyleSpan(Typeface.BOLD))
        button1.text = builder.j()

        // Animation runs only when the user tapped a product; the initial and data-driven rebinds
        // set the sizes directly.
        if (animated) {
            // textSize is in pixels, and dividing by the screen density brings it back to the
            // scale of the 16 and 13 targets before the comparison.
            val currentTextSize = button1.textSize / button1.resources.displayMetrics.density
            if (currentTextSize != textSize) {
                val anim = ObjectAnimator.ofFloat(button1, "textSize", currentTextSize, textSize)
                anim.duration = 200
                anim.start()
            }

            val lp = button1.layoutParams
            if (lp.height != height) {
                // Animates from the current layout height to the target over 200 ms, and
                // TitleAnimationListener receives each update for this button.
                val anim = ValueAnimator.ofInt(lp.height, height)
                anim.duration = 200
                anim.addUpdateListener(TitleAnimationListener(1, button1))
                anim.start()
            }
        } else {
            button1.textSize = textSize
            val lp = button1.layoutParams
            lp.height = height
            button1.layoutParams = lp
        }
    }

    override fun onClick(v: View) {
        // Clicks are dispatched on the view ID; IDs not listed here go to the base fragment.
        when (v.id) {
            R.id.buttonClose -> goBack()
            R.id.buttonTermsAndPrivacy -> {
                val myActivity = activity as? MainActivity
                myActivity?.openUrl("https://vendor.example/legal.html")
            }

            R.id.buttonCompareFeatures -> {
                step = PaywallLayout.Features
                updateButtons()
            }

            R.id.buttonPurchase -> {
                // On the features page the purchase button acts as Next and moves to the product
                // buttons. Only from the other layouts does it buy.
                if (step == PaywallLayout.Features) {
                    step = PaywallLayout.Buttons
                    updateButtons()
                } else {
                    // Nothing happens while details are missing or the selected ID has no details.
                    if (productDetails == null) return

                    val productInfo = productDetails!![selectedProductId] ?: return
                    val myActivity = activity as? MainActivity ?: return

                    val syncController = myActivity.billingController
                    val app = syncController.activity.application as GalileoApp
                    // The purchase is launched in the scope held by the application object rather
                    // than one owned by this fragment.
                    app.scope.launch {
                        syncController.purchaseProduct(productInfo)
                    }
                }
            }

            // Each product button selects its slot index in the billing controller's
            // purchaseRecords.
            R.id.buttonProduct1 -> selectProduct(0)
            R.id.buttonProduct2 -> selectProduct(1)
            R.id.buttonProduct3 -> selectProduct(2)
            else -> super.onClick(v)
        }
    }

    override fun onResult(code: Int, result: Any?) {
        // Only result code 6 is handled, and the screen closes then only once Common.isPro()
        // reports true.
        if (code == 6) {
            val myActivity = activity as? MainActivity
            if (myActivity != null) {
                if (Common.isPro()) {
                    myActivity.popFragmentOrFinish()
                }
            }
        }
    }

    /**
     * Sets selectedProductId from a slot index, or keeps it when selected is null, then redraws
     * the layout, the three product buttons and the footer. A non-null selected means a user tap,
     * which turns on the size animations.
     */
    fun selectProduct(selected: Int?) {
        val myActivity = activity as? MainActivity ?: return
        val binding = this.binding ?: return
        val syncController = myActivity.billingController

        // When nothing is chosen yet, the billing controller's state serves as an index into
        // purchaseRecords; state 1, for example, picks the second ID. A state at or past the list
        // size leaves the selection empty.
        if (selectedProductId.isEmpty() && syncController.state < syncController.purchaseRecords.size) {
            selectedProductId = syncController.purchaseRecords[syncController.state]
        }

        if (selected != null) {
            selectedProductId = syncController.purchaseRecords[selected]
        }

        updateButtons()

        // True when any loaded price has a fractional part: 4990000 micros leaves 990000 after the
        // modulo, so every button shows cents. If every price is whole, or there are no details,
        // the result is false.
        val isCents = productDetails?.any {
            it.value.toProductDetailsInfo().priceAmountMicros % 1000000 != 0L
        } ?: false

        // Slots beyond the end of purchaseRecords get an empty ID, which bindProductButton skips,
        // so that button keeps its old content.
        bindProductButton(
            myActivity,
            binding.button1,
            syncController.purchaseRecords.getOrElse(0) { "" },
            isCents,
            selected != null
        )
        bindProductButton(
            myActivity,
            binding.button2,
            syncController.purchaseRecords.getOrElse(1) { "" },
            isCents,
            selected != null
        )
        bindProductButton(
            myActivity,
            binding.button3,
            syncController.purchaseRecords.getOrElse(2) { "" },
            isCents,
            selected != null
        )

        // Footer
        val footerBuilder = q2_2(12)
        // Turns the selected product's free trial period into words; P1W, for example, becomes 1
        // followed by the week word. Other codes are kept as they are.
        val freeTrialPeriod = productDetails?.get(selectedProductId)?.toProductDetailsInfo()
            ?.freeTrialPeriod
            ?.let {
                when (it) {
                    "P1M" -> "1 " + UnitFormatter.resources!!.getString(R.string.month)
                    "P1W" -> "1 " + UnitFormatter.resources!!.getString(R.string.week)
                    "P1Y" -> "1 " + UnitFormatter.resources!!.getString(R.string.year)
                    else -> it
                }
            }

        // The trial line is added only when a trial exists, and its text comes from replacing the
        // trial placeholder in the product_price_1 string.
        if (!freeTrialPeriod.isNullOrEmpty()) {
            val formatString = myActivity.getString(R.string.product_price_1)
            val result = formatString.replace("[[[trial period]]]", freeTrialPeriod)
            footerBuilder.i(
                result,
                ForegroundColorSpan(ContextCompat.getColor(myActivity, R.color.primary_text))
            )
            footerBuilder.h("\n")
        }
        // The footer depends on the selection: anything other than the yearly or monthly
        // subscription, including an empty selection, gets the lifetime footer.
        val discount = when (selectedProductId) {
            "com.vendor.app.subscription.year" ->
                myActivity.getText(R.string.footer_yearly_subscription)

            "com.vendor.app.subscription.month" ->
                myActivity.getText(R.string.footer_monthly_subscription)

            else ->
                myActivity.getText(R.string.subscription_footer_lifetime)
        }
        footerBuilder.h(discount)
        binding.description.text = footerBuilder.j()

        // The discount note is visible only while the yearly subscription is selected.
        val yearNoteVisibility =
            if (selectedProductId != "com.vendor.app.subscription.year") View.GONE else View.VISIBLE
        binding.discount.visibility = yearNoteVisibility
    }

    /**
     * Shows the loading state until productDetails is set, then lays the screen out according to
     * step. It reads only fields, so it can run at any time while the view exists.
     */
    fun updateButtons() {
        val binding = this.binding ?: return
        with(binding) {
            if (productDetails == null) {
                title.visibility = View.GONE
                buttonPurchase.visibility = View.GONE
                buttonTermsAndPrivacy.visibility = View.GONE
                buttonCompareFeatures.visibility = View.GONE
                loadingText.visibility = View.VISIBLE
                loadingBlock.visibility = View.VISIBLE
                buttonsRow.visibility = View.GONE
                featuresBlock.visibility = View.GONE
            } else {
                title.visibility = View.VISIBLE
                buttonPurchase.visibility = View.VISIBLE
                buttonTermsAndPrivacy.visibility = View.VISIBLE
                loadingText.visibility = View.GONE
                loadingBlock.visibility = View.GONE

                // The purchase label reads Continue for a lifetime product or when an active
                // product is already recorded, and Start trial otherwise.
                val continueId =
                    if (BillingController.knownProductIds.contains(selectedProductId) || AppSettings.getActiveProductId()
                            .isNotEmpty()
                    ) R.string.action_continue else R.string.start_trial

                // The compare-features button appears only in the buttons-only layout, where the
                // features are hidden.
                when (step) {
                    PaywallLayout.Features -> {
                        buttonsRow.visibility = View.GONE
                        featuresBlock.visibility = View.VISIBLE
                        buttonCompareFeatures.visibility = View.GONE
                        buttonPurchase.setText(R.string.next)
                    }

                    PaywallLayout.Buttons -> {
                        buttonsRow.visibility = View.VISIBLE
                        featuresBlock.visibility = View.GONE
                        buttonCompareFeatures.visibility = View.VISIBLE
                        buttonPurchase.setText(continueId)
                    }

                    PaywallLayout.FeatureAndButtons -> {
                        buttonsRow.visibility = View.VISIBLE
                        featuresBlock.visibility = View.VISIBLE
                        buttonCompareFeatures.visibility = View.GONE
                        buttonPurchase.setText(continueId)
                    }
                }
            }
        }
    }
}
