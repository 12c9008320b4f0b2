/*
 * A list row view that builds its child views only when needed and drops them again, then measures
 * and places them by hand. Setters put an icon, main text, bottom text, right-hand text and two
 * accessory slots into a single CellContainer child, adding a view on the first non-empty value
 * and removing it on null or empty input. An accessory slot holds one view type at a time, so
 * asking for a different type removes the old view first. onMeasure takes each child's width out
 * of the row's free width, and onLayout reuses those measured sizes and passes positions through
 * k1 with the RTL flag.
 */
package com.garvobex.galileo.viewholders

import actionsheet.CircularProgressView
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.text.InputFilter
import android.text.InputType
import android.text.TextUtils
import android.text.method.DigitsKeyListener
import android.text.util.Linkify
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DimenRes
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.SwitchCompat
import app.map.MapIcon
import app.map.MapIcons
import app.map.UnitFormatter
import app.map.VectorObjectDescription
import app.text.formatForDisplay
import app.ui.CellContainer
import app.ui.CheckableItem
import app.ui.NumberTextWatcher
import app.ui.ProgressValue
import com.garvobex.galileo.MainActivity
import com.garvobex.galileo.R
import app.utils.ViewUtils.setRippleBackground
import app.utils.ViewUtils.setTint
import app.utils.ViewUtils.isRtl as d1
import app.utils.ViewUtils.layoutChild as k1
import androidx.core.content.ContextCompat.getColor
import kotlin.math.max

/**
 * Lint's ViewConstructor check is suppressed because the only constructor takes a Context and no
 * AttributeSet.
 */
@SuppressLint("ViewConstructor")
class RecyclerViewCell(context: Context) : ViewGroup(context) {

    companion object {
        /**
         * A mask of 0 has bit 2 clear, so the helpers below apply the colour they are given.
         */
        const val DEFAULT_FLAGS = 0

        /** setMainText for Java callers: mask bit 2 keeps the default colour. */
        @JvmStatic
        fun setCellText(cell: RecyclerViewCell, text: CharSequence?, color: Int, mask: Int) {
            // With mask 2, 2 and 2 is 2, so the default colour is kept. With mask 1, 1 and 2 is 0,
            // so the given colour is used.
            if (mask and 2 != 0) cell.setMainText(text) else cell.setMainText(text, color)
        }

        @JvmStatic
        fun setTitle(cell: RecyclerViewCell, text: CharSequence?, color: Int, mask: Int) = setCellText(cell, text, color, mask)

        @JvmStatic
        fun applyTitle(cell: RecyclerViewCell, text: CharSequence?, color: Int, mask: Int) = setCellText(cell, text, color, mask)

        /** setAccessory without a listener for Java callers: mask bit 2 keeps the default colour. */
        @JvmStatic
        fun setCellAccessory(cell: RecyclerViewCell, icon: Any?, color: Int, mask: Int) {
            if (mask and 2 != 0) cell.setAccessory(icon) else cell.setAccessory(icon, color)
        }

        /**
         * A CharSequence goes through setAccessory into the accessory text view, not into an icon.
         */
        @JvmStatic
        fun setAccessoryText(cell: RecyclerViewCell, text: CharSequence?, color: Int, mask: Int) = setCellAccessory(cell, text, color, mask)

        @JvmStatic
        fun applyIcon(cell: RecyclerViewCell, icon: Any?, color: Int, mask: Int) = setCellAccessory(cell, icon, color, mask)
    }

    /**
     * These are null until a setter needs them. Each one, once created, is added to container and
     * not to this view.
     */
    private var mainText: TextView? = null
    private var bottomText: TextView? = null
    private var rightText: TextView? = null

    private var iconView: ImageView? = null
    /**
     * At different times this holds a TextView, ImageView, number field, progress view or switch,
     * and it is swapped by the getAccessory* methods.
     */
    private var accessoryView: View? = null
    private var accessory2View: View? = null

    /**
     * Multiplies the icon's measured size in both onMeasure and onLayout. iconMinWidth and
     * iconMinHeight set the lower bounds of that scaled size.
     */
    private var iconScale = 1f
    var iconMinWidth = 0
    var iconMinHeight = 0

