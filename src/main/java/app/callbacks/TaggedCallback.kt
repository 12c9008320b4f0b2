/*
 * Bundles many unrelated single-method listeners into one class, so one instance can serve as a
 * Sentry options or scope callback, an activity or fragment result listener, a keyboard
 * content-commit listener, a Play services task listener or a map animation callback. Each
 * interface method casts target to the type its branch expects, so pairing a kind with the wrong
 * target fails with a ClassCastException when the callback fires. The configure, onCommitContent,
 * onSuccess and onFailure methods ignore kind, so kind only matters for the scope, result and
 * animation callbacks. No state is kept besides the two constructor values.
 */
package app.callbacks

import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.view.View
import android.widget.Toast

import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentResultListener as q0_2

import app.account.CallbackFunction
import app.account.DatabaseHelper
import app.account.RequestType
import app.account.UserClient
import app.actions.BaseActivity
import app.callbacks.CrashReportFilter as MultiEventListener
import app.analytics.EventCategory
import app.boarding.MyCollectionsFragment
import app.charts.SelectCollectionFragment
import androidx.core.view.inputmethod.InputContentInfoCompat as ContentInfoHolder
import androidx.core.view.inputmethod.InputConnectionCompat.OnCommitContentListener as CommitContentListener
import app.location.LocationUpdater
import app.map.AnalyticsEvent
import app.map.Settings as AppSettings
import app.map.Importer
import androidx.core.content.pm.PackageInfoCompat as VersionCompat
import app.settings.DataBackupFragment as BackupFragment
import app.settings.DeviceRemovalHandler
import app.settings.StorageFragment
import app.settings.UserProfileFragment
import app.analytics.Analytics
import androidx.core.view.ContentInfoCompat.Builder as ContentInfoBuilder
import androidx.core.view.ContentInfoCompat.Builder as ContentInfoBuilderApi31
import androidx.core.view.ContentInfoCompat.Builder as ContentInfoBuilderCompat
import androidx.core.view.ViewCompat as ViewTagStore

import com.garvobex.galileo.GalileoApp
import com.garvobex.galileo.MainActivity
import com.garvobex.galileo.R
import com.garvobex.galileo.models.RealmItem

import globus.glmap.GLMapAnimation
import globus.glmap.GLMapGesturesDetector
import globus.glmap.GLMapViewRenderer
import globus.glmap.MapPoint

import io.sentry.android.core.SentryAndroidOptions
import io.sentry.SentryOptions as d3_2
import io.sentry.IScope as s1_2
import io.sentry.ScopeCallback as t1_2
import io.sentry.Sentry.OptionsConfiguration as y1_2

import java.io.File
import java.util.concurrent.atomic.AtomicReference
import app.utils.ViewUtils

/**
 * Shared callback object; [kind] selects which behaviour runs and [target] holds its captured value.
 */
class TaggedCallback(val kind: Int, val target: Any) : y1_2<SentryAndroidOptions>, androidx.activity.result.ActivityResultCallback<Any?>, GLMapViewRenderer.AnimateCallback, t1_2, CommitContentListener, q0_2, com.google.android.gms.tasks.OnSuccessListener<Any?>, com.google.android.gms.tasks.OnFailureListener {
  override fun configure(options: SentryAndroidOptions) {
    when (kind) {
      else -> {
        // Kind is ignored here. The user id and the crash-reporting flag are read from settings at
        // the moment Sentry invokes this.
        target as GalileoApp
        val androidOptions = options as SentryAndroidOptions
        androidOptions.distinctId = AppSettings.getUserUuid(target)
        androidOptions.dsn = ""
        androidOptions.isEnableAutoSessionTracking = AppSettings.crashReportingEnabled
        // Samples about one transaction in a hundred (0.01) for performance tracing.
        androidOptions.tracesSampleRate = 0.01
        // Every event passes through this hook before sending, and the hook can drop an event by
        // returning null.
        androidOptions.beforeSend = MultiEventListener(1)
      }
    }
  }

  override fun run(scope: s1_2) {
    when (kind) {
      // Kind 8 stores the URI under the "uri" context key, then pushes the whole updated context
      // map to every scope observer so they see the new entry.
      8 -> {
        target as Uri
        val contexts = scope.contexts
        contexts.put("uri", target)
        for (observer in scope.options.scopeObservers) observer.setContexts(contexts)
      }
      // Kind 13 copies the scope's current user into the reference, so the caller can read it
      // after this callback returns.
      13 -> {
        target as AtomicReference<Any?>
        target.set(scope.user)
      }
      else -> {
        // Any other kind clears the scope's transaction only if it is still the target, which
        // leaves a newer transaction bound in its place untouched.
        target as io.sentry.ITransaction
        scope.withTransaction { transaction ->
          if (transaction == target) {
            scope.clearTransaction()
          }
        }
      }
    }
  }

