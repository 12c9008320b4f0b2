/*
 * Holds a marker's normal color, an optional alternate color for favorites and an icon, and picks
 * the color to draw with. Equality and hashing cover all three fields, so instances can act as
 * keys in maps or sets.
 */
package app.map;

public final class BookmarkIcon {
    public final MarkerColor color;
    public final MarkerColor newColor;
    public final MapIcon icon;

    public BookmarkIcon(MarkerColor color, MarkerColor newColor, MapIcon icon) {
        this.color = color;
        this.newColor = newColor;
        this.icon = icon;
    }

    /**
     * Returns newColor only when isFavorite is true and newColor is non-null. A favorite with no
     * newColor still gets color.
     */
    public final MarkerColor colorFor(boolean isFavorite) {
        MarkerColor mc = color;
        if (isFavorite && newColor != null)
            mc = newColor;

        return mc;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof BookmarkIcon))
            return false;

        BookmarkIcon other = (BookmarkIcon)obj;
        // Fields are compared by reference (==), not with equals.
        if (color != other.color)
            return false;
        if (newColor != other.newColor)
            return false;
        if (icon != other.icon)
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        // color and icon are dereferenced here, so hashing needs them non-null; only newColor may
        // be null, and a null hashes as 0.
        int result = color.hashCode();
        result = result * 31 + (newColor == null ? 0 : newColor.hashCode());
        result = result * 31 + icon.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "BookmarkIcon(color=" + color + ", newColor=" + newColor + ", icon=" + icon + ")";
    }
}
