package app.map;

/**
 * A stored setting as AppSettings declares it: its key and defaultValue, the value returned
 * while nothing is stored (the same object as fallback).
 */
public final class Setting extends BackgroundLoader {
    public final Object defaultValue;

    public Setting(Object defaultValue, String key) {
        super(defaultValue, key);
        this.defaultValue = defaultValue;
    }

    /**
     * The OpenGL background-loading setting: key "background-gl-load", whose default is a
     * function (MapStateProvider.glLoadCheck) evaluated on first read.
     */
    public Setting() {
        super();
        this.defaultValue = fallback;
    }
}
