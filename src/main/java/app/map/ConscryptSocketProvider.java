/*
 * Decides whether an SSL socket's class belongs to a given Conscrypt package and, for matching
 * sockets, finds the OpenSSLSocketImpl class in its hierarchy to build an adapter from. b throws
 * unless that class is found.
 */
package app.map;

import javax.net.ssl.SSLSocket;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/**
 * Socket adapter factory for sockets whose class lives in a Conscrypt package (GMS Conscrypt by default).
 */
public class ConscryptSocketProvider implements i7.k_2 {
    public final String packagePrefix;

    public ConscryptSocketProvider() {
        packagePrefix = "com.google.android.gms.org.conscrypt";
    }

    @Override
    public boolean a(SSLSocket sslSocket) {
        String packageName = sslSocket.getClass().getName();
        // Appending the dot makes this a whole-package match, so a class in a package whose name
        // merely starts with the same letters is rejected.
        String prefix = Intrinsics.stringPlus(packagePrefix, ".");
        return StringsKt.startsWith(packageName, prefix, false);
    }

    @Override
    public i7.m_2 b(SSLSocket sslSocket) {
        Class socketClass = sslSocket.getClass();

        Class current;
        // Walks from the socket's own class up through its superclasses and passes the first class
        // whose simple name matches, not the concrete subclass.
        for (current = socketClass; current != null; current = current.getSuperclass()) {
            if (Intrinsics.areEqual(current.getSimpleName(), "OpenSSLSocketImpl")) {
                return new i7.e_2(current);
            }
        }

        throw new AssertionError(Intrinsics.stringPlus("No OpenSSLSocketImpl superclass of socket of type ", socketClass));
    }

    public ConscryptSocketProvider(String packagePrefix) {
        this.packagePrefix = packagePrefix;
    }
}
