/*
 * Shows the signed-in account's profile, subscription, sync switch and devices, and lets the name,
 * email and profile deletion be edited. onCreate first shows a profile decoded from the cached
 * JSON preference, then always asks the server through loadUser; onUserResult passes a success to
 * setUser, which stores the user, starts the avatar load and rebuilds the list through reloadData.
 * onAvatarLoaded keeps the bitmap and refreshes only the cell_user row. The editing flag, flipped
 * by the toolbar button, chooses between edit fields with a delete row and the subscription and
 * sync rows with a logout row. startRegion and disableSync store the sync flag and rebuild the
 * list.
 */
package app.settings;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.account.StatusException;
import app.account.UserClient;
import app.account.UserClientCompanion;
import app.account.UserDeviceInfo;
import app.account.UserInfo;
import app.account.UserInfoResponse;
import app.account.UserSubscriptionInfo;
import app.actions.BaseActivity;
import app.actions.AppInitializer;
import app.boarding.BaseListFragment;
import app.boarding.SubscriptionFragment;
import androidx.activity.result.contract.ActivityResultContracts;
import app.map.AppSettings;
import app.map.UnitFormatter;
import app.ui.CellAdapter;
import app.ui.ItemViewHolder;
import app.ui.ListItem;
import app.ui.details.ActionClickListener;
import app.ui.details.ItemViewHolder2;
import app.ui.details.SwipeDragCallback;
import app.utils.DialogUtils;

import com.garvobex.galileo.MainActivity;
import com.garvobex.galileo.R;
import com.garvobex.galileo.utils.Common;
import com.garvobex.galileo.views.ToolbarView;

import java.util.ArrayList;

import kotlin.Result;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.serialization.json.Json;

public final class UserProfileFragment extends BaseListFragment {
    public static final int STABLE;
    /** STABLE under the name the row listeners read. */
    public static final int DEFAULT_TYPE = 0;
    /**
     * Null until a cached or fetched profile arrives; loadItems builds the signed-out list while
     * it is null.
     */
    public UserInfoResponse user;
    public Bitmap avatar;
    /**
     * True while the name and email fields are shown for editing; flipped only by the toolbar
     * button in onClick.
     */
    public boolean editing;
    public final ActivityResultLauncher imagePickLauncher;
    public final ActivityResultLauncher cameraLauncher;

    static {
        STABLE = 0;
    }

    public UserProfileFragment() {
        super(0);
        // The launchers are registered in the constructor because AndroidX requires
        // registerForActivityResult to be called before the fragment is created.
        ActivityResultContracts.GetContent contract = new ActivityResultContracts.GetContent();
        this.imagePickLauncher = registerForActivityResult(contract, new ImagePickerCallback(this, 0));
        ActivityResultContracts.TakePicture cameraContract = new ActivityResultContracts.TakePicture();
        this.cameraLauncher = registerForActivityResult(cameraContract, new ImagePickerCallback(this, 1));
    }

    public static final void onAvatarLoaded(UserProfileFragment fragment, Bitmap bitmap) {
        fragment.avatar = bitmap;
        // The adapter may not exist yet when the avatar arrives before the list is built; the
        // bitmap is still kept for when the row is first bound.
        CellAdapter adapter = fragment.adapter != null ? fragment.getAdapter() : null;
        if (adapter != null) {
            int index = adapter.indexOfLayout(R.layout.cell_user);
            adapter.notifyItemChanged(index);
        }
    }

