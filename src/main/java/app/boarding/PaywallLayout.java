/*
 * Lists three paywall layout variants: features, buttons, or both.
 */
package app.boarding;

public enum PaywallLayout {
    Features,
    Buttons,
    FeatureAndButtons
}
