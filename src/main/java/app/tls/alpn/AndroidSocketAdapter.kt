/*
 * Adapts ALPN to sockets that Android's SSLSockets API handles, which needs API 29 or higher.
 * configureTls writes the offered protocol names into the socket's SSLParameters, and
 * getSelectedProtocol reads back the negotiated name, with an empty string treated as no protocol.
 */
package app.tls.alpn

import android.net.ssl.SSLSockets
import android.os.Build
import androidx.lifecycle.f0_2
import java.io.IOException
import javax.net.ssl.SSLSocket
import platform.TlsPlatform

class AndroidSocketAdapter : SocketAdapter {

    override fun isSupported(socket: SSLSocket): Boolean {
        return SSLSockets.isSupportedSocket(socket)
    }

    override fun getSelectedProtocol(socket: SSLSocket): String? {
        val alpnResult = socket.applicationProtocol
        // An empty string or null both mean that no protocol was agreed, so both return null.
        return if (alpnResult == null || alpnResult == "") null else alpnResult
    }

    override fun isSupported(): Boolean = Companion.isSupported()

    override fun configureTls(sslSocket: SSLSocket, sslSocketFactory: String?, protocols: List<Protocol>) {
        try {
            f0_2.r(sslSocket)

            val sslParameters = sslSocket.sslParameters
            sslParameters.applicationProtocols = TlsPlatform.alpnProtocolNames(protocols).toTypedArray()
            sslSocket.sslParameters = sslParameters
        } catch (iae: IllegalArgumentException) {
            // The platform's IllegalArgumentException is wrapped so that callers only need to
            // handle IOException.
            throw IOException("Android internal error", iae)
        }
    }

    companion object {
        /** [SSLSockets] is available from API 29. */
        fun isSupported(): Boolean = Build.VERSION.SDK_INT >= 29
    }
}
