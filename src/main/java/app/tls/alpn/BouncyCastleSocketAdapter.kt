/*
 * Sets up ALPN on BouncyCastle JSSE sockets, whose parameters object carries the protocol list.
 * Before it writes the list or reads the chosen protocol, the adapter only needs the socket to be
 * a BCSSLSocket.
 */
package app.tls.alpn

import javax.net.ssl.SSLSocket
import org.bouncycastle.jsse.BCSSLSocket
import platform.BouncyCastleTls
import platform.TlsPlatform

class BouncyCastleSocketAdapter : SocketAdapter {

    override fun isSupported(socket: SSLSocket): Boolean = socket is BCSSLSocket

    override fun getSelectedProtocol(socket: SSLSocket): String? {
        val alpnResult = (socket as BCSSLSocket).applicationProtocol
        return if (alpnResult == null || alpnResult == "") null else alpnResult
    }

    override fun isSupported(): Boolean = BouncyCastleTls.isSupported

    override fun configureTls(sslSocket: SSLSocket, sslSocketFactory: String?, protocols: List<Protocol>) {
        // Sockets from other providers are left unchanged.
        if (isSupported(sslSocket)) {
            (sslSocket as BCSSLSocket).parameters.run {
                applicationProtocols = TlsPlatform.alpnProtocolNames(protocols).toTypedArray()
                // The changed parameters apply only once they are assigned back to the socket.
                sslSocket.parameters = this
            }
        }
    }

    companion object {
        @JvmField
        val factory = BouncyCastleSocketAdapterFactory()
    }
}
