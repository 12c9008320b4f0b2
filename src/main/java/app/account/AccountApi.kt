/*
 * Talks to the account server for sign-in, registration, user info, logout, account deletion and
 * profile pictures, and keeps the local session in step with it. JSON requests go through
 * sendRequest, which builds a NetworkTask from baseUrl plus the request type's path, adds the
 * stored bearer token when asked, and hands the answer to a callback object. Logout and deletion
 * end in clearSession, which drops the cached picture, cached user info and token. Avatars come
 * from the user's picture URL or Gravatar and are shrunk and cached; uploads succeed into a fresh
 * user-info fetch.
 */
package app.account

import android.app.AlertDialog
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.net.Uri
import android.widget.Toast
import app.actions.ActionLambda
import app.actions.DialogDismissListener
import app.map.Settings as AppSettings
import app.settings.DeviceRemovalHandler
import com.garvobex.galileo.GalileoApp
import com.garvobex.galileo.MainActivity
import com.garvobex.galileo.R
import globus.glmap.NetworkTask
import app.utils.ViewUtils
import java.io.File
import java.nio.ByteBuffer
import java.security.MessageDigest
import kotlin.coroutines.suspendCoroutine
import kotlin.math.max
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.KSerializer
import kotlinx.serialization.encodeToString

/**
 * The object declares no state of its own; its members share only baseUrl and the values kept in
 * AppSettings.
 */
object AccountApi : UserClientCompanion() {

    /** The account server's address: the preference "account_server" (e.g. set by galileo://settings?account_server=URL), else the product's server. */
    val baseUrl: String get() = AppSettings.preferences().getString("account_server", null) ?: "https://user.app-backend.example"

    /**
     * Sends one request and reports its outcome to callback through ApiCallCallback. pathSuffix is
     * appended to the type's path, method replaces the task's default, and body goes out as JSON
     * post data. When authorized is true and no token is stored, the call fails at once with
     * "Missing auth token" after closing any progress dialog it opened, and nothing is sent.
     */
    fun sendRequest(
        activity: MainActivity,
        type: RequestType,
        showProgress: Boolean,
        pathSuffix: String = "",
        method: String? = null,
        body: Map<String, String?>? = null,
        headers: Map<String, String>? = null,
        authorized: Boolean = false,
        callback: (Result<Any?>) -> Unit
    ) {
        if (showProgress) {
            activity.showProgressDialog(null)
        }

        // baseUrl is read on every call, so a changed account_server preference applies from the
        // next request on.
        val task = NetworkTask(baseUrl + type.path + pathSuffix)
        task.setHeader("Content-Type", "application/json")
        if (authorized) {
            val token = AppSettings.userToken2
            if (token.isEmpty()) {
                if (showProgress) {
                    activity.dismissProgressDialog()
                }
                callback(Result.failure(Exception("Missing auth token")))
                return
            }
            task.setHeader("Authorization", "Bearer $token")
        }
        if (headers != null) {
            for ((key, value) in headers) {
                task.setHeader(key, value)
            }
        }
        if (body != null) {
            val postData = UserClient.serializerLazy.encodeToString(body).toByteArray()
            task.setPostData(postData)
        }
        if (method != null) {
            task.setMethod(method)
        }
        task.start(ApiCallCallback(activity, type, showProgress, callback))

        // The session is cleared as soon as the task starts, not when the server answers; the
        // request already carries the old token in its header.
        if (type == RequestType.Logout || type == RequestType.Delete) {
            clearSession(activity)
        }
    }

    /**
     * Fetches the signed-in user's info with the stored token; the raw result passes through
     * ResultHandler before callback sees it.
     */
    fun fetchUserInfo(
        activity: MainActivity, showProgress: Boolean, callback: (Result<Any?>) -> Unit
    ) {
        sendRequest(
            activity,
            RequestType.UserInfo,
            showProgress = showProgress,
            authorized = true,
            callback = ResultHandler(0, callback) as (Result<Any?>) -> Unit
        )
    }

