/*
 * Holds an immutable pair of an action id and an icon id, with value equality over both fields.
 */
package actionsheet;

public final class QuickActionItem {

    public final int actionId;
    public final int iconId;

    public QuickActionItem(int actionId, int iconId) {
        this.actionId = actionId;
        this.iconId = iconId;
    }

    @Override
    public final boolean equals(Object other) {
        // The same reference is equal at once; otherwise another QuickActionItem is equal only
        // when both ids match, and null or any other type gives false.
        if (this != other) {
            if (other instanceof actionsheet.QuickActionItem) {
                QuickActionItem item = (QuickActionItem) other;
                if (this.actionId == item.actionId && this.iconId == item.iconId) {
                    return true;
                }
            }
            return false;
        } else {
            return true;
        }
    }

    @Override
    public final int hashCode() {
        // Combines the ids as actionId * 31 + iconId, e.g. actionId 2 and iconId 5 give 67, so
        // equal items always hash alike.
        return Integer.valueOf(this.actionId).hashCode() * 31 + Integer.valueOf(this.iconId).hashCode();
    }

    @Override
    public final String toString() {
        return "QuickActionItem(actionId=" + this.actionId + ", iconId=" + this.iconId + ")";
    }
}