    public static final void onUserResult(UserProfileFragment fragment, Object result) {
        // The result is a boxed Kotlin Result: a failure is a Result.Failure holding the
        // exception, and any other value is the UserInfoResponse itself.
        Throwable error = result instanceof Result.Failure ? ((Result.Failure) result).exception : null;
        if (error == null) {
            fragment.setUser((UserInfoResponse) result);
            return;
        }
        FragmentActivity activity = fragment.getActivity();
        MainActivity mainActivity = activity instanceof MainActivity ? (MainActivity) activity : null;
        if (mainActivity == null) {
            return;
        }
        // Failures without a server status code only rebuild the list from the user already held.
        if (!(error instanceof StatusException)) {
            fragment.reloadData();
            return;
        }
        // Status 401 means the session is no longer accepted, so a logout dialog is shown and the
        // screen is left; any other status shows the server message in a toast.
        if (((StatusException) error).code == 401) {
            UserClient.Companion.showLogoutDialog(mainActivity);
            fragment.goBack();
        } else {
            Toast.makeText(mainActivity, error.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppSettings settings = AppSettings.INSTANCE;
        String json = AppSettings.readString(AppSettings.cachedUserInfoPref, settings, AppSettings.properties[20]);
        // An empty string means no profile was cached, so nothing is decoded.
        if (json.length() > 0) {
            try {
                Json parser = UserClient.json;
                setUser((UserInfoResponse) parser.decodeFromString(UserInfoResponse.Companion.serializer(), json));
            } catch (Exception exception) {
                // a broken cached profile is ignored, the profile is reloaded below
            }
        }
        // The fetch runs even when the cache was read, so the cached profile is replaced once the
        // server answers.
        this.loadUser();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentActivity activity = this.getActivity();
        MainActivity mainActivity = activity instanceof MainActivity ? (MainActivity) activity : null;
        if (mainActivity == null) {
            return;
        }
        // The swipe and drag handling needs MainActivity, so without it the list has no touch
        // helper.
        ItemTouchHelper touchHelper = new ItemTouchHelper(new SwipeDragCallback(mainActivity, this));
        RecyclerView recyclerView = this.getRecyclerView();
        touchHelper.attachToRecyclerView(recyclerView);
    }

    @Override
    public void showToolbar(boolean animated) {
        setToolbarVisible(true, animated);
        FragmentActivity activity = this.getActivity();
        MainActivity mainActivity = activity instanceof MainActivity ? (MainActivity) activity : null;
        if (mainActivity == null) {
            return;
        }
        ToolbarView toolbar = this.toolbar;
        if (toolbar == null) {
            return;
        }
        String title = mainActivity.getString(R.string.user_profile);
        ToolbarView localToolbar = this.toolbar;
        if (localToolbar != null) {
            localToolbar.setTitleText(title);
        }
        // The edit button is inflated into the toolbar and handled by this fragment's onClick,
        // which tells it apart from list rows by R.id.toolbar_button.
        View editButton = mainActivity.getLayoutInflater().inflate(R.layout.toolbar_text_button, toolbar, false);
        editButton.setOnClickListener(this);
        toolbar.setRightButton(editButton);
        // The new button gets its Edit or Done text at once instead of waiting for the first
        // toggle.
        this.updateEditButton();
    }

    @Override
    public ArrayList loadItems(BaseActivity activity) {
        ArrayList items = new ArrayList();
        UserInfoResponse currentUser = this.user;
        Integer proIcon = R.drawable.ic_pro;
        if (currentUser != null) {
            items.add(DialogUtils.createSpacer());
            // The cell_user row uses its layout id as its type, which createViewHolder and
            // onAvatarLoaded both match on.
            items.add(new ListItem(R.layout.cell_user, null, null, null, null, 30));
            items.add(DialogUtils.createSpacer());

            if (this.editing) {
                UserInfo info = currentUser.user;
                // Name and email each get a ProfileFieldUpdater on the same user, told apart by
                // the index 1 for name and 0 for email.
                items.add(DialogUtils.createEditItem(info.name, R.string.name, new ProfileFieldUpdater(currentUser, this, 1)));
                ProfileFieldUpdater emailUpdater = new ProfileFieldUpdater(currentUser, this, 0);
                items.add(DialogUtils.createEditItem(info.email, R.string.email, emailUpdater));
            } else {
                UserSubscriptionInfo subscription = currentUser.subscription;
                if (subscription != null) {
                    String productId = subscription.productId;
                    String productName = DialogUtils.formatProductName(activity, productId);
                    ListItem subItem = new ListItem(0, productName, proIcon, null, null, 25);
                    // Products in the known list show only their name; any other product gets an
                    // expiry subtitle and, for Android or Stripe purchases, a click action.
                    if (!AppInitializer.Companion.getKnownProductIds().contains(productId)) {
                        // expireTimestamp is multiplied by 1000, so it is taken as seconds; 90 becomes
                        // 90000 milliseconds.
                        String dateStr = UnitFormatter.formatDateTime(subscription.expireTimestamp * 1000);
                        int length = dateStr.length();
                        // Extras key 4 holds the subtitle, key 19 the click action
                        SparseArray extras = subItem.extras;
                        if (length == 0) {
                            extras.remove(4);
                        } else {
                            extras.put(4, dateStr);
                        }
                        String platform = subscription.platform;
                        if (Intrinsics.areEqual(platform, "Android")) {
                            // A platform other than "Android" or "Stripe" leaves the row without a
                            // click action.
                            extras.put(19, new ActionClickListener(subscription, 22, this));
                        } else if (Intrinsics.areEqual(platform, "Stripe")) {
                            extras.put(19, new SettingsClickListener(this, 0));
                        }
                    }
                    items.add(subItem);
                } else {
                    items.add(DialogUtils.createLinkItem(activity, R.string.upgrade_to_pro, proIcon, SubscriptionFragment.class));
                }
                items.add(DialogUtils.createSeparator());
                ListItem syncItem = DialogUtils.createItemSwitch(activity, R.string.sync, R.drawable.ic_sync);
                boolean syncEnabled = AppSettings.INSTANCE.isSyncEnabled();
                // The switch starts from the stored sync flag, which startRegion and disableSync
                // change before the list is rebuilt.
                SettingsToggle syncToggle = new SettingsToggle(2, this, syncEnabled);
                syncItem.extras.put(19, syncToggle);
                items.add(syncItem);
            }

            UserDeviceInfo[] devices = currentUser.devices;
            // The Devices header is added only when at least one device is listed, so an empty
            // array adds no header.
            if (!(devices.length == 0)) {
                String deviceHeader = activity.getString(R.string.devices);
                items.add(DialogUtils.createHeader(deviceHeader));
                for (UserDeviceInfo device : devices) {
                    String deviceName = device.name;
                    ListItem deviceItem = new ListItem(0, deviceName, null, null, device, 13);
                    // The caption reads as the OS, model, then " / " and the system version.
                    String caption = device.os + " " + device.model + " / " + device.osVersion;
                    SparseArray extras = deviceItem.extras;
                    if (caption != null && caption.length() != 0) {
                        extras.put(4, caption);
                    } else {
                        extras.remove(4);
                    }
                    items.add(deviceItem);
                }
            }
        } else {
            AppSettings settings = AppSettings.INSTANCE;
            // Signed out, a stored active product is shown only when it is non-empty and
            // Common.isWithinLimit(2, null) holds; otherwise the upgrade link is offered.
            if (settings.getActiveProductId().length() > 0 && Common.INSTANCE.isWithinLimit(2, null)) {
                items.add(DialogUtils.createSpacer());
                String productName = DialogUtils.formatProductName(activity, settings.getActiveProductId());
                ListItem subItem = new ListItem(0, productName, proIcon, null, null, 25);
                String productId = settings.getActiveProductId();
                if (!AppInitializer.Companion.getKnownProductIds().contains(productId)) {
                    String dateStr = UnitFormatter.formatDateTime(
                            (long) (AppSettings.readNumber(AppSettings.subscriptionExpirationPref, settings, AppSettings.properties[16]) * 1000));
                    int length = dateStr.length();
                    SparseArray extras = subItem.extras;
                    if (length == 0) {
                        extras.remove(4);
                    } else {
                        extras.put(4, dateStr);
                    }
                }
                items.add(subItem);
            } else {
                items.add(DialogUtils.createLinkItem(activity, R.string.upgrade_to_pro, proIcon, SubscriptionFragment.class));
            }
        }

        items.add(DialogUtils.createSpacer());
        // The last row is delete profile in red while editing and logout in the accent color
        // otherwise; SettingsClickListener indexes 1 and 2 tell the two actions apart.
        if (this.editing) {
            ListItem deleteItem = new ListItem(0, activity.getString(R.string.delete_profile), null, null, null, 29);
            SettingsClickListener deleteListener = new SettingsClickListener(this, 1);
            SparseArray extras = deleteItem.extras;
            extras.put(19, deleteListener);
            extras.put(1, R.color.red);
            items.add(deleteItem);
        } else {
            ListItem logoutItem = new ListItem(0, activity.getString(R.string.action_logout), null, null, null, 29);
            SettingsClickListener logoutListener = new SettingsClickListener(this, 2);
            SparseArray extras = logoutItem.extras;
            extras.put(19, logoutListener);
            extras.put(1, R.color.accent_color);
            items.add(logoutItem);
        }

        return items;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.toolbar_button) {
            boolean wasEditing = this.editing;
            boolean newValue = !wasEditing;
            if (wasEditing != newValue) {
                // The button text is updated before reloadData so both reflect the new mode.
                this.editing = newValue;
                this.updateEditButton();
                this.reloadData();
            }
        } else {
            super.onClick(view);
        }
    }

    @Override
    public ItemViewHolder createViewHolder(int type, LayoutInflater inflater, RecyclerView parent) {
        // Only the cell_user layout is handled here; every other type goes to the base class.
        if (type == R.layout.cell_user) {
            View view = inflater.inflate(R.layout.cell_user, parent, false);
            return new ItemViewHolder2(this, view);
        }
        super.createViewHolder(type, inflater, parent);
        return null;
    }

    public final void loadUser() {
        FragmentActivity activity = this.getActivity();
        MainActivity mainActivity = activity instanceof MainActivity ? (MainActivity) activity : null;
        if (mainActivity == null) {
            return;
        }

        // The fetched result comes back through a UserInfoReference made with this fragment.
        UserClient.Companion.fetchUserInfo(mainActivity, true, new UserInfoReference(1, this));
    }

    public final void setUser(UserInfoResponse newUser) {
        // Setting the same user again does nothing, so a fetched profile equal to the cached one
        // neither reloads the avatar nor rebuilds the list.
        if (Intrinsics.areEqual(this.user, newUser)) {
            return;
        }

        this.user = newUser;
        FragmentActivity activity = this.getActivity();
        MainActivity mainActivity = activity instanceof MainActivity ? (MainActivity) activity : null;
        // The user is stored even without MainActivity, but then no avatar is loaded and the list
        // is not rebuilt.
        if (mainActivity == null) {
            return;
        }

        // A null user skips the avatar but still rebuilds the list, which then shows the
        // signed-out rows.
        if (newUser != null) {
            BillingCallback avatarCallback = new BillingCallback(this, mainActivity);
            UserClientCompanion.loadAvatar(mainActivity, newUser.user, avatarCallback);
        }

        this.reloadData();
    }

    public final void updateEditButton() {
        FragmentActivity activity = this.getActivity();
        Context context = activity instanceof MainActivity ? (MainActivity) activity : null;
        if (context == null) {
            return;
        }

        // Before showToolbar has placed the button there is no TextView, and the call does
        // nothing.
        View editButton = this.toolbar != null ? this.toolbar.getRightButton() : null;
        TextView textView = editButton instanceof TextView ? (TextView) editButton : null;
        if (textView == null) {
            return;
        }

        CharSequence text = context.getText(this.editing ? R.string.done : R.string.edit);
        textView.setText(text);
    }

    /**
     * Runs once the sync switch's login succeeded: sync is stored as on, the synced realm is
     * opened through DatabaseHelper.initSync, and the list is rebuilt when it is ready.
     */
    public final void startRegion() {
        MainActivity mainActivity = getActivity() instanceof MainActivity ? (MainActivity) getActivity() : null;
        if (mainActivity == null) {
            return;
        }
        // The flag is stored before initSync starts, so a rebuild of the list in the meantime
        // already shows sync as on.
        AppSettings.INSTANCE.setSyncEnabled(true);
        app.account.DatabaseHelper.initSync(mainActivity, () -> {
            reloadData();
            // The callback is a Kotlin function type, so the lambda has to return Unit.INSTANCE.
            return kotlin.Unit.INSTANCE;
        });
    }

    /** Runs once the sync switch's logout finished: sync is stored as off and the list rebuilt. */
    public final void disableSync() {
        AppSettings.INSTANCE.setSyncEnabled(false);
        // Rebuilding the list makes the sync switch read the stored flag again and show it as off.
        reloadData();
    }
}
