package app.map;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * The colours a bookmark marker can take. Each colour is one ARGB value, used to tint the marker
 * background and the colour chips of search categories.
 */
public enum MarkerColor {
    Blue(0xFF2962FF),
    Green(0xFF43A047),
    Gray(0xFF78909C),
    Turquoise(0xFF00ACC1),
    Orange(0xFFFB8C00),
    Red(0xFFE53935),
    Purple(0xFF8E24AA),
    Carrot(0xFFF4511E),
    Pink(0xFFD81B60),
    LightGray(0xFFB0BEC5);

    public static final EnumEntries<MarkerColor> entries = EnumEntriesKt.enumEntries(values());

    private final int color;

    MarkerColor(int color) {
        this.color = color;
    }

    public final int getColor() {
        return this.color;
    }

    public final int getTint() {
        return this.color;
    }

    public final int getArgb() {
        return this.color;
    }

    public final int color() {
        return this.color;
    }

    public final int b() {
        return this.color;
    }
}
