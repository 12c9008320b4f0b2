package app.threading

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer

object MainThreadHandler {
    @Volatile
    private var choreographer: Choreographer? = null

    /**
     * Built once with the class; if that throws, the value of Result.failure(t) is used when it is a
     * HandlerPoster, otherwise null.
     */
    @JvmStatic
    private val handlerPoster: HandlerPoster? = try {
        HandlerPoster(createMainHandler(Looper.getMainLooper()))
    } catch (t: Throwable) {
        Result.failure<HandlerPoster>(t).getOrNull()
    }

    @JvmStatic
    fun createMainHandler(looper: Looper): Handler {
        // createAsync is public only from API 28; an async handler's messages are not held back by
        // sync barriers.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val method = Handler::class.java.getDeclaredMethod(
                "createAsync",
                Looper::class.java
            )
            return method.invoke(null, looper) as Handler
        } else {
            // Hidden async constructor; fall back to a plain handler when it is missing
            val constructor = try {
                Handler::class.java.getDeclaredConstructor(
                    Looper::class.java,
                    Handler.Callback::class.java,
                    Boolean::class.javaPrimitiveType
                )
            } catch (e: NoSuchMethodException) {
                return Handler(looper)
            }
            return constructor.newInstance(looper, null, true)
        }
    }
}
