/*
 * Sets up ALPN on Conscrypt sockets through Conscrypt's static helpers. Each call first checks the
 * socket type, so sockets from other providers get no configuration and no protocol.
 */
package app.tls.alpn

import javax.net.ssl.SSLSocket
import org.conscrypt.Conscrypt
import platform.ConscryptTls
import platform.TlsPlatform

class ConscryptSocketAdapter : SocketAdapter {

    override fun isSupported(socket: SSLSocket): Boolean = Conscrypt.isConscrypt(socket)

    override fun getSelectedProtocol(socket: SSLSocket): String? {
        return if (isSupported(socket)) Conscrypt.getApplicationProtocol(socket) else null
    }

    override fun isSupported(): Boolean = ConscryptTls.isSupported

    override fun configureTls(sslSocket: SSLSocket, sslSocketFactory: String?, protocols: List<Protocol>) {
        // Session tickets are turned on together with the ALPN list, and only for Conscrypt
        // sockets.
        if (isSupported(sslSocket)) {
            Conscrypt.setUseSessionTickets(sslSocket, true)
            Conscrypt.setApplicationProtocols(
                sslSocket,
                TlsPlatform.alpnProtocolNames(protocols).toTypedArray(),
            )
        }
    }

    companion object {
        @JvmField
        val factory = ConscryptSocketAdapterFactory()
    }
}
