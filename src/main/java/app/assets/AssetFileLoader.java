/*
 * Holds what an asset load needs: an executor, a listener, the asset path, a target file and a
 * per-SDK key byte array picked once in the constructor. openAsset opens an asset through
 * AssetManager.openFd and returns its input stream, reporting a compressed asset to the listener
 * instead of throwing. dispatch posts a DispatchTask of kind 0 to the executor, and that task
 * calls the listener's onAssetEvent with the given type and argument on the executor's thread. The
 * segments, finished and buffer fields are public mutable state that no method here reads or
 * writes.
 */
package app.assets;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.os.Build;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.util.concurrent.Executor;

public final class AssetFileLoader {
    public final Executor executor;
    public final AssetListener listener;
    public final String assetPath;
    public final File file;
    public AssetSegment[] segments;
    public boolean finished = false;
    public byte[] buffer;
    public final byte[] keyBytes;

    public AssetFileLoader(AssetManager assets, l.a_2 executor, AssetListener listener, String path, File file) {
        this.executor = executor;
        this.listener = listener;
        this.assetPath = path;
        this.file = file;
        // Outside API 24 to 33 no key is chosen and keyBytes stays null; every level inside that
        // range maps to one of the table arrays, with several levels sharing one.
        byte[] keyBytes = null;
        int sdk = Build.VERSION.SDK_INT;
        if (sdk >= Build.VERSION_CODES.N && sdk <= Build.VERSION_CODES.TIRAMISU) {
            switch (sdk) {
                case Build.VERSION_CODES.N:
                case Build.VERSION_CODES.N_MR1:
                    keyBytes = DataBackupFragment.keyApi24;
                    break;
                case Build.VERSION_CODES.O:
                    keyBytes = DataBackupFragment.keyApi26;
                    break;
                case Build.VERSION_CODES.O_MR1:
                    keyBytes = DataBackupFragment.keyApi27;
                    break;
                case Build.VERSION_CODES.P:
                case Build.VERSION_CODES.Q:
                case Build.VERSION_CODES.R:
                    keyBytes = DataBackupFragment.keyApi28;
                    break;
                case Build.VERSION_CODES.S:
                case Build.VERSION_CODES.S_V2:
                case Build.VERSION_CODES.TIRAMISU:
                    keyBytes = DataBackupFragment.keyApi31;
                    break;
                default:
                    break;
            }
        }
        this.keyBytes = keyBytes;
    }

    /**
     * Returns null rather than throwing when openFd raises FileNotFoundException, and calls
     * onCompressedAsset first if that exception's message contains "compressed". openFd only works
     * for assets stored uncompressed in the package, which is why that message is checked. Other
     * IOExceptions propagate to the caller.
     */
    public final FileInputStream openAsset(AssetManager assets, String path) throws IOException {
        FileInputStream result = null;
        try {
            //noinspection resource
            AssetFileDescriptor fd = assets.openFd(path);
            result = fd.createInputStream();
        } catch (FileNotFoundException e) {
            String message = e.getMessage();
            if (message != null && message.contains("compressed")) {
                listener.onCompressedAsset();
            }
        }
        return result;
    }

    /**
     * The listener is called later on the executor, so events arrive in whatever order the
     * executor runs its tasks.
     */
    public final void dispatch(int type, Serializable arg) {
        executor.execute(new DispatchTask(this, type, arg, 0));
    }
}
