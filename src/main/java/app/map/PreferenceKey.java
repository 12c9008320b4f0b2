package app.map;

/**
 * A setting's key, as the settings classes below AppSettings name it.
 */
public class PreferenceKey extends SettingKey {
    public PreferenceKey(String key) {
        super(key);
    }
}
