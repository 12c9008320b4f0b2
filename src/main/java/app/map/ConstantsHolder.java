package app.map;

/**
 * The route overlay's name for UnitFormatter (its resources and duration formatting): the same
 * static members, reached through this name.
 */
public abstract class ConstantsHolder extends UnitFormatter {
    private ConstantsHolder() {
    }
}