    /**
     * A cached picture is handed back at once; otherwise, in the app scope, the picture URL or the
     * Gravatar image for the MD5 hex of the e-mail is downloaded, with d=404 so unknown addresses
     * get no default image. Users with an empty e-mail get no lookup.
     */
    fun loadAvatar(activity: MainActivity, user: UserInfo, callback: (Bitmap?) -> Unit) {
        if (user.email.isNotEmpty()) {
            val app = activity.application as GalileoApp
            val cached = app.bitmapCache.profilePicture
            if (cached != null) {
                callback(cached)
            } else {
                app.appScope.launch {
                    val rawUrl = user.picture
                    val url = if (rawUrl != null) {
                        rawUrl
                    } else {
                        var emailHash = user.email
                        try {
                            val digest = MessageDigest.getInstance("MD5")
                            digest.reset()
                            emailHash = ViewUtils.toHex(digest.digest(emailHash.toByteArray(Charsets.UTF_8)))
                        } catch (e: Exception) {
                            // falls back to the plain e-mail
                        }
                        "https://secure.gravatar.com/avatar/$emailHash?d=404"
                    }
                    // Suspends until BitmapCallback resumes the coroutine with the downloaded
                    // bitmap or null.
                    val bitmap = suspendCoroutine<Bitmap?> { continuation ->
                        NetworkTask(url).start(BitmapCallback(continuation))
                    }
                    if (bitmap == null) {
                        callback(null)
                    } else {
                        val resizedBitmap = withContext(Dispatchers.Default) {
                            var width = bitmap.width
                            var height = bitmap.height
                            // Scale down so that the longer side is at most 512 px
                            if (width > 512 || height > 512) {
                                // Example: 2048 x 1024 gives scale 0.25 and so 512 x 256; a 300 x
                                // 200 image keeps its size but is still copied into a new
                                // ARGB_8888 bitmap.
                                val scale = 512f / max(width, height)
                                width = (width * scale).roundToInt()
                                height = (height * scale).roundToInt()
                            }
                            val scaledBitmap =
                                Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                            val canvas = Canvas(scaledBitmap)
                            canvas.drawBitmap(
                                bitmap, null, Rect(0, 0, width, height), null
                            )
                            // The resized copy goes into the memory cache and into a file of the
                            // same name in the cache directory, both on the Default dispatcher,
                            // before the callback gets it.
                            app.bitmapCache.memoryCache.put("profile_picture", scaledBitmap)
                            app.bitmapCache.writeFile(
                                File(app.bitmapCache.cacheDir, "profile_picture"), scaledBitmap
                            )
                            scaledBitmap
                        }
                        callback(resizedBitmap)
                    }
                }
            }
        }
    }

    /**
     * Sends an unauthenticated request behind a progress dialog; the outcome goes to ActionLambda,
     * not to a caller-given callback.
     */
    fun request(
        activity: MainActivity,
        type: RequestType,
        body: Map<String, String?>?,
        headers: Map<String, String>?
    ) {
        sendRequest(
            activity,
            type,
            showProgress = true,
            body = body,
            headers = headers,
            callback = ActionLambda(activity, 8, type)
        )
    }

    fun authorize(activity: MainActivity, type: RequestType, body: Map<String, String?>?, headers: Map<String, String>?) =
        request(activity, type, body, headers)

    /**
     * With remote set, sends DELETE with an empty JSON body and the token, and sendRequest then
     * clears the session. Without it, only the local session is cleared and callback is never
     * called.
     */
    fun logout(activity: MainActivity, remote: Boolean, callback: (Result<Any?>) -> Unit) {
        if (remote) {
            sendRequest(
                activity,
                RequestType.Logout,
                showProgress = true,
                method = "DELETE",
                body = emptyMap(),
                authorized = true,
                callback = callback
            )
        } else {
            clearSession(activity)
        }
    }

