/*
 * Three visibility states, Visible, Invisible and NotImportant, with no behavior of their own.
 */
package app.ui.details;

public enum VisibilityState {
    Visible,
    Invisible,
    NotImportant
}
