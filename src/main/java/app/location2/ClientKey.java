/*
 * Immutable composite key made of an owner, an option and an account name, used to look up client
 * entries in a map. The hash is computed once in the constructor from all three fields. Equality
 * compares the same three fields with ViewUtils.areEqual.
 */
package app.location2;

import app.dispatch.ApiOwner;

import io.sentry.util.ViewUtils;

import java.util.Arrays;

import w2.ClientOption;

public final class ClientKey {
    public final ApiOwner owner;
    public final ClientOption option;
    public final String accountName;
    public final int hash;

    public ClientKey(ApiOwner owner, ClientOption option, String accountName) {
        this.owner = owner;
        this.option = option;
        this.accountName = accountName;
        // All fields are final, so the hash cached here cannot go stale. Arrays.hashCode also
        // accepts null elements.
        this.hash = Arrays.hashCode(new Object[]{owner, option, accountName});
    }

    @Override
    public final boolean equals(Object other) {
        if (other == null) {
            return false;
        } else if (other == this) {
            return true;
        } else if (!(other instanceof ClientKey)) {
            return false;
        } else {
            ClientKey that = (ClientKey) other;
            return ViewUtils.areEqual(this.owner, that.owner)
                && ViewUtils.areEqual(this.option, that.option)
                && ViewUtils.areEqual(this.accountName, that.accountName);
        }
    }

    @Override
    public final int hashCode() {
        return this.hash;
    }
}
