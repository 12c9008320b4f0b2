/*
 * Builds the marker style collection for bookmark icons on the map as a coroutine body with no
 * suspension points, choosing the build by mode. Mode 0 and any unknown mode delegate to
 * DialogUtils.buildMarkerStyles. Modes 1 and 2 build one text style and one background image per
 * MarkerColor, add two styles per bookmark icon and register the collection with the activity.
 * Mode 1 uses only the colored background, while mode 2 pairs it with the icon's own image.
 */
package app.map;

import android.graphics.Bitmap;
import android.graphics.Point;

import app.utils.DialogUtils;

import com.garvobex.galileo.MainActivity;

import globus.glmap.GLMapMarkerImage;
import globus.glmap.GLMapMarkerStyleCollection;
import globus.glmap.GLMapVectorStyle;

import java.util.Arrays;
import java.util.Locale;
import kotlin.Unit;
import kotlin.collections.ArraysKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.enums.EnumEntries;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class MarkerStyleBuilder extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MainActivity activity;
    public final int mode;
    public final boolean nightMode;
    public final boolean highContrast;

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new MarkerStyleBuilder(activity, mode, nightMode, highContrast, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        // Each invoke makes a new instance through create and runs its body at once with Unit, so
        // the built collection is returned directly.
        return ((MarkerStyleBuilder) this.create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Rethrows if a failure was delivered instead of a value.
        kotlin.ResultKt.throwOnFailure(result);
        GLMapMarkerStyleCollection mSC;

        switch (mode) {
            case 0:
                mSC = DialogUtils.buildMarkerStyles(activity, nightMode, highContrast);
                break;
            case 1:
                // colored background markers only
                mSC = new GLMapMarkerStyleCollection();

                EnumEntries markerColors = MarkerColor.entries;
                // These arrays are indexed by MarkerColor ordinal, so a color's text style and
                // background image are later fetched by the same slot.
                GLMapVectorStyle[] colorStylesBG = new GLMapVectorStyle[markerColors.size()];
                int colorIndex = 0;

                for (int colorCount = colorStylesBG.length; colorIndex < colorCount; ++colorIndex) {
                    // The text color is derived from the marker color, while the outline depends
                    // only on night mode, so every style in one build shares one outline color.
                    int textColor = app.utils.ViewUtils.textColorFor(((MarkerColor) markerColors.get(colorIndex)).getColor());

                    long bgColor;
                    if (nightMode) {
                        bgColor = 208L;  // dark text outline
                    } else {
                        bgColor = 4294967248L;  // light text outline
                    }

                    // %08x renders each color as exactly eight hex digits; a negative int color
                    // prints in its two's-complement form, so no bits are lost.
                    String colorStyle = String.format(
                            "{text-color:#%08x;font-size:10;font-stroke-width:2pt;font-stroke-color:#%08x;text-priority:100;}",
                            Arrays.copyOf(new Object[]{textColor, bgColor}, 2)
                    );

                    GLMapVectorStyle vectorStyleBG = GLMapVectorStyle.createStyle(colorStyle);
                    // A null style from createStyle fails here instead of leaving a null slot in
                    // the array.
                    Intrinsics.checkNotNull(vectorStyleBG);

                    colorStylesBG[colorIndex] = vectorStyleBG;
                }

                GLMapMarkerImage[] colorImages = new GLMapMarkerImage[markerColors.size()];

                for (int i = 0; i < markerColors.size(); ++i) {
                    // Only the color argument changes between iterations; the other icon
                    // parameters are the same for every background.
                    StyleTransform params = MapIcons.createIconParams(
                            MapIcons.INSTANCE, activity, 0.0F, ((MarkerColor) markerColors.get(i)).getColor(), false, 10);

                    Bitmap bgIcon = MapIcons.loadIcon(activity, MapIcon.bg_marker, params);
                    String bgName = params.suffixName("bg_marker");
                    GLMapMarkerImage markerImage = new GLMapMarkerImage(bgName, bgIcon);

                    colorImages[i] = markerImage;
                }

                // One anchor point is shared by every style added below.
                Point point = new Point(0, 6);
                BookmarkIcon[] icons = MapIcons.icons;
                int iconIndex = 0;

                for (int iconCount = icons.length; iconIndex < iconCount; ++iconIndex) {
                    BookmarkIcon icon = icons[iconIndex];
                    // The icon's color for the current contrast setting picks the slot; the
                    // ordinal stays in range because both arrays have one entry per MarkerColor.
                    int colorSlot = icon.colorFor(highContrast).ordinal();
                    // Each icon adds two styles in a row, so n icons add 2n styles to the
                    // collection.
                    int styleId = mSC.addStyle(colorImages[colorSlot], colorStylesBG[colorSlot], point);
                    Locale locale = Locale.US;
                    Object[] formatArgs = new Object[]{styleId};
                    // Locale.US keeps the digits ASCII whatever the device locale, so id 3 becomes
                    // style3.
                    String styleName = String.format(locale, "style%d", formatArgs);
                    mSC.setStyleName(styleId, styleName);
                    // The second style for each icon uses the last MarkerColor's image and text
                    // style, regardless of the icon's own color.
                    int styleIdWhite = mSC.addStyle(new GLMapMarkerImage[]{(GLMapMarkerImage) ArraysKt.last(colorImages)},
                            (GLMapVectorStyle) ArraysKt.last(colorStylesBG), point);
                    formatArgs = new Object[]{styleIdWhite};
                    styleName = String.format(locale, "style%d", formatArgs);
                    mSC.setStyleName(styleIdWhite, styleName);
                }

                // In this method only modes 1 and 2 register the collection with the activity.
                DialogUtils.registerMarkerStyles(activity, mSC);
                break;
            case 2:
                // colored background with the bookmark icon on top
                mSC = new GLMapMarkerStyleCollection();
                EnumEntries colors = MarkerColor.entries;
                GLMapVectorStyle[] textStyles = new GLMapVectorStyle[colors.size()];

                for (int styleIndex = 0; styleIndex < textStyles.length; ++styleIndex) {
                    int textColor = app.utils.ViewUtils.textColorFor(((MarkerColor) colors.get(styleIndex)).getColor());
                    long outlineColor;
                    outlineColor = nightMode ? 208L : 4294967248L;
                    String styleText = String.format("{text-color:#%08x;font-size:10;font-stroke-width:2pt;font-stroke-color:#%08x;text-priority:100;}", Arrays.copyOf(new Object[]{textColor, outlineColor}, 2));
                    GLMapVectorStyle textStyle = GLMapVectorStyle.createStyle(styleText);
                    Intrinsics.checkNotNull(textStyle);
                    textStyles[styleIndex] = textStyle;
                }

                colorImages = new GLMapMarkerImage[colors.size()];

                for (int imageIndex = 0; imageIndex < colorImages.length; ++imageIndex) {
                    StyleTransform colorParams = MapIcons.createIconParams(MapIcons.INSTANCE, activity, 0.0F, ((MarkerColor) colors.get(imageIndex)).getColor(), false, 10);
                    Bitmap bgIcon = MapIcons.loadIcon(activity, MapIcon.bg_marker, colorParams);
                    String bgName = colorParams.suffixName("bg_marker");
                    GLMapMarkerImage markerImage = new GLMapMarkerImage(bgName, bgIcon);
                    colorImages[imageIndex] = markerImage;
                }

                point = new Point(0, 6);
                // One set of icon params is built once and reused for all bookmark icons, unlike
                // the per-color background params.
                StyleTransform iconParams = MapIcons.createIconParams(MapIcons.INSTANCE, activity, 0.75F, 0, false, 12);
                icons = MapIcons.icons;

                for (int index = 0; index < icons.length; ++index) {
                    BookmarkIcon bookmarkIcon = icons[index];
                    int colorSlot = bookmarkIcon.colorFor(highContrast).ordinal();
                    MapIcons mapIcons = MapIcons.INSTANCE;
                    Bitmap iconBitmap = MapIcons.loadIcon(activity, bookmarkIcon.icon, iconParams);
                    String iconName = bookmarkIcon.icon.name();
                    // The icon image is named by the icon's enum name, and the same image is
                    // paired with both its colored background and the last-color background.
                    GLMapMarkerImage iconImage = new GLMapMarkerImage(iconName, iconBitmap);
                    int styleId = mSC.addStyle(new GLMapMarkerImage[]{colorImages[colorSlot], iconImage}, textStyles[colorSlot], point);
                    Locale locale = Locale.US;
                    Object[] formatArgs = new Object[]{styleId};
                    String styleName = String.format(locale, "style%d", formatArgs);
                    mSC.setStyleName(styleId, styleName);
                    // As in mode 1, the second variant takes the last color's background and text
                    // style but keeps this icon's own image.
                    styleId = mSC.addStyle(new GLMapMarkerImage[]{(GLMapMarkerImage) ArraysKt.last(colorImages), iconImage}, (GLMapVectorStyle) ArraysKt.last(textStyles), point);
                    formatArgs = new Object[]{styleId};
                    styleName = String.format(locale, "style%d", formatArgs);
                    mSC.setStyleName(styleId, styleName);
                }

                DialogUtils.registerMarkerStyles(activity, mSC);
                break;

            default:
                // Unknown modes fall back to the same builder as mode 0.
                mSC = DialogUtils.buildMarkerStyles(activity, nightMode, highContrast);
                break;
        }

        return mSC;
    }

    public MarkerStyleBuilder(MainActivity activity, int mode, boolean nightMode, boolean highContrast, Continuation completion) {
        super(2, completion);
        this.activity = activity;
        this.mode = mode;
        this.nightMode = nightMode;
        this.highContrast = highContrast;
    }
}