  override fun onActivityResult(result: Any?) {
    when (kind) {
      // Kind 2 handles the backup-folder picker and does nothing unless the host is MainActivity
      // and a URI came back.
      2 -> {
        target as BackupFragment
        result as androidx.activity.result.ActivityResult?
        val activity = target.activity
        val mainActivity = if (activity is MainActivity) activity else null
        if (mainActivity != null && result != null) {
          result.data?.data?.let { uri ->
            mainActivity.contentResolver.takePersistableUriPermission(uri, 3)
            AppSettings.backupsPath = uri.toString()
            target.refreshItems()
          }
        }
      }
      else -> {
        // Any other kind handles the storage-folder picker with the same steps, but it refreshes
        // nothing afterwards.
        target as StorageFragment
        result as androidx.activity.result.ActivityResult?
        val activity = target.activity
        val mainActivity = if (activity is MainActivity) activity else null
        if (mainActivity != null) {
          val uri = if (result != null) result.data?.data else null
          if (uri != null) {
            mainActivity.contentResolver.takePersistableUriPermission(uri, 3)
            AppSettings.setStoragePath(uri.toString())
          }
        }
      }
    }
  }

  override fun onFragmentResult(requestKey: String, result: Bundle) {
    when (kind) {
      // Folder-picker results use "root" to mean top level, which is stored as a null folder uuid.
      // Kind 0 moves one item inside a transaction on that item's own realm.
      0 -> {
        target as RealmItem
        val folder = result.getString("result")
        if (folder != null) {
          val realm = target.realm
          realm.beginTransaction()
          target.folderUuid = if (folder == "root") null else folder
          realm.commitTransaction()
        }
      }
      // Kind 1 moves every selected item inside a single transaction on the shared realm.
      1 -> {
        target as MyCollectionsFragment
        val folder = result.getString("result")
        if (folder != null) {
          val uuid = if (folder == "root") null else folder
          val realm = DatabaseHelper.getRealm()
          realm.beginTransaction()
          target.selectedItems.forEach {
            it.updateUuid(realm, uuid)
          }
          realm.commitTransaction()
        }
      }
      // Kind 2 keeps the raw string, so "root" is stored as is rather than as null, then redraws
      // the list and forwards the choice.
      2 -> {
        target as SelectCollectionFragment
        val folder = result.getString("result")
        if (folder != null) {
          target.currentFolder = folder
          target.adapter.notifyDataSetChanged()
          target.sendResult()
        }
      }
      3 -> {
        target as BaseActivity
        val resultCode = result.getInt("resultCode")
        val intent = Intent(Intent.ACTION_SENDTO)
        intent.data = Uri.parse("mailto:")
        // Result codes 0 and 1 pick the recipient. Any other code returns before analytics is
        // logged, so a dismissed dialog sends nothing.
        when (resultCode) {
          0 -> intent.putExtra(Intent.EXTRA_EMAIL, arrayOf("info@trailatlas.example"))
          1 -> intent.putExtra(Intent.EXTRA_EMAIL, arrayOf("support@trailatlas.example"))
          else -> return
        }
        intent.putExtra(Intent.EXTRA_SUBJECT, "Trail Atlas for Android")
        Importer.sendAnalytics(AnalyticsEvent.ContactSupport, emptyMap())
        try {
          // A missing package info is turned into NameNotFoundException so it shares the warning
          // path below.
          val packageInfo: PackageInfo = ViewUtils.packageInfo(target.packageManager, target.packageName) ?: throw PackageManager.NameNotFoundException()
          // API 28 and later read the long version code, while older releases fall back to the int
          // field.
          val version = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) VersionCompat.getLongVersionCode(packageInfo) else packageInfo.versionCode.toLong()
          val user = DatabaseHelper.app.currentUser()
          val mainAccount = user?.profile?.email ?: ""
          // Produces a line such as "AppName \ brand-maker-model \ API v33 \ 2.1 (45) \ uuid \
          // email". The email is left empty when nobody is signed in.
          var extraText = String.format(
            "\nShort technical info:\n %s \\ %s \\ %s \\ %s (%s) \\ %s \\ %s\n",
            target.getString(R.string.app_name),
            Build.BRAND + "-" + Build.MANUFACTURER + "-" + Build.MODEL,
            "API v" + Build.VERSION.SDK_INT,
            packageInfo.versionName,
            version,
            AppSettings.getUserUuid(target),
            mainAccount
          )
          val connectionError = AppSettings.initError
          // When initialisation recorded an error, its message is appended so support sees it in
          // the mail body.
          if (connectionError != null) {
            extraText = extraText + "Connection error: " + connectionError.message + "\n"
          }
          intent.putExtra(Intent.EXTRA_TEXT, extraText)
          target.startActivity(intent)
        } catch (e: PackageManager.NameNotFoundException) {
          Log.w("SettingsFragment", "PackageManager.NameNotFoundException")
        } catch (e: ActivityNotFoundException) {
          // Reached when no installed app handles the mailto intent.
          Toast.makeText(target, R.string.toast_no_email_client, Toast.LENGTH_SHORT).show()
        }
      }
      else -> {
        // Any other kind handles the profile-photo menu: code 1 opens the camera, 2 opens the
        // gallery, 3 deletes the picture, and other codes are ignored.
        target as UserProfileFragment
        val activity = target.activity
        val mainActivity = if (activity is MainActivity) activity else null
        if (mainActivity != null) {
          val app = mainActivity.application as GalileoApp
          when (result.getInt("resultCode")) {
            1 -> {
              val authority = app.packageName + ".provider"
              // The file name is fixed, so every capture targets the same file, which is shared
              // through the package's ".provider" authority.
              val cameraFile = File(ViewUtils.exportDir(mainActivity), "temp.jpg").canonicalFile
              val imageUri = FileProvider.getUriForFile(app, authority, cameraFile)
              target.cameraLauncher.launch(imageUri)
            }
            2 -> target.imagePickLauncher.launch("image/*")
            3 -> {
              val onSuccess = DeviceRemovalHandler(target, 0)
              UserClient.sendRequest(
                mainActivity, RequestType.Picture, true, null, "DELETE", null, null, true, CallbackFunction(mainActivity, onSuccess as (Any?) -> Unit, 0), 104
              )
            }
          }
        }
      }
    }
  }

  override fun onCommitContent(inputContentInfo: ContentInfoHolder, flags: Int, opts: Bundle?): Boolean {
    // Kind is ignored, and target must be the view that receives the committed content.
    target as View
    var opts2 = opts
    // On API 25 and later, bit 1 means the keyboard granted read access to the URI. That access
    // must be requested before the view reads it, and a failed request rejects the commit.
    if (Build.VERSION.SDK_INT >= 25 && (flags and 1) != 0) {
      try {
        inputContentInfo.requestPermission()
      } catch (e: Exception) {
        Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e)
        return false
      }
      val inputContentInfoObj = inputContentInfo.unwrap()
      // The caller's bundle is copied rather than modified before the content info is added to it.
      opts2 = if (opts2 == null) {
        Bundle()
      } else {
        Bundle(opts2)
      }
      opts2.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", inputContentInfoObj as Parcelable)
    }
    // The URI and its description are wrapped into a clip, and source 2 marks the keyboard as the
    // origin.
    val clip = ClipData(inputContentInfo.description, ClipData.Item(inputContentInfo.contentUri))
    val builder: ContentInfoBuilder = if (Build.VERSION.SDK_INT >= 31) {
      ContentInfoBuilderApi31(clip, 2)
    } else {
      ContentInfoBuilderCompat(clip, 2)
    }
    builder.setLinkUri(inputContentInfo.linkUri)
    builder.setExtras(opts2)
    val payloadCallback = ViewTagStore.performReceiveContent(target, builder.build())
    // Reports success only when the view consumed all the content, meaning nothing was handed back
    // unprocessed.
    return payloadCallback == null
  }

  override fun onSuccess(result: Any?) {
    (target as (Any?) -> Any?).invoke(result)
  }

  /**
   * Kind is ignored. The failure is logged, sent to analytics only when sending is enabled, and
   * then the location service handles the fallback.
   */
  override fun onFailure(e: Exception) {
    target as LocationUpdater
    Log.e("TrailAtlas", "FusedLocationManager failure listener: $e")
    val params = mapOf("fusedFailure" to e.toString())
    if (AppSettings.isAppAnalyticsSend2()) {
      Analytics.logEvent(EventCategory.Location, "Location Error", null, params, null, null, 58)
    }
    target.service.handleFailure()
  }

  override fun run(animation: GLMapAnimation) {
    when (kind) {
      // Kind 7 flies the map to the captured point, and any other kind throws
      // IllegalStateException.
      7 -> {
        val point = target as MapPoint
        animation.flyToPoint(point)
      }
      else -> error("kind $kind: the gesture detector's own animation callback")
    }
  }
}
