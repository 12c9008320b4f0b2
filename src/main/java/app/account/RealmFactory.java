/*
 * No-argument Kotlin function that, by kind, opens a realm from DatabaseHelper.backupConfig,
 * builds the local data realm configuration, or returns Unit; one shared instance exists per kind.
 */
package app.account;

import com.garvobex.galileo.models.ModuleLocalData;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class RealmFactory extends Lambda implements Function0 {
    public static final RealmFactory unit = new RealmFactory(2);
    public static final RealmFactory localDataConfig = new RealmFactory(1);
    public static final RealmFactory realmInstance = new RealmFactory(0);
    public final int kind;

    public RealmFactory(int i) {
        super(0);
        this.kind = i;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                DatabaseHelper databaseHelper = DatabaseHelper.INSTANCE;
                Object value = DatabaseHelper.backupConfig.getValue();
                // A null value fails here before any realm is opened.
                Intrinsics.checkNotNullExpressionValue(value, "getValue(...)");
                return Realm.getInstance((RealmConfiguration) value);
            case 1:
                RealmConfiguration.Builder realmConfigBuilder = new RealmConfiguration.Builder();
                // Schema version 5 and ModuleLocalData together define the expected local schema;
                // no migration is set on this builder.
                realmConfigBuilder.schemaVersion(5L);
                // No directory is set, so the file lives in Realm's default directory under this
                // name.
                realmConfigBuilder.name("local_data.realm");
                realmConfigBuilder.modules(new ModuleLocalData());
                return realmConfigBuilder.build();
            default:
                return Unit.INSTANCE;
        }
    }
}
