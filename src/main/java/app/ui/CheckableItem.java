package app.ui;

/**
 * Read and write access to a checked state.
 */
public interface CheckableItem {
    boolean isChecked();

    void setChecked(boolean checked);

    /** The switch of the row was flipped. */
    default void onCheckedChanged(boolean checked) {
        setChecked(checked);
    }
}
