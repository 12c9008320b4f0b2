package app.actions

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.util.SparseArray
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.activity.OnBackPressedCallback
import app.boarding.BaseFragment
import app.dialogs.SingleInputDialogFragment
import app.map.Settings as AppSettings
import com.garvobex.galileo.R
import app.utils.ViewUtils
import kotlin.math.roundToInt

/**
 * Base class for all the activities to fast prevent (remove) unwanted actions related to lifecycle.
 */
public abstract class BaseActivity: AppCompatActivity()
{
    companion object {
        val NO_FLAG = 0
        fun hideKeyboardOf(act: BaseActivity) {
            act.hideKeyboard(act.currentFocus);
        }
    }

    /// Used to store some of progress dialogs during activity
    var progressDialog: AlertDialog? = null

    /// Shows the resolution dialog of a location-settings request (MainActivityCallback).
    @JvmField val intentLauncher = registerForActivityResult(androidx.activity.result.contract.ActivityResultContracts.StartIntentSenderForResult()) { }

    /// Hold instance of DialogFragment to prevent showing more than one text input dialog at a time.
    var textInputDialog: SingleInputDialogFragment? = null

    /// Hold callback for [textInputDialog]
    var textInputCallback: ((String) -> Unit)? = null

    /// Store actions between lifecycle changes
    private var pendingAction: (() -> Unit)? = null

    /**
     * Set to false in onSaveInstanceState and back to true in onResumeFragments. While it is
     * false, fragment changes are skipped or deferred.
     */
    private var resumed = true

    /// Used to request permissions
    private val permissionCallbacks: SparseArray<(Boolean) -> Unit> = SparseArray()

    /**
     * Tokens that keep the screen on. Because this is a set, adding the same object twice counts
     * once, and one remove releases it.
     */
    private val keepScreenOnStoppers = mutableSetOf<Any>();

    override public fun onCreate(savedInstanceState: Bundle?)
    {
        // Must come before super.onCreate so the theme is in place before any view is inflated.
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);

        AppSettings.applyDefaultNightMode();

