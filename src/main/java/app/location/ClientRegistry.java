/*
 * Maps each setting name to a pair of its setting reference and a change handler. register stores
 * the pair and then runs the callback given at construction. onSettingChanged evicts the setting
 * from AppSettings.valueCache and then runs that setting's handler. getClientNames returns the
 * registered names as a list.
 */
package app.location;

import android.util.Pair;

import app.map.AppSettings;

import app.ui.details.SettingsPropertyRef;

import kotlin.jvm.functions.Function0;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

import kotlin.jvm.internal.Intrinsics;

import kotlin.collections.CollectionsKt;

public final class ClientRegistry {
    public final Function0 callback;
    public final HashMap clients = new HashMap();

    public ClientRegistry(Function0 function0) {
        this.callback = function0;
    }

    public final List getClientNames() {
        Set keySet = this.clients.keySet();
        Intrinsics.checkNotNullExpressionValue(keySet, "<get-keys>(...)");
        return CollectionsKt.toList(keySet);
    }

    public final void onSettingChanged(String str) {
        Intrinsics.checkNotNullParameter(str, "name");
        Pair pair = (Pair) this.clients.get(str);
        // Names that were never registered are ignored, so their cache entries are left in place.
        if (pair == null) {
            return;
        }
        AppSettings.valueCache.remove(str);
        ((Function0) pair.second).invoke();
    }

    public final void register(SettingsPropertyRef settingsPropertyRef, Function0 function0) {
        this.clients.put(settingsPropertyRef.getName(), new Pair(settingsPropertyRef, function0));
        this.callback.invoke();
    }
}