    /**
     * container is the only direct child. It is inset from the cell's edges and gets the ripple
     * when the cell is clickable.
     */
    private val container: CellContainer = CellContainer(context)
    @JvmField val defaultPadding: Int = context.resources.getDimensionPixelSize(R.dimen.default_margin)
    /**
     * The JVM setter is renamed so that it does not clash with setPadLeft. Assigning the property
     * directly does not call requestLayout.
     */
    @set:JvmName("updatePadLeft") var padLeft = defaultPadding * 2
    @set:JvmName("updatePadRight") var padRight = padLeft
    private val halfPadding = context.resources.getDimensionPixelSize(R.dimen.default_margin_half)
    private val minHeight = context.resources.getDimensionPixelSize(R.dimen.recycler_cell_height_min)

    /**
     * The watcher is kept so that setNumberInput can detach it before writing new text. Without
     * that, each rebind would add another watcher and fire the old one.
     */
    private var numberWatcher: NumberTextWatcher? = null

    init {
        setBackgroundColor(getColor(context, R.color.colorPrimary))
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        addView(container)
    }

    /**
     * Reuses the slot if it already holds a TextView. Otherwise it removes whatever view is there
     * and creates a single-line TextView.
     */
    private fun getAccessory2TextView(): TextView {
        var textView = accessory2View as? TextView
        if (textView == null && accessory2View != null) {
            container.removeView(accessory2View)
        }

        if (textView == null) {
            textView = TextView(context).apply {
                maxLines = 1
                container.addView(this)
            }
            accessory2View = textView
        }

        return textView
    }

    /**
     * The field accepts digits, comma and dot, up to six characters, with a Done action on the
     * keyboard.
     */
    private fun getAccessoryInputNumber(): AppCompatEditText {
        var editText = accessoryView as? AppCompatEditText
        if (editText == null && accessoryView != null) {
            container.removeView(accessoryView)
        }

        if (editText == null) {
            editText = AppCompatEditText(context, null).apply {
                setSingleLine()
                imeOptions = EditorInfo.IME_ACTION_DONE
                inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
                keyListener = DigitsKeyListener.getInstance("01234567890,.")
                filters = arrayOf<InputFilter>(InputFilter.LengthFilter(6))
                container.addView(this)
            }
            accessoryView = editText
        }

        return editText
    }

    /**
     * Bottom text is one line in the secondary colour and font size, with an ellipsis at the end.
     */
    private fun getBottomTextView(): TextView {
        var textView = bottomText
        if (textView == null) {
            textView = TextView(context).apply {
                ellipsize = TextUtils.TruncateAt.END
                maxLines = 1
                setTextColor(getColor(context, R.color.secondary_text))
                setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(R.dimen.font_size_secondary))
                container.addView(this)
            }
            bottomText = textView
        }

