/*
 * Handles clicks on the profile screen's buttons, with action choosing the behaviour. Action 0
 * sends a ManageStripe request. Actions 1 and 2 show a one-button confirmation sheet for deleting
 * the profile or logging out. Any other action opens a photo-source sheet. Each path first
 * resolves the fragment's host as a MainActivity and ignores the click when there is none.
 */
package app.settings;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.garvobex.galileo.MainActivity;
import com.garvobex.galileo.R;

import java.util.ArrayList;

import app.account.AccountApi;
import app.account.RequestType;
import app.account.UserClient;
import app.account.UserSyncContinuation;
import app.actions.MainActivityCallback;
import app.callbacks.TaggedCallback;
import app.utils.DialogUtils;
import app.ui.details.ItemViewHolder2;
import actionsheet.ActionSheetDialog;
import actionsheet.SheetButton;
import kotlin.jvm.internal.Intrinsics;

public final class SettingsClickListener implements View.OnClickListener {
    public final int action;
    public final UserProfileFragment fragment;

    public SettingsClickListener(UserProfileFragment userProfileFragment, int action) {
        this.action = action;
        this.fragment = userProfileFragment;
    }

    @Override
    public final void onClick(View view) {
        UserProfileFragment fragment = this.fragment;
        MainActivity mainActivity = null;
        switch (this.action) {
            case 0:
                int stripeType = UserProfileFragment.DEFAULT_TYPE;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                FragmentActivity host = fragment.getActivity();
                if (host instanceof MainActivity) {
                    mainActivity = (MainActivity)host;
                }
                if (mainActivity != null) {
                    // The response continues in UserSyncContinuation, created with the activity
                    // and 2.
                    AccountApi.sendRequest(UserClient.Companion, mainActivity, RequestType.ManageStripe, true, null, null, null, null, true, new UserSyncContinuation(mainActivity, 2), 120);
                }
                break;
            case 1:
                int deleteType = UserProfileFragment.DEFAULT_TYPE;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                FragmentActivity host2 = fragment.getActivity();
                if (host2 instanceof MainActivity) {
                    mainActivity = (MainActivity)host2;
                }
                if (mainActivity != null) {
                    // A single confirm button. The second SheetButton argument is true on the
                    // delete and logout buttons and false on the photo choices.
                    SheetButton[] elements = new SheetButton[] { new SheetButton(fragment.getString(R.string.action_delete), true, null) };
                    ArrayList buttons = kotlin.collections.CollectionsKt.arrayListOf(elements);
                    int deleteSheetCode = ActionSheetDialog.DEFAULT_CODE;
                    // The sheet is tagged "DeleteProfile" with a title and message. The choice is
                    // handled by MainActivityCallback kind 2.
                    DialogUtils.showActionSheet(mainActivity, "DeleteProfile", mainActivity.getText(R.string.delete_profile_title), mainActivity.getText(R.string.delete_profile_message), buttons, new MainActivityCallback(mainActivity, 2));
                }
                break;
            case 2:
                int logoutType = UserProfileFragment.DEFAULT_TYPE;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                FragmentActivity host3 = fragment.getActivity();
                if (host3 instanceof MainActivity) {
                    mainActivity = (MainActivity)host3;
                }
                if (mainActivity != null) {
                    SheetButton[] elements2 = new SheetButton[] { new SheetButton(fragment.getString(R.string.action_logout), true, null) };
                    ArrayList buttons2 = kotlin.collections.CollectionsKt.arrayListOf(elements2);
                    int logoutSheetCode = ActionSheetDialog.DEFAULT_CODE;
                    // The logout warning is used as the title and no message is shown. The choice
                    // goes to MainActivityCallback kind 1.
                    DialogUtils.showActionSheetWithDefaults(mainActivity, "Logout", mainActivity.getText(R.string.logout_warning), null, buttons2, new MainActivityCallback(mainActivity, 1), 8);
                }
                break;
            default:
                int viewHolderKind = ItemViewHolder2.ZERO_KIND;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                int photoType = UserProfileFragment.DEFAULT_TYPE;
                FragmentActivity host4 = fragment.getActivity();
                if (host4 instanceof MainActivity) {
                    mainActivity = (MainActivity)host4;
                }
                if (mainActivity != null) {
                    // Tags 1, 2 and 3 (take, select, delete) tell TaggedCallback kind 4 which
                    // button was pressed for this fragment.
                    SheetButton[] elements3 = new SheetButton[] { new SheetButton(mainActivity.getString(R.string.take_photo), false, 1), new SheetButton(mainActivity.getString(R.string.select_photo), false, 2), new SheetButton(mainActivity.getString(R.string.action_delete), true, 3) };
                    ArrayList buttons3 = kotlin.collections.CollectionsKt.arrayListOf(elements3);
                    int photoSheetCode = ActionSheetDialog.DEFAULT_CODE;
                    DialogUtils.showActionSheetWithDefaults(mainActivity, "ImageSource", null, null, buttons3, new TaggedCallback(4, fragment), 12);
                }
                break;
        }
    }
}
