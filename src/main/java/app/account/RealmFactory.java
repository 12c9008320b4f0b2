package app.account;

import com.garvobex.galileo.models.ModuleLocalData;

import io.realm.Realm;
import io.realm.RealmConfiguration;

public final class RealmFactory extends g6.i_2 implements f6.a_2 {
    public static final RealmFactory unit = new RealmFactory(2);
    public static final RealmFactory localDataConfig = new RealmFactory(1);
    public static final RealmFactory realmInstance = new RealmFactory(0);
    public final int kind;

    public RealmFactory(int i) {
        super(0);
        this.kind = i;
    }

    @Override
    public final Object b() {
        switch (this.kind) {
            case 0:
                DatabaseHelper databaseHelper = DatabaseHelper.INSTANCE;
                // Each call opens a new Realm on the backup configuration, and whoever calls b()
                // must close it.
                Object value = DatabaseHelper.backupConfig.getValue();
                t5.p_2.p(value, "getValue(...)");
                return Realm.getInstance((RealmConfiguration) value);
            case 1:
                // Kind 1 builds a new configuration for local_data.realm with ModuleLocalData on
                // every call. Nothing is cached here.
                io.realm.m0_2 realmConfigBuilder = new io.realm.m0_2();
                realmConfigBuilder.d(5L);
                realmConfigBuilder.b = "local_data.realm";
                realmConfigBuilder.c(new ModuleLocalData());
                return realmConfigBuilder.b();
            default:
                // Kind 2 has no side effect and only returns the unit value.
                return t5.o_2.a;
        }
    }
}
