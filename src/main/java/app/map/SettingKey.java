package app.map;

/**
 * The SharedPreferences key of a stored setting.
 */
public class SettingKey {
    public final String key;

    public SettingKey(String key) {
        this.key = key;
    }
}
