/*
 * Adapts a result callback into a plain `(Any?) -> Unit` whose behaviour is chosen by `index`.
 * With index 0 a successful `Result` first refreshes the app's user account, then is passed on
 * unchanged. With index 1 a failure is passed on, and a success starts `AccountApi.fetchUserInfo`
 * with the stored callback. Any other index treats the argument as a `String`, hides progress and
 * forwards it.
 */
package app.account

import app.settings.UserInfoReference
import com.garvobex.galileo.GalileoApp
import com.garvobex.galileo.MainActivity

class CallbackFunction(
    private val activity: MainActivity,
    private val callback: ((Any?) -> Unit)?,
    private val index: Int,
) : (Any?) -> Unit {

    /**
     * Index 1 means a successful result leads to a fresh user-info fetch instead of being
     * delivered directly.
     */
    constructor(activity: MainActivity, reference: UserInfoReference) : this(activity, reference as (Any?) -> Unit, 1)

    fun onResult(it: Result<Any?>) {
        when (index) {
            0 -> {
                if (it.isSuccess) {
                    (activity.application as GalileoApp).userAccount().refresh()
                }
                callback!!.invoke(it)
            }
            else -> {
                val error = it.exceptionOrNull()
                if (error != null) {
                    callback!!.invoke(Result.failure<Any?>(error))
                } else {
                    AccountApi.fetchUserInfo(activity, true, callback!!)
                }
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(it: Any?) {
        when (index) {
            0 -> onResult(it as Result<Any?>)
            1 -> onResult(it as Result<Any?>)
            else -> {
                // For indices other than 0 and 1 a non-`String` argument throws
                // `ClassCastException` here.
                val s = it as String
                activity.hideProgress()
                callback?.invoke(s)
            }
        }
    }
}
