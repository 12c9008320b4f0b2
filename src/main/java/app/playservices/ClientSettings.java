/*
 * Holds fixed connection settings (account, scopes, calling package, token authority, sign-in
 * config), plus a combined scope set and a mutable session id.
 */
package app.playservices;

import android.accounts.Account;

import app.sets.ScopeSet;
import app.signin.SignInConfig;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public final class ClientSettings {
    public final Account account;
    public final Set scopes;
    public final Map extras;
    public final String callingPackage;
    public final String tokenAuthority;
    public final SignInConfig consent;
    public final Set allScopes;
    public Integer sessionId;

    public ClientSettings(Account account, ScopeSet scopeSet, String callingPackage, String tokenAuthority, SignInConfig signInConfig) {
        this.account = account;
        // A null scope set becomes an empty set; otherwise callers get a read-only view of the
        // given set.
        this.scopes = scopeSet == null ? Collections.emptySet() : Collections.unmodifiableSet(scopeSet);
        this.extras = Collections.emptyMap();
        this.callingPackage = callingPackage;
        this.tokenAuthority = tokenAuthority;
        // A null config falls back to SignInConfig.DEFAULT, so consent is never null.
        this.consent = signInConfig == null ? SignInConfig.DEFAULT : signInConfig;
        HashSet hashSet = new HashSet(this.scopes);
        Iterator it = this.extras.values().iterator();
        if (it.hasNext()) {
            androidx.activity.h_2.C(it.next());
            throw null;
        }
        // extras is always the empty map here, so allScopes ends up a read-only copy of scopes.
        this.allScopes = Collections.unmodifiableSet(hashSet);
    }
}
