// Stand-in for Realm's sync service (io.realm.mongodb): the Realm App. No server is reached and no user
// can log in, so there is never a current user and sync stays off.
package io.realm.mongodb;

import android.os.Handler;
import android.os.Looper;

import io.realm.mongodb.sync.Sync;

import java.util.Collections;
import java.util.Map;

public class App {
    private final Sync sync = new Sync();

    public App(AppConfiguration configuration) {
    }

    public Sync getSync() {
        return sync;
    }

    /** The logged-in user; none can log in here. */
    public User currentUser() {
        return null;
    }

    /** The users known on this device, by id; none here. */
    public Map<String, User> allUsers() {
        return Collections.emptyMap();
    }

    /** Logging in needs the App server, which is not here: the callback always gets an error. */
    public void loginAsync(Credentials credentials, Callback<User> callback) {
        Looper looper = Looper.myLooper();
        if (looper == null) throw new IllegalStateException("Asynchronous log in is only possible from looper threads.");
        AppException error = new AppException(ErrorCode.UNKNOWN, "No Realm App server: " + credentials.getProvider() + " log in is not possible");
        new Handler(looper).post(() -> callback.onResult(new Result<>(null, error)));
    }

    public interface Callback<T> {
        void onResult(Result<T> result);
    }

    public static class Result<T> {
        private final T value;
        private final AppException error;

        Result(T value, AppException error) {
            this.value = value;
            this.error = error;
        }

        public boolean isSuccess() {
            return error == null;
        }

        public T get() {
            return value;
        }

        public AppException getError() {
            return error;
        }
    }
}
