/*
 * Handles the server's answer to a profile picture upload. The progress dialog closes first;
 * failures reach the callback as a StatusException with a mapped message for HTTP errors,
 * otherwise as a plain Exception.
 */
package app.account

import com.garvobex.galileo.GalileoApp
import com.garvobex.galileo.MainActivity
import globus.glmap.GLMapError
import globus.glmap.NetworkTask
import app.utils.ViewUtils
import java.nio.ByteBuffer

class PictureUploadCallback(
    val activity: MainActivity,
    val callback: (Result<Any?>) -> Unit
) : NetworkTask.Callback {

    override fun onFinished(
        byteBuffer: ByteBuffer?,
        bytes: Long,
        error: GLMapError?
    ) {
        val requestType = RequestType.Picture
        activity.dismissProgressDialog()
        if (error != null) {
            val res: Result<Any?> = Result.failure(
                if (error.isHTTPError) {
                    StatusException(
                        error.errorCode,
                        AccountApi.errorMessage(activity, requestType, error.errorCode, byteBuffer ?: ByteBuffer.allocate(0))
                    )
                } else {
                    Exception(ViewUtils.errorMessage(error))
                }
            )
            callback(res)
        } else {
            val app = activity.application as GalileoApp
            app.bitmapCache.deleteProfilePicture()
            // On success the cached picture is dropped and user info fetched again, so callback
            // receives that fetch's result rather than the upload's.
            AccountApi.fetchUserInfo(activity, true, callback)
        }
    }
}
