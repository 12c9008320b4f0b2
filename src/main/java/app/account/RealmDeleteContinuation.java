/*
 * Coroutine body that checks whether the Realm file for a configuration can be opened, and keeps a
 * persisted realm state around the attempt. It writes state 6 before opening and 7 after. If the
 * state is already 6 on entry, the previous attempt never reached 7, so the file goes to
 * handleCorruptedRealm first. When opening throws, the exception goes to Sentry, the file goes to
 * handleCorruptedRealm, sync is switched off and the state becomes 7. The result is true only when
 * the open succeeded.
 */
package app.account;

import app.map.AppSettings;
import io.realm.Realm;
import io.sentry.Sentry;

import java.io.File;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.reflect.KProperty;
import kotlinx.coroutines.CoroutineScope;

public final class RealmDeleteContinuation extends SuspendLambda implements Function2<Object, Object, Object> {
	public final io.realm.RealmConfiguration config;

	public RealmDeleteContinuation(io.realm.RealmConfiguration config, Continuation completion) {
		super(2, completion);
		this.config = config;
	}

	@Override
	public final Continuation create(Object value, Continuation completion) {
		return new RealmDeleteContinuation(this.config, completion);
	}

	@Override
	public final Object invoke(Object scope, Object completion) {
		return ((RealmDeleteContinuation) this.create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
	}

	@Override
	public final Object invokeSuspend(Object result) {
		kotlin.ResultKt.throwOnFailure(result);
		AppSettings settings = AppSettings.INSTANCE;
		KProperty stateProperty = AppSettings.properties[79];
		int state = AppSettings.getInt(AppSettings.realmStatePref, settings, stateProperty);
		io.realm.RealmConfiguration config = this.config;
		// A stored 6 means the last open began but did not finish.
		if (state == 6) {
			DatabaseHelper.handleCorruptedRealm(new File(config.getPath()));
		}

		// Written before the open, so a crash during it leaves 6 for the next run to find.
		settings.setRealmState(6);

		boolean opened = false;
		try {
			Realm realm = Realm.getInstance(config);
			if (realm != null) {
				// The instance is only a test of the file and is closed at once.
				realm.close();
				settings.setRealmState(7);
				opened = true;
			}
		} catch (Exception e) {
			Sentry.captureException(e);
			DatabaseHelper.handleCorruptedRealm(new File(config.getPath()));
			AppSettings current = AppSettings.INSTANCE;
			KProperty syncProperty = AppSettings.properties[80];
			AppSettings.setBoolean(AppSettings.syncEnabledPref, current, syncProperty, false);
			current.setRealmState(7);
		}

		// Stays false when opening threw.
		return opened;
	}
}
