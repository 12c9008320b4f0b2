/*
 * Holds a fixed public array of integer attribute IDs in set order.
 */
package app.res;

public abstract class StyleableAttrs {
    public static final int[] attrIds = {16842948, 16842987, 16842993, 2130969048, 2130969049, 2130969050, 2130969051,
            2130969052, 2130969204, 2130969509, 2130969568, 2130969579};
}
