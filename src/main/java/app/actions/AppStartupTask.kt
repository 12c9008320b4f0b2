/*
 * Runs startup in order: importer migrations only when the stored version differs, then database
 * setup, then the ready flags and the one-shot startup callback.
 */
package app.actions

import app.account.DatabaseHelper
import app.map.Settings as AppSettings
import app.map.Importer
import com.garvobex.galileo.GalileoApp

suspend fun AppStartupTask(app: GalileoApp) {
    // An empty setting becomes the current version, so a first run skips migrations.
    if (AppSettings.migrationVersionSetting == "") {
        AppSettings.migrationVersionSetting = "5.5.0";
    }
    val migrationVersion = AppSettings.migrationVersionSetting;
    val importer = if (migrationVersion != "5.5.0") Importer else null;
    importer?.runMigrations(app);
    DatabaseHelper.initialize(app);

    app.isInitialized = true;
    app.isInitializing = false;
    app.startupCancellable?.invoke()
    app.startupCancellable = null;
}
