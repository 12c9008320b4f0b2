package app.actions;

/**
 * SettingToggle under the name most of its callers use: the same callback, kind and target.
 */
public final class LambdaDispatcher extends SettingToggle {
    public LambdaDispatcher(int kind, Object target) {
        super(kind, target);
    }
}