        resumed = true;
        // The content is laid out under the status bar; getStatusBarHeight gives the inset to
        // reserve.
        val flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        window.decorView.systemUiVisibility = flags;

        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) { override fun handleOnBackPressed() = handleBack() });
    }

    /// Some of the layouts should keep screen on during some activities to avoid locking.
    fun addKeepScreenOnStopper(obj: Any) {
        keepScreenOnStoppers.add(obj);
        updateKeepScreenOn();
    }

    /// Remove [obj] from screen stoppers.
    fun removeKeepScreenOnStopper(obj: Any) {
        keepScreenOnStoppers.remove(obj);
        updateKeepScreenOn();
    }

    fun updateKeepScreenOn() {
        val settings_flag = AppSettings.isDisableAutoLock();
        val stoppers_flag = !keepScreenOnStoppers.isEmpty();

        // The screen stays on if the setting asks for it or any stopper is registered.
        if (settings_flag || stoppers_flag) {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    // Silly back button handler
    open fun handleBackPress() {
        // With entries on the stack, the top fragment decides how to go back. It is found by the
        // back stack name, which addFragment also uses as the tag. A top fragment that is not a
        // BaseFragment gets no action.
        val activeCount = supportFragmentManager.backStackEntryCount;
        if (activeCount != 0) {
            // get active fragment and ask before goBack()
            val manager = supportFragmentManager;
            val topEntry = manager.getBackStackEntryAt(activeCount - 1);
            val activeFragment = manager.findFragmentByTag(topEntry.name);
            if (activeFragment is BaseFragment) {
                activeFragment.goBack();
            }
        } else {
            popFragmentOrFinish();
        }
    }

    override public fun onResumeFragments()
    {
        resumed = true;
        super.onResumeFragments();
        onResumeActivity();

        // Runs after super so the fragments are already resumed. Only the last deferred action is
        // kept.
        pendingAction?.invoke();
        pendingAction = null;
    }

    override public fun onDestroy()
    {
        super.onDestroy();
        pendingAction = null;
    }

    final override public fun onSaveInstanceState(outState: Bundle)
    {
        // Cleared before super saves state. Later fragment operations would run after the state
        // has been saved.
        resumed = false;
        super.onSaveInstanceState(outState);
    }

    final override public fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // The result is found by checking the permissions again; grantResults is not read.
        val granted = ViewUtils.hasPermissions(this, permissions);

        // Call the callback associated with this request code
        val callback = permissionCallbacks.get(requestCode);
        if (callback != null) {
            // Removed before the call, so each request code fires its callback once, even if the
            // callback registers the same code again.
            permissionCallbacks.remove(requestCode);
            callback(granted);
        }
    }

    /// Show text EditText with following parameters
    fun showTextInputDialog(defaultValue: String?, stringResource: Int, callback: (String) -> Unit)
    {
        // While a dialog is showing, a second request is dropped and its callback is not stored.
        if (textInputDialog?.dialog?.isShowing == true) {
            return;
        }

        textInputCallback = callback;

        textInputDialog = SingleInputDialogFragment().apply {
            arguments = Bundle().apply {
                defaultValue?.let { putString("init_value", it); }
                putInt("hint", stringResource);
            }
            show(supportFragmentManager, tag);
        }
    }

    fun showProgressDialog(title: String?): AlertDialog
    {
        // Returns the dialog that is already showing; the new title is then ignored.
        progressDialog?.takeIf { it.isShowing }?.run { return progressDialog!! };

        val dialog = layoutInflater.inflate(R.layout.default_progress_dialog, null, false);
        val textView = dialog.findViewById<TextView>(R.id.text_view);

        textView.text = title ?: getString(R.string.please_wait);

        progressDialog = AlertDialog.Builder(this)
            .setView(dialog)
            .setCancelable(false)
            .create()
            .apply {
                setCanceledOnTouchOutside(false)
                show();
            }

        return progressDialog!!;
    }

    fun dismissProgressDialog()
    {
        // Only a showing dialog is dismissed and cleared. Errors from dismiss are swallowed.
        progressDialog?.takeIf { it.isShowing }?.apply {
            try {
                progressDialog?.dismiss();
            } catch (ex: Exception) {
            }
            progressDialog = null;
        }
    }

    // TODO: Review
    fun requestPermissionsWithCallback(permissions: Array<String>, requestCode: Int, callback: (Boolean) -> Unit)
    {
        // If the permissions are already granted, the callback runs at once and no system request
        // is made.
        if (ViewUtils.hasPermissions(this, permissions)) {
            callback(true);
            return;
        }

        // Register callback to process on onRequestPermissionsResult
        permissionCallbacks.put(requestCode, callback);

        // Request permissions
        ActivityCompat.requestPermissions(this, permissions, requestCode);
    }

    open fun popFragmentOrFinish()
    {
        // No pop after the state is saved or while the activity is finishing or destroyed.
        if (isFinishing || isDestroyed || !resumed) {
            return;
        }
        hideKeyboard(currentFocus);

        val manager = supportFragmentManager;
        if (manager.backStackEntryCount > 0) {
            manager.popBackStack();
        } else {
            finish();
        }
    }

    fun addFragment(fragment: Fragment)
    {
        if (isFinishing || isDestroyed || !resumed) {
            return;
        }

        // Hide keyboard from previous Fragment
        hideKeyboard(currentFocus);

        var fragmentTransaction = supportFragmentManager.beginTransaction();

        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        // The class name is both the tag and the back stack name, which handleBackPress needs to
        // find the top fragment.
        fragmentTransaction.replace(R.id.main_activity_container, fragment, fragment.javaClass.name);
        fragmentTransaction.addToBackStack(fragment.javaClass.name);

        // Allows a commit that could otherwise fail this close to a state save.
        fragmentTransaction.commitAllowingStateLoss();

        Log.v("GuruMaps", "fragmentTransaction ${fragment.javaClass.name}");
    }

    // TODO: Move to separated Utilities?
    fun hideKeyboard(view: View?) {
        view?.let {
            (getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)?.let { m ->
                m.hideSoftInputFromWindow(it.windowToken, 0)
                    .takeIf { !it }?.let {
                        Log.v("GuruMaps", "Failed to hide keyboard")
                    }
            }
        }
    }

    // TODO: Move to separated Utilities?
    fun showKeyboard(view: View)
    {
        (getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
            ?.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    fun runWhenResumed(action: () -> Unit)
    {
        if (resumed) {
            action();
        } else {
            // Replaces any action that is already pending.
            pendingAction = action;
        }
    }

    fun getStatusBarHeight(): Int
    {
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (resourceId > 0) {
            resources.getDimensionPixelSize(resourceId);
        } else {
            (25 * resources.getDimension(R.dimen.one_dp)).roundToInt(); // default value is 25
        }
    }

    /// Called each time the activity and its fragments are resumed, before a deferred action runs.
    open fun onResumeActivity() {}

    /// The back key: subclasses may take it first; by default the top fragment goes back.
    open fun handleBack() = handleBackPress()

    /// Events posted through [app.map.ObserverRegistry] to an activity registered there.
    open fun handleError(what: Int, `object`: Any?) {}

    open fun onResult(resultCode: Int, resultData: Any?) = handleError(resultCode, resultData)

    /// False between onSaveInstanceState and the next resume: fragment changes must wait.
    val isActive: Boolean get() = resumed

    /// The action run on the next resume (see [runWhenResumed]).
    var pendingFragmentAction: (() -> Unit)?
        get() = pendingAction
        set(value) { pendingAction = value }

    fun deferredAction(action: () -> Unit) = runWhenResumed(action)

    fun runWhenResumed2(action: () -> Any?) = runWhenResumed { action() }

    fun showFragment(fragment: Fragment) = addFragment(fragment)

    fun pushFragment(fragment: Fragment) = addFragment(fragment)

    fun openFragment(fragment: Fragment) = addFragment(fragment)

    fun popFragment() = popFragmentOrFinish()

    /// Closes the screen on top, as an onboarding step does when it is done.
    fun closeCurrentScreen() = popFragmentOrFinish()

    fun topInset(): Int = getStatusBarHeight()

    fun hasLocationPermission(): Boolean = ViewUtils.hasLocationPermission(this)
}
