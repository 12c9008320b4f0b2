package app.account;

import app.settings.AppSettings;
import io.realm.Realm;
import io.sentry.z1_2;

import java.io.File;

public final class RealmDeleteContinuation extends y5.h_2 implements f6.p_2 {
	public final io.realm.n0_2 config;

	public RealmDeleteContinuation(io.realm.n0_2 config, w5.e_2 completion) {
		super(completion);
		this.config = config;
	}

	@Override
	public final w5.e_2 a(Object value, w5.e_2 completion) {
		return new RealmDeleteContinuation(this.config, completion);
	}

	@Override
	public final Object g(Object scope, Object completion) {
		return ((RealmDeleteContinuation) this.a((o6.v_2) scope, (w5.e_2) completion)).j(t5.o_2.a);
	}

	@Override
	public final Object j(Object result) {
		io.sentry.util.b_2.Z1(result);
		AppSettings settings = AppSettings.INSTANCE;
		l6.e_2 stateProperty = AppSettings.properties[79];
		int state = AppSettings.getInt(AppSettings.realmStatePref, settings, stateProperty);
		io.realm.n0_2 config = this.config;
		// State 6 is set before each open and replaced by 7 after it. Finding 6 here means an
		// earlier open never completed, so the file is handled as corrupted first.
		if (state == 6) {
			DatabaseHelper.handleCorruptedRealm(new File(config.c));
		}

		settings.setRealmState(6);

		boolean opened = false;
		try {
			// Returns true only if the open gives a Realm. A null leaves state 6, so the next run
			// treats the file as corrupted.
			io.realm.e_2 realm = Realm.T(config);
			if (realm != null) {
				realm.close();
				settings.setRealmState(7);
				opened = true;
			}
		} catch (Exception e) {
			z1_2.a(e);
			DatabaseHelper.handleCorruptedRealm(new File(config.c));
			AppSettings current = AppSettings.INSTANCE;
			l6.e_2 syncProperty = AppSettings.properties[80];
			AppSettings.setBoolean(AppSettings.syncEnabledPref, current, syncProperty, false);
			current.setRealmState(7);
		}

		return opened;
	}
}
