/*
 * Function objects used where a one-argument Kotlin function is expected, with behavior chosen by
 * variant. Variant 0 (dataFileFilter) returns a Boolean that decides which files ExportZipTask
 * puts into the backup archive. Variants 1 and 2 pass their argument through ResultBox.unbox and
 * return Unit without using the value. The three shared instances are built once in the static
 * block.
 */
package app.settings;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

import kotlin.jvm.internal.Intrinsics;

import kotlin.Unit;

import java.io.File;

import java.util.Locale;
import kotlin.io.FilesKt;
import kotlin.text.StringsKt;
import app.account.ResultBox;

public final class FileFilterFn extends Lambda implements Function1 {
    public static final FileFilterFn dataFileFilter;
    public static final FileFilterFn noopFilterOne;
    public static final FileFilterFn noopFilterTwo;

    /**
     * 0 selects the file filter; any other value selects the unboxing callback.
     */
    public final int variant;

    static {
        FileFilterFn fileFilterFn = new FileFilterFn(0);
        dataFileFilter = fileFilterFn;
        noopFilterOne = new FileFilterFn(1);
        noopFilterTwo = new FileFilterFn(2);
    }

    /** noopFilterOne and noopFilterTwo under the names the logout and delete sheets pass. */
    public static final FileFilterFn LOGOUT_CALLBACK = noopFilterOne;
    public static final FileFilterFn DELETE_CALLBACK = noopFilterTwo;

    public FileFilterFn(int i8) {
        super(1);
        this.variant = i8;
    }

    @Override // Function1
    public final Object invoke(Object obj) {
        Unit unit = Unit.INSTANCE;
        switch (this.variant) {
            case 0: {
                // Accepts files outside tzdata and vector maps whose extension is not a data-store one
                boolean z = false;
                File file = (File) obj;
                Intrinsics.checkNotNullParameter(file, "file");
                String path = file.getPath();
                Intrinsics.checkNotNullExpressionValue(path, "getPath(...)");
                // A case-sensitive substring check on the whole path: any file under a tzdata or
                // vectorMaps directory is rejected whatever its extension.
                if (!StringsKt.contains(path, "/tzdata/", false)) {
                    String path2 = file.getPath();
                    Intrinsics.checkNotNullExpressionValue(path2, "getPath(...)");
                    if (!StringsKt.contains(path2, "/vectorMaps/", false)) {
                        String extension = FilesKt.getExtension(file);
                        Locale locale = Locale.ROOT;
                        Intrinsics.checkNotNullExpressionValue(locale, "ROOT");
                        // Locale.ROOT keeps the lower-casing independent of the device language,
                        // so an upper-case "DB" still matches "db".
                        String lowerCase = extension.toLowerCase(locale);
                        Intrinsics.checkNotNullExpressionValue(lowerCase, "this as java.lang.String).toLowerCase(locale)");
                        // The listed extensions are rejected and every other extension is
                        // accepted. For example, notes.txt gives true, cache.DB gives false, and
                        // /x/tzdata/a.txt gives false, having been rejected above.
                        switch (lowerCase) {
                            case "cv":
                            case "gbackup2":
                            case "db":
                            case "sqlitedb":
                            case "mbtiles":
                            case "lock":
                            case "note":
                                break;
                            default:
                                z = true;
                                break;
                        }
                    }
                }
                return Boolean.valueOf(z);
            }
            case 1: {
                // The unboxed value is discarded; the call only passes through ResultBox.unbox
                // before returning Unit.
                Object value = ResultBox.unbox(obj);
                return unit;
            }
            default: {
                Object value = ResultBox.unbox(obj);
                return unit;
            }
        }
    }
}