    /**
     * Sync is restarted when enabled, and the cached user info is blanked every time. The token
     * and app.clearUserSession are touched only when a token is stored, so a second call skips
     * them.
     */
    fun clearSession(activity: MainActivity) {
        val app = activity.application as GalileoApp
        app.bitmapCache.deleteProfilePicture()
        if (AppSettings.isSyncEnabled) {
            DatabaseHelper.initSync(activity, RealmFactory.unit as () -> Unit)
        }
        AppSettings.cachedUserInfo = ""
        if (AppSettings.userToken2.isNotEmpty()) {
            AppSettings.userToken2 = ""
            app.clearUserSession()
        }
    }

    /**
     * Branches are tried in order: 400 and 403 share one message, 401 is mapped only for the
     * sign-in and reset types named here, and 409 means an existing user only for Register, the
     * device limit otherwise. For example, a 401 on Register reaches the else branch, which
     * returns the server's ErrorResponse message or, if the body can't be parsed, "HttpErrorCode =
     * 401".
     */
    fun errorMessage(
        activity: MainActivity,
        type: RequestType,
        errorCode: Int,
        byteBuffer: ByteBuffer
    ): String {
        val resId = when {
            errorCode == 400 || errorCode == 403 -> R.string.error_400
            (errorCode == 401 &&
                    (type == RequestType.AuthGoogle || type == RequestType.AuthFacebook)) -> R.string.error_401_from_others
            errorCode == 401 && type == RequestType.AuthEmail -> R.string.error_401_from_mail
            errorCode == 401 && type == RequestType.ResetPassword -> R.string.error_401_from_restore
            errorCode == 409 && type == RequestType.Register -> R.string.error_user_exists
            errorCode == 409 -> R.string.error_device_limit
            errorCode == 500 -> R.string.error_500
            else -> {
                // This return leaves the function, so getString below is reached only for the
                // mapped codes.
                return try {
                    val errorResponse = UserClient.serializerLazy.decodeFromString(
                        ErrorResponse.serializer(),
                        Charsets.UTF_8.decode(byteBuffer).toString()
                    )
                    errorResponse.message
                } catch (e: Exception) {
                    "HttpErrorCode = $errorCode"
                }
            }
        }
        return activity.getString(resId)
    }

    /**
     * Compresses the picture at path off the main thread and PUTs it as form field "data" with the
     * token; the answer goes to PictureUploadCallback.
     */
    fun uploadPicture(activity: MainActivity, path: Uri, callback: DeviceRemovalHandler) {
        // The token is read once, before the coroutine starts. The progress dialog shown here is
        // dismissed in PictureUploadCallback, or below when the file can't be compressed.
        val userToken = AppSettings.userToken2
        if (userToken.isEmpty()) {
            callback.invoke(Result.failure<Any?>(Exception("Missing auth token")))
        } else {
            val app = activity.application as GalileoApp
            app.appScope.launch {
                activity.showProgressDialog(null)
                val bmStream = try { withContext(Dispatchers.Default) {
                    (BitmapCompressor(activity, path, null) as suspend CoroutineScope.() -> ByteArray)(this)
                } } catch (e: Exception) {
                    // A file that is no picture fails as the upload's other errors do.
                    activity.dismissProgressDialog()
                    Toast.makeText(activity, e.message, Toast.LENGTH_LONG).show()
                    callback.invoke(Result.failure<Any?>(e))
                    return@launch
                }
                val task = NetworkTask(baseUrl + RequestType.Picture.path)
                task.setHeader("Authorization", "Bearer $userToken")
                task.setFormFile("data", bmStream)
                task.setMethod("PUT")
                task.start(PictureUploadCallback(activity, callback as (Result<Any?>) -> Unit))
            }
        }
    }

    fun showLogoutDialog(activity: MainActivity) {
        // Clears the session locally only and ignores the result, then tells the user they were
        // logged out.
        logout(activity, false, FileCheckFunction.noOp as (Result<Any?>) -> Unit)
        AlertDialog.Builder(activity)
            .setMessage(activity.getString(R.string.logged_out))
            .setNegativeButton(R.string.ok, DialogDismissListener(3))
            .create().show()
    }

    fun serializer(): KSerializer<UserClient> {
        return UserClientSerializer.instance as KSerializer<UserClient>
    }
}
