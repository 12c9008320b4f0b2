/*
 * Handles the result of an activity launched for a user profile image and uploads the image
 * through AccountApi.uploadImage. The type given at construction picks how the result is read:
 * type 0 expects a Uri, and any other type expects a Boolean and then uploads the file temp.jpg
 * from the export directory. Each branch passes a DeviceRemovalHandler built on the same fragment,
 * with code 2 or 3, to run after the upload.
 */
package app.settings;

import android.net.Uri;

import app.account.AccountApi;
import app.account.UserClient;
import com.garvobex.galileo.MainActivity;

import java.io.File;
import kotlin.jvm.internal.Intrinsics;

public final class ImagePickerCallback implements androidx.activity.result.ActivityResultCallback {
    public final int type;
    public final UserProfileFragment fragment;

    public ImagePickerCallback(UserProfileFragment fragment, int type) {
        this.type = type;
        this.fragment = fragment;
    }

    @Override
    public final void onActivityResult(Object obj) {
        try {
            int callbackType = this.type;
            UserProfileFragment userProfileFragment = this.fragment;
            switch (callbackType) {
                case 0:
                    Uri uri = (Uri) obj;
                    int defaultType = UserProfileFragment.DEFAULT_TYPE;
                    MainActivity mainActivity = userProfileFragment.getActivity() instanceof MainActivity ? (MainActivity) userProfileFragment.getActivity() : null;
                    // A null Uri, or a fragment not attached to a MainActivity, ends the callback
                    // without an upload.
                    if (mainActivity == null || uri == null) {
                        return;
                    }
                    AccountApi companion = UserClient.Companion;
                    DeviceRemovalHandler deviceRemovalHandler = new DeviceRemovalHandler(userProfileFragment, 2);
                    companion.getClass();
                    AccountApi.uploadImage(mainActivity, uri, deviceRemovalHandler);
                    return;
                default:
                    Boolean bool = (Boolean) obj;
                    int defaultType2 = UserProfileFragment.DEFAULT_TYPE;
                    MainActivity mainActivity2 = null;
                    // Only Boolean.FALSE stops the upload; a true or null result goes on as long
                    // as the activity is a MainActivity.
                    if (Intrinsics.areEqual(bool, Boolean.FALSE) || (mainActivity2 = userProfileFragment.getActivity() instanceof MainActivity ? (MainActivity) userProfileFragment.getActivity() : null) == null) {
                        return;
                    }
                    AccountApi companion2 = UserClient.Companion;
                    // getCanonicalFile can throw IOException, which the catch below rethrows
                    // unchanged.
                    File canonicalFile = new File(app.utils.ViewUtils.exportDir(mainActivity2), "temp.jpg").getCanonicalFile();
                    Uri fromFile = Uri.fromFile(canonicalFile);
                    DeviceRemovalHandler deviceRemovalHandler2 = new DeviceRemovalHandler(userProfileFragment, 3);
                    companion2.getClass();
                    AccountApi.uploadImage(mainActivity2, fromFile, deviceRemovalHandler2);
                    return;
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows checked exceptions without wrapping them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the Throwable leaves as it is; the RuntimeException return
        // type is never produced and only lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
