/*
 * Fixed arrays of attribute resource ids: one with two app attributes, and one mixing the
 * framework background attribute with app attributes.
 */
package attributes;

public abstract class AttributeIds {

    public static final int[] extraAttrs = new int[]{com.garvobex.galileo.R.attr.colorIcon, com.garvobex.galileo.R.attr.labelStyle};

    /**
     * Where an array is passed to obtainStyledAttributes, the result indices follow its order.
     */
    public static final int[] styleableAttrs = new int[]{
            android.R.attr.background,
            com.garvobex.galileo.R.attr.backgroundColorSelected,
            com.garvobex.galileo.R.attr.checkBoxBackgroundColor,
            com.garvobex.galileo.R.attr.checkBoxColor,
            com.garvobex.galileo.R.attr.icon,
            com.garvobex.galileo.R.attr.iconBackgroundColor, com.garvobex.galileo.R.attr.iconColor
    };
}
