package app.actions;

import java.util.Objects;

/**
 * One store purchase sent to the update server: the product id and the purchase token. Read and
 * written by PurchaseHistoryItemSerializer.
 */
public final class PurchaseHistoryItem {
    public final String id;
    public final String token;

    /**
     * Deserialization constructor: bit 1 of seenMask marks id, bit 2 token; both are required.
     */
    public PurchaseHistoryItem(int seenMask, String id, String token) {
        if (3 != (seenMask & 3)) {
            kotlinx.serialization.internal.PluginExceptionsKt.throwMissingFieldException(seenMask, 3, PurchaseHistoryItemSerializer.descriptor);
            throw null;
        }
        this.id = id;
        this.token = token;
    }

    public PurchaseHistoryItem(String id, String token) {
        this.id = id;
        this.token = token;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PurchaseHistoryItem)) {
            return false;
        }
        PurchaseHistoryItem other = (PurchaseHistoryItem) o;
        return Objects.equals(id, other.id) && Objects.equals(token, other.token);
    }

    @Override
    public final int hashCode() {
        return id.hashCode() * 31 + token.hashCode();
    }

    @Override
    public final String toString() {
        return "PurchaseHistoryItem(id=" + id + ", token=" + token + ")";
    }
}
