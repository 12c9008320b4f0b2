package app.map;

import com.garvobex.galileo.MainActivity;

import io.realm.Realm;

/**
 * Ends the asynchronous transaction that stores an import code: on success and on failure alike
 * the activity is told the code, so it can show the import result or the import limit.
 */
public final class TransactionCallback implements Realm.Transaction.OnSuccess, Realm.Transaction.OnError {
    public final MainActivity activity;
    public final long value;

    public TransactionCallback(MainActivity activity, long value) {
        this.activity = activity;
        this.value = value;
    }

    @Override
    public void onSuccess() {
        this.activity.onTransactionDone(this.value);
    }

    @Override
    public void onError(Throwable error) {
        this.activity.onTransactionDone(this.value);
    }
}
