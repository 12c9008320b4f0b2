/*
 * Two shared single-argument functions picked by kind: JSON_CONFIG configures a Json builder, and
 * NO_OP accepts a Boolean and does nothing with it.
 */
package app.actions;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlinx.serialization.json.JsonBuilder;

public final class SingletonLambda extends Lambda implements Function1 {
    public static final SingletonLambda JSON_CONFIG = new SingletonLambda(0);
    public static final SingletonLambda NO_OP = new SingletonLambda(1);
    public final int kind;

    public SingletonLambda(int i) {
        super(1);
        this.kind = i;
    }

    @Override
    public final Object invoke(Object obj) {
        Unit unit = Unit.INSTANCE;
        switch (this.kind) {
            case 0:
                JsonBuilder jsonBuilder = (JsonBuilder) obj;
                Intrinsics.checkNotNullParameter(jsonBuilder, "$this$Json");
                // With encodeDefaults off, properties still holding their default values are left
                // out of encoded JSON.
                jsonBuilder.setEncodeDefaults(false);
                return unit;
            default:
                ((Boolean) obj).booleanValue();
                return unit;
        }
    }
}