        return textView
    }

    private fun getRightTextView(): TextView {
        var textView = rightText
        if (textView == null) {
            textView = TextView(context).apply {
                ellipsize = TextUtils.TruncateAt.END
                maxLines = 1
                container.addView(this)
            }
            rightText = textView
        }

        return textView
    }

    /**
     * A CharSequence shows as text. Anything else goes through bindIcon. Null or an unsupported
     * type removes the accessory, but for an unsupported type an image view is created first and
     * then removed.
     */
    fun setAccessory(icon: Any?, color: Int = R.color.accessory, listener: OnClickListener? = null) {
        if (icon is CharSequence) {
            val textView = getAccessoryTextView()
            textView.setTextColor(getColor(context, color))
            textView.text = icon
        } else {
            if (icon == null || !bindIcon(getAccessoryIconView(), icon, color)) {
                if (accessoryView != null) {
                    container.removeView(accessoryView)
                    accessoryView = null
                }
            }
        }

        accessoryView?.let {
            it.setOnClickListener(listener)
            // setOnClickListener marks a view clickable even when given null, so clickability is
            // cleared here. A real listener gets a ripple instead.
            if (listener == null) {
                it.isClickable = false
            } else {
                setRippleBackground(it)
            }
        }
    }

    /**
     * The colour comes before the icon here, the reverse of setAccessory. Null or an unsupported
     * icon removes the slot's view.
     */
    fun setAccessory2Icon(color: Int, icon: Any?) {
        if (icon == null || !bindIcon(getAccessory2IconView(), icon, color)) {
            if (accessory2View != null) {
                container.removeView(accessory2View)
                accessory2View = null
            }
        }
    }

    fun setNumberInput(progressValue: ProgressValue, defaultValue: Float) {
        val editText = getAccessoryInputNumber()

        // The old watcher is detached first, so the setText calls below do not report to the
        // ProgressValue of a previous binding.
        numberWatcher?.let { editText.removeTextChangedListener(it) }

        val formatted = UnitFormatter.formatValue(defaultValue.toDouble())
        editText.hint = formatted

        val value = progressValue.getValue()
        // If the value is infinite, NaN or equal to the default, the default is shown in the
        // secondary colour. For example, with a default of 10 and a value of 10 the text is grey,
        // and with a value of 12 it shows "12" in the primary colour.
        if (value.isInfinite() || value.isNaN() || value == defaultValue) {
            editText.setText(formatted, TextView.BufferType.EDITABLE)
            val color = getColor(context, R.color.secondary_text)
            editText.setTextColor(color)
        } else {
            editText.setText(UnitFormatter.formatValue(value.toDouble()), TextView.BufferType.EDITABLE)
            val color = getColor(context, R.color.primary_text)
            editText.setTextColor(color)
        }
        numberWatcher = NumberTextWatcher(defaultValue, progressValue, editText, this)
        editText.addTextChangedListener(numberWatcher)
    }

    /**
     * Null or empty text removes the view. Otherwise the text size is set from the given dimension
     * each call, and the colour is always secondary.
     */
    fun setRightText(@DimenRes textSizeRes: Int, text: CharSequence?) {
        if (text == null || text.isEmpty()) {
            if (rightText != null) {
                container.removeView(rightText)
                rightText = null
            }
        } else {
            val textView = getRightTextView()
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(textSizeRes))
            textView.text = text

            val color = getColor(context, R.color.secondary_text)
            textView.setTextColor(color)
        }
    }

    /**
     * Returns false only for types it cannot show, and callers then remove the view. The map types
     * need context to be a MainActivity, or the cast throws. VectorObjectDescription uses its own
     * tint and ignores color. An Int is read as a drawable resource id. Only Int, Bitmap and
     * Drawable go through setTint.
     */
    fun bindIcon(iconView: ImageView, iconObj: Any, color: Int): Boolean {
        if (iconObj is VectorObjectDescription) {
            iconView.setImageBitmap(MapIcons.createIcon(context as MainActivity, iconObj.icon, iconObj.iconTint))
        } else if (iconObj is MapIcon) {
            val activity = context as MainActivity
            val color1 = getColor(context, color)
            iconView.setImageBitmap(MapIcons.loadIconWithDefaults(activity, iconObj, tintColor = color1))
        } else {
            if (iconObj is Int) {
                iconView.setImageResource(iconObj)
            } else if (iconObj is Bitmap) {
                iconView.setImageBitmap(iconObj)
            } else if (iconObj is Drawable) {
                iconView.setImageDrawable(iconObj)
            } else {
                return false
            }

            setTint(iconView, color)
        }

        return true
    }

    /**
     * Defaults to scale 1 and the table icon colour.
     */
    fun setIcon(iconObj: Any?) = setIcon(iconObj, 1f, R.color.tableIcon)

    fun setIcon(iconObj: Any?, color: Int) = setIcon(iconObj, 1f, color)

    fun setIcon(iconObj: Any?, scale: Float, color: Int) {
        // The scale is stored even when the icon ends up removed.
        iconScale = scale

        if (iconObj == null || !bindIcon(getIconView(), iconObj, color)) {
            if (iconView != null) {
                container.removeView(iconView)
                iconView = null
            }
        }
    }

    /**
     * Same reuse-or-replace rule as the other accessory getters, but for the second slot, with the
     * image centred and not scaled.
     */
    fun getAccessory2IconView(): ImageView {
        var iv = accessory2View as? ImageView
        if (iv == null && accessory2View != null) {
            container.removeView(accessory2View)
        }

        if (iv == null) {
            iv = ImageView(context).apply {
                scaleType = ImageView.ScaleType.CENTER
                container.addView(this)
            }
            accessory2View = iv
        }

        return iv
    }

    fun getAccessoryIconView(): ImageView {
        var iv = accessoryView as? ImageView
        if (iv == null && accessoryView != null) {
            container.removeView(accessoryView)
        }

        if (iv == null) {
            iv = ImageView(context).apply {
                scaleType = ImageView.ScaleType.CENTER
                container.addView(this)
            }
            accessoryView = iv
        }

        return iv
    }

    /**
     * The progress view is created with default settings. Any other accessory in the slot is
     * discarded.
     */
    fun getAccessoryProgress(): CircularProgressView {
        var pb = accessoryView as? CircularProgressView
        if (pb == null && accessoryView != null) {
            container.removeView(accessoryView)
        }

        if (pb == null) {
            pb = CircularProgressView(context).apply {
                container.addView(this)
            }
            accessoryView = pb
        }

        return pb
    }


    fun getAccessorySwitch(): SwitchCompat {
        var sw = accessoryView as? SwitchCompat

        if (sw == null && accessoryView != null) {
            container.removeView(accessoryView)
        }

        if (sw == null) {
            sw = SwitchCompat(context, null).apply {
                container.addView(this)
            }
            accessoryView = sw
        }

        return sw
    }

    /**
     * The exact class is compared instead of using a cast, because AppCompatEditText and
     * SwitchCompat are TextView subclasses. A plain cast would reuse the number field or switch as
     * the text accessory.
     */
    fun getAccessoryTextView(): TextView {
        var textView = accessoryView?.takeIf { it.javaClass == TextView::class.java } as TextView?
        if (textView == null && accessoryView != null) {
            container.removeView(accessoryView)
        }

        if (textView == null) {
            textView = TextView(context).apply {
                ellipsize = TextUtils.TruncateAt.END
                maxLines = 2
                gravity = Gravity.END

                setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(R.dimen.font_size_primary))
                container.addView(this)
            }
            accessoryView = textView
        }

        return textView
    }

    /**
     * The main icon is scaled down to fit, unlike the accessory icons, which are centred at their
     * own size.
     */
    fun getIconView(): ImageView {
        var iv = iconView as? ImageView
        if (iv == null && iconView != null) {
            container.removeView(iconView)
        }
        if (iv == null) {
            iv = ImageView(context).apply {
                scaleType = ImageView.ScaleType.CENTER_INSIDE
                container.addView(this)
            }
            iconView = iv
        }
        return iv
    }

    fun getTextView(): TextView {
        var textView = mainText
        if (textView == null) {
            textView = TextView(context).apply {
                maxLines = 6
                ellipsize = TextUtils.TruncateAt.END

                setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(R.dimen.font_size_primary))
                container.addView(this)
            }
            mainText = textView
        }

        return textView
    }

    /**
     * There are three cases. Empty text with defaultText shows that resource in the secondary
     * colour and ignores color. Empty text without it removes the view. Any other text is
     * formatted and shown in color.
     */
    fun setMainText(text: CharSequence?, color: Int = R.color.primary_text, @StringRes defaultText: Int? = null, isMultiline: Boolean = false) {
        if (text.isNullOrEmpty() && defaultText != null) {
            getTextView().also {
                it.setTextColor(getColor(context, R.color.secondary_text))
                it.text = resources.getText(defaultText)
            }
        } else if (text == null || text.isEmpty()) {
            if (mainText != null) {
                container.removeView(mainText)
                mainText = null
            }
        } else {
            getTextView().also {
                it.setTextColor(getColor(context, color))
                it.text = text.formatForDisplay()

                if (isMultiline) {
                    Linkify.addLinks(it, Linkify.EMAIL_ADDRESSES or Linkify.MAP_ADDRESSES or Linkify.PHONE_NUMBERS or Linkify.WEB_URLS)
                    // Linkify makes the TextView handle touches on links, so this listener
                    // forwards other taps to the cell's own click handling.
                    it.setOnClickListener { performClick() }
                }
            }
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        val isRtl = context.d1()
        val width = right - left
        val height = bottom - top
        // Child coordinates are relative to container. For example, with width 400, defaultPadding
        // 16 and padLeft = padRight = 32, container spans 16 to 384.
        container.layout(padLeft - defaultPadding, 0, width - (padRight - defaultPadding), height)

        // scope is container's width, which k1 uses to mirror positions in RTL. In the example it
        // is 368.
        val scope = width - (padLeft - defaultPadding) - (padRight - defaultPadding)

        // length is the content width still free, 336 in the example, and offset is the left edge
        // for the next item, starting at 16.
        var length = width - padLeft - padRight
        var offset = defaultPadding

        iconView?.let {
            val measuredWidth = max((it.measuredWidth * iconScale).toInt(), iconMinWidth)
            val measuredHeight = max((it.measuredHeight * iconScale).toInt(), iconMinHeight)
            val providedTop = (height - measuredHeight) / 2
            it.k1(isRtl, scope, offset, providedTop, measuredWidth, measuredHeight)
            // A 24 px icon moves offset to 56 and cuts length to 296.
            offset += measuredWidth + defaultPadding
            length -= measuredWidth + defaultPadding
        }

        accessory2View?.let {
            val w = it.measuredWidth
            val h = it.measuredHeight
            val providedTop = (height - h) / 2
            // The second accessory sits at the right end of the free span. Half of padRight is
            // then kept as a gap before the first accessory.
            val providedOffset = length - w
            it.k1(isRtl, scope, offset + providedOffset, providedTop, w, h)
            length -= w + padRight / 2
        }

        accessoryView?.let {
            val w = it.measuredWidth
            val h = it.measuredHeight
            val providedOffset = length - w
            val providedTop = (height - h) / 2

            if (it is ImageView) {
                // Image accessories span the full cell height with extra horizontal room to enlarge the touch area
                it.k1(isRtl, scope, offset + providedOffset - padRight, 0, w + padRight * 2, height)
            } else if (it is SwitchCompat) {
                // Switches are shifted right by a quarter of padRight.
                it.k1(isRtl, scope, offset + providedOffset + padRight / 4, providedTop, w, h)
            } else {
                it.k1(isRtl, scope, offset + providedOffset, providedTop, w, h)
            }

            length -= w + padRight
        }

        var detailHeight = bottomText?.measuredHeight ?: 0
        var titleHeight = mainText?.measuredHeight ?: 0

        // This centres the title and detail block vertically. For example, with height 100, title
        // 40 and detail 20, the block starts at 20.
        var providedTop = (height - (titleHeight + detailHeight)) / 2

        rightText?.let {
            // Single-line right text lines up with the title's top edge, and multi-line right text
            // is centred in the cell instead.
            val height = if (it.lineCount == 1) {
                providedTop
            } else {
                (height - it.measuredHeight) / 2
            }
            // The right text is aligned to the right end of the space the accessories have left
            // free.
            it.k1(isRtl, scope, length + offset - it.measuredWidth,
                    height, it.measuredWidth, it.measuredHeight)
        }

        mainText?.let {
            it.k1(isRtl, scope, offset, providedTop,
                    it.measuredWidth, it.measuredHeight)
            // Bottom text starts directly under the title, or at the block's top if there is no
            // title.
            providedTop += it.measuredHeight
        }

        bottomText?.let {
            it.k1(isRtl, scope, offset, providedTop,
                    it.measuredWidth, it.measuredHeight)
        }
    }

    /**
     * The children are measured in a fixed order, each taking its width out of availableWidth
     * before the next. A height spec of 0 means UNSPECIFIED, so every child picks its own height.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)

        var availableWidth = width - padLeft - padRight

        var maxHeight = minHeight

        iconView?.let {
            it.measure(MeasureSpec.makeMeasureSpec(availableWidth, MeasureSpec.AT_MOST), 0)
            availableWidth -= max((it.measuredWidth * iconScale).toInt(), iconMinWidth) + defaultPadding
            maxHeight = max(maxHeight, max((it.measuredHeight * iconScale).toInt(), iconMinHeight))
        }

        accessoryView?.let {
            it.measure(MeasureSpec.makeMeasureSpec(availableWidth, MeasureSpec.AT_MOST), 0)
            // The first accessory reserves its width plus padRight, and the second reserves plus
            // half of padRight, matching the gaps onLayout leaves.
            availableWidth -= it.measuredWidth + padRight
            maxHeight = max(maxHeight, it.measuredHeight)
        }

        accessory2View?.let {
            it.measure(MeasureSpec.makeMeasureSpec(availableWidth, MeasureSpec.AT_MOST), 0)
            availableWidth -= it.measuredWidth + padRight / 2
            maxHeight = max(maxHeight, it.measuredHeight)
        }

        rightText?.measure(MeasureSpec.makeMeasureSpec(availableWidth, MeasureSpec.AT_MOST), 0)

        val detailsWidth = rightText?.measuredWidth ?: 0
        var detailHeight = 0
        var titleHeight = 0

        mainText?.let {
            // The main text is narrowed by the right text's width so the two do not overlap, while
            // the bottom text gets the full remaining width.
            it.measure(MeasureSpec.makeMeasureSpec(availableWidth - detailsWidth, MeasureSpec.AT_MOST), 0)
            titleHeight += it.measuredHeight
        }
        bottomText?.let {
            it.measure(MeasureSpec.makeMeasureSpec(availableWidth, MeasureSpec.AT_MOST), 0)
            detailHeight += it.measuredHeight
        }

        // For example, with halfPadding 8, title 40 and detail 20 the text needs 76. That exceeds
        // a 56 px minimum, so the row is 76 tall.
        maxHeight = max(maxHeight, halfPadding + titleHeight + detailHeight + halfPadding)

        setMeasuredDimension(widthMeasureSpec, maxHeight)
    }

    fun setAccessorySwitch(callbacks: CheckableItem) {
        val sw = getAccessorySwitch()
        // The listener is cleared before isChecked is set, so rebinding to a new item does not
        // fire the previous item's callback.
        sw.setOnCheckedChangeListener(null)
        sw.isChecked = callbacks.isChecked
        sw.setOnCheckedChangeListener { _, isChecked -> callbacks.onCheckedChanged(isChecked) }
    }

    fun getDefaultPadding(): Int = defaultPadding

    /**
     * Padding feeds both measure and layout, so a change needs a new layout pass.
     */
    fun setPadLeft(value: Int) {
        padLeft = value
        requestLayout()
    }

    fun setPadRight(value: Int) {
        padRight = value
        requestLayout()
    }

    /** The accessory switch's state; setting it runs the switch's listener. */
    var checked: Boolean
        get() = getAccessorySwitch().isChecked
        set(value) {
            getAccessorySwitch().isChecked = value
        }

    /**
     * The JVM getter is renamed to avoid clashing with the explicit getTextView(). Reading this
     * property creates the main text view if it is absent.
     */
    @get:JvmName("textViewProperty")
    val textView: TextView
        get() = getTextView()

    fun setBottomText(text: CharSequence?) = setDetailTextBottom(text)

    @get:JvmName("accessoryIconViewProperty")
    val accessoryIconView: ImageView
        get() = getAccessoryIconView()

    fun getHaveIcon(): Boolean {
        return iconView != null
    }

    /**
     * The ripple goes on container, so the cell keeps its primary background colour under the
     * inset.
     */
    override fun setClickable(value: Boolean) {
        super.setClickable(value)

        if (value) {
            setRippleBackground(container)
        } else {
            container.background = null
        }
    }

    /**
     * Null or empty text removes the bottom line. Otherwise the bottom view is created if needed
     * and shows the formatted text.
     */
    fun setDetailTextBottom(text: CharSequence?) {
        if (text == null || text.isEmpty()) {
            if (bottomText != null) {
                container.removeView(bottomText)
                bottomText = null
            }
        } else {
            getBottomTextView().text = text.formatForDisplay()
        }
    }
}
