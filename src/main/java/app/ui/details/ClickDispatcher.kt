/*
 * Routes clicks from many views through one listener: the integer key chooses the action and also
 * the type that sender is cast to. Each branch casts sender to one concrete type, so a key paired
 * with the wrong sender throws ClassCastException at click time, not when the listener is built.
 * Most branches reach the hosting activity first and do nothing if it is absent or of another
 * type. The actions open input, folder and style dialogs, start archiving in the application
 * scope, call a bound service, dismiss sheets or pickers, clear or refresh fields, or toggle
 * password masking.
 */
package app.ui.details

import android.content.DialogInterface
import android.os.RemoteException
import android.text.method.PasswordTransformationMethod
import android.view.View
import app.actions.BaseActivity
import app.actions.LambdaDispatcher
import app.callbacks.TaggedCallback
import app.utils.DialogUtils
import app.fields.ClearableField
import app.fields.PasswordField
import app.fields.Refreshable
import app.map.Settings as AppSettings
import app.settings.archive
import app.settings.DeveloperOptionsFragment
import app.settings.NavigationSettingsFragment
import app.settings.TrackStyleFragment
import com.google.android.material.bottomsheet.BottomSheetDialog as SheetDialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import actionsheet.ActionSheetDialog
import actionsheet.ActionSheetDialogFragment
import com.garvobex.galileo.GalileoApp
import com.garvobex.galileo.MainActivity
import com.garvobex.galileo.R
import com.garvobex.galileo.viewholders.RecyclerViewCell

class ClickDispatcher(
    @JvmField val key: Int,
    @JvmField val sender: Any
) : View.OnClickListener {
    override fun onClick(v: View) {
        // Any key outside 0 to 9, negative ones included, falls to the else branch, which requires
        // a PasswordField sender.
        when (key) {
            0 -> {
                // The first coordinate value is the initial text only when it is a CharSequence,
                // otherwise null; the edited string goes to LambdaDispatcher key 1 with this same
                // section.
                val section = sender as BookmarkInfoSection
                (section.fragment.activity as? MainActivity)?.let {
                    it.showTextInputDialog(
                        (section.coordinatesItem.values[0] as? CharSequence)?.toString(),
                        R.string.edit,
                        LambdaDispatcher(1, section) as (String) -> Unit
                    )
                }
            }
            1 -> {
                // show folder select dialog
                val s = sender as DetailsBottomSheet
                // Nothing happens if the sheet has no item; the chooser starts at the item's
                // current folder, gets a one-element uuid array, and reports back through
                // TaggedCallback tag 0 holding the item.
                s.item?.let {
                    (s.fragment.activity as? MainActivity)?.let { a ->
                        DialogUtils.chooseFolder(
                            a,
                            it.folderUuid,
                            arrayOf(it.uuid),
                            false,
                            TaggedCallback(0, it)
                        )
                    }
                }
            }
            2 -> {
                val s = sender as DeveloperOptionsFragment
                (s.activity as? BaseActivity)?.let { activity ->
                    val app = activity.application as GalileoApp
                    // Launched in the application's scope, so the archive job is not tied to the
                    // fragment's lifecycle and keeps the activity reference until it finishes.
                    app.scope.launch { archive(activity) }
                }
            }
            3 -> {
                val s = sender as NavigationSettingsFragment
                (s.activity as? MainActivity)?.getServiceConnection()?.let { connection ->
                    connection.service?.let { service ->
                        try {
                            service.trigger()
                        } catch (e: RemoteException) {
                            // Dropping the cached service means later clicks skip the call until
                            // the connection sets service again.
                            connection.service = null
                            e.printStackTrace()
                        }
                    }
                }
            }
            4 -> {
                val s = sender as TrackStyleFragment
                (s.activity as? MainActivity)?.let { activity ->
                    (v as? RecyclerViewCell)?.let { row ->
                        val style = AppSettings.defaultTrackColor
                        // The popup is kept on the fragment in stylePopup, and its choice goes to
                        // LambdaDispatcher key 11; the offered style is always the default track
                        // color, not the row's.
                        s.stylePopup = DialogUtils.showStylePopup(
                            activity,
                            row, row.accessoryIconView,
                            style,
                            LambdaDispatcher(11, s)
                        )
                    }
                }
            }
            5 -> {
                val s = sender as ActionSheetDialogFragment
                val d = s.dialog
                if (d is SheetDialog) {
                    if (d.behavior == null) {
                        d.behavior
                    }
                    val expanded = d.behavior.isHideable
                }
                // Dismisses whatever the dialog type is.
                s.dismiss()
            }
            6 -> {
                val s = sender as ActionSheetDialog
                s.dismissWithResult(
                    DialogInterface.BUTTON_POSITIVE
                )
            }
            7 -> {
                val s = sender as com.google.android.material.datepicker.MaterialDatePicker<*>
                s.dismiss()
            }
            8 -> {
                val s = sender as ClearableField
                // onCleared is reported only when an edit text exists to clear.
                s.editText?.let {
                    it.text?.clear()
                    s.onCleared()
                }
            }
            9 -> {
                val s = sender as Refreshable
                s.refresh()
            }
            else -> {
                val s = sender as PasswordField
                s.textView?.let {
                    // Changing the transformation method resets the cursor, so the end is saved
                    // first and restored only when it is not negative, as -1 means no selection.
                    val selection = it.selectionEnd
                    if (s.textView?.transformationMethod is PasswordTransformationMethod) {
                        s.textView!!.transformationMethod = null
                    } else {
                        s.textView!!.transformationMethod = PasswordTransformationMethod.getInstance()
                    }
                    if (selection >= 0) s.textView!!.setSelection(selection)
                    s.notifyChanged()
                }
            }
        }
    }
}
