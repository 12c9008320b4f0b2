/*
 * Builds android.graphics.Typeface objects with the Font and FontFamily builder APIs, either from
 * font files opened through a ContentResolver or from font resources. The multi-font paths load
 * every usable font into one FontFamily. findBestFont then picks the member closest to the
 * requested bold and italic flags, and the typeface takes that member's style. An IOException on a
 * single font only skips that font, but any other exception makes the method return null. The
 * stream-based and option-based entry points always throw, so callers of this factory must use the
 * other methods.
 */
package app.typeface;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.fonts.Font;
import android.graphics.fonts.FontFamily;
import android.graphics.fonts.FontStyle;
import android.os.ParcelFileDescriptor;

import app.dispatch.TypefaceFactoryBase;

import app.fonts.FontInfo;
import app.fonts.FontInfoSet;

import app.fontprovider.FontFileInfo;

import java.io.IOException;
import java.io.InputStream;

public final class Api29TypefaceFactory extends TypefaceFactoryBase {
    /**
     * Opens each file read-only and builds a Font from its weight, slant and collection index. A
     * file that yields no descriptor or throws IOException is skipped, so the family can hold
     * fewer fonts than the array. An empty array, or one where every file is skipped, gives null.
     */
    @Override
    public final Typeface createFromFontInfoArray(Context context, FontFileInfo[] array, int style)
    {
        FontFamily.Builder builder = null;
        Typeface result = null;
        ContentResolver resolver = context.getContentResolver();
        try {
            for (FontFileInfo fontFileInfo : array) {
                // Try-with-resources closes the descriptor at the end of each iteration, after the
                // Font has been built from it.
                try(ParcelFileDescriptor fd = resolver.openFileDescriptor(fontFileInfo.uri, "r", null)) {
                    if(fd == null)
                        continue;
                    Font font = new Font.Builder(fd)
                            .setWeight(fontFileInfo.weight)
                            .setSlant(fontFileInfo.italic ? FontStyle.FONT_SLANT_ITALIC : FontStyle.FONT_SLANT_UPRIGHT)
                            .setTtcIndex(fontFileInfo.ttcIndex)
                            .build();
                    // FontFamily.Builder has no empty constructor, so the first loaded font starts
                    // the builder and later fonts are added to it.
                    if (builder == null) {
                        builder = new FontFamily.Builder(font);
                    } else {
                        builder.addFont(font);
                    }
                } catch (IOException err) {
                    continue;
                }
            }
            if (builder != null) {
                FontFamily family = builder.build();
                // The typeface's style comes from the member that best matches the style flags,
                // not from the flags themselves.
                Font bestFont = findBestFont(family, style);
                Typeface.CustomFallbackBuilder typefaceBuilder = new Typeface.CustomFallbackBuilder(family)
                        .setStyle(bestFont.getStyle());
                result = typefaceBuilder.build();
            }
        } catch (Exception ig) {
            // Any exception not caught per font, whether from the builders or from findBestFont,
            // discards the whole result.
            result = null;
        }
        return result;
    }

    /**
     * Always throws; on this factory typefaces must come from descriptors or resources.
     */
    @Override
    public final Typeface createFromInputStream(Context context, InputStream inputStream) {
        throw new RuntimeException("Do not use this function in API 29 or later.");
    }

    @Override
    public final FontFileInfo createFromFontInfoOption(int style, FontFileInfo[] array) {
        throw new RuntimeException("Do not use this function in API 29 or later.");
    }

    /**
     * Builds a one-font family straight from the resource and styles the typeface from that font;
     * any exception returns null.
     */
    @Override
    public final Typeface createFromResourceFile(Context context, Resources resources, int resId, String path, int style) {
        try {
            Font font = new Font.Builder(resources, resId).build();
            FontFamily family = new FontFamily.Builder(font).build();
            return new Typeface.CustomFallbackBuilder(family)
                    .setStyle(font.getStyle()).build();

        } catch(Exception e) {
            return null;
        }
    }

    /**
     * Works like createFromFontInfoArray but reads fonts from resources and also applies each
     * FontInfo's variation settings. A font that throws IOException is skipped, and the rest are
     * matched to style the same way.
     */
    @Override
    public final Typeface createFromFontInfo(Context context, FontInfoSet fontInfoSet, Resources resources, int style) {
        Typeface result = null;
        try {
            FontFamily.Builder builder = null;
            for (FontInfo fontInfo : fontInfoSet.fontInfos) {
                try {
                    Font font = new Font.Builder(resources, fontInfo.resourceId)
                            .setWeight(fontInfo.weight)
                            .setSlant(fontInfo.italic ? FontStyle.FONT_SLANT_ITALIC : FontStyle.FONT_SLANT_UPRIGHT)
                            .setTtcIndex(fontInfo.ttcIndex)
                            .setFontVariationSettings(fontInfo.variationSettings)
                            .build();
                    if (builder == null) {
                        builder = new FontFamily.Builder(font);
                    } else {
                        builder.addFont(font);
                    }
                } catch (IOException err) {
                    continue;
                }
           }
            if (builder != null) {
                FontFamily family = builder.build();
                Font bestFont = findBestFont(family, style);
                Typeface.CustomFallbackBuilder typefaceBuilder = new Typeface.CustomFallbackBuilder(family)
                        .setStyle(bestFont.getStyle());
                result = typefaceBuilder.build();
            }
        } catch (Exception ig) {
            result = null;
        }
        return result;
    }

    /**
     * Returns the member with the smallest styleDistance to the flags, where BOLD asks for weight
     * 700 (FONT_WEIGHT_BOLD) and no BOLD asks for 400. Example: style BOLD against members 400
     * upright (score 3) and 700 italic (score 2) returns the italic member.
     */
    public static Font findBestFont(FontFamily ff, int style) {
        final boolean wantBold = (style & Typeface.BOLD) != 0;
        final boolean wantItalic = (style & Typeface.ITALIC) != 0;
        final FontStyle desired = new FontStyle(wantBold ?
                FontStyle.FONT_WEIGHT_BOLD : FontStyle.FONT_WEIGHT_NORMAL, wantItalic ?
                FontStyle.FONT_SLANT_ITALIC : FontStyle.FONT_SLANT_UPRIGHT);
        // Index 0 always exists, because a built FontFamily holds at least the font passed to its
        // builder.
        Font bestFont = ff.getFont(0);
        int bestScore = styleDistance(desired, bestFont.getStyle());
        for (int i = 1; i < ff.getSize(); ++i) {
            final Font challenger = ff.getFont(i);
            final int score = styleDistance(desired, challenger.getStyle());
            // Strict comparison keeps the earlier member when two scores tie.
            if (score < bestScore) {
                bestFont = challenger;
                bestScore = score;
            }
        }
        return bestFont;
    }

    /**
     * A slant mismatch costs 2, and each whole 100 units of weight difference costs 1, with
     * integer division dropping any remainder. For example, 700 italic against 400 upright gives 2
     * + 3 = 5, and 450 against 400 gives 0.
     */
    public static int styleDistance(FontStyle a, FontStyle b) {
        return (a.getSlant()==b.getSlant()?0:2) +
                (Math.abs(a.getWeight()-b.getWeight())/100);
    }

    /**
     * The os value is passed unchanged to TypefaceFactoryBase.
     */
    public Api29TypefaceFactory(int os) {
        super(os);
    }
}
