/*
 * One-argument Kotlin function whose behavior is picked by kind, with one shared instance per
 * kind.
 */
package app.account;

import java.io.File;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlinx.serialization.json.JsonBuilder;

// kind 0: file is non-empty check, kind 1: Json builder setup, other kinds: no-op
public final class FileCheckFunction extends Lambda implements Function1 {
    /**
     * Yields false for an empty file and also for a missing one, since File.length() returns 0
     * when the file does not exist.
     */
    public static final FileCheckFunction fileNonEmpty = new FileCheckFunction(0);
    public static final FileCheckFunction jsonConfig = new FileCheckFunction(1);
    public static final FileCheckFunction noOp = new FileCheckFunction(2);
    public final int kind;

    public FileCheckFunction(int i) {
        super(1);
        this.kind = i;
    }

    @Override
    public final Object invoke(Object obj) {
        boolean z = true;
        Unit unit = Unit.INSTANCE;
        switch (this.kind) {
            case 0:
                File it = (File) obj;
                // A null file throws here instead of reaching length().
                Intrinsics.checkNotNullParameter(it, "it");
                if (it.length() == 0) {
                    z = false;
                }
                return Boolean.valueOf(z);
            case 1:
                // The argument is the receiver of a Json { } builder block, so this kind
                // configures a Json instance rather than computing a value.
                JsonBuilder Json = (JsonBuilder) obj;
                Intrinsics.checkNotNullParameter(Json, "$this$Json");
                // Encoding leaves out default-valued properties, unknown keys in input are
                // skipped, and lenient mode accepts looser syntax than strict JSON.
                Json.setEncodeDefaults(false);
                Json.setIgnoreUnknownKeys(true);
                Json.setLenient(true);
                return unit;
            default:
                Object value = ResultBox.unbox(obj);
                return unit;
        }
    }
}
