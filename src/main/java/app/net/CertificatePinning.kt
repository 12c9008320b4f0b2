package app.net

import java.security.cert.Certificate

// The parts of a TLS certificate-pinning check that MultiTaskLambda kinds 4 and 5 read: the
// holder of the chain cleaner, the peer's chain and the request it belongs to.

/** Holds the cleaner that turns a peer's certificate chain into the chain to pin against. */
interface AnalyticsHolder {
    val analytics: CertificateChainCleaner?
}

/** Cleans a peer's certificate chain for the host: the chain up to a trusted root. */
interface CertificateChainCleaner {
    fun resolveCertificates(hostname: String, chain: List<Certificate>): List<Certificate>
}

/** The certificates a peer sent during the handshake. */
interface CertificateChain {
    fun certificates(): List<Certificate>
}

/** A call in progress and its request. */
interface RequestContext {
    val request: Request

    /** The request's host, as the pinning check matches it. */
    interface Request {
        val url: String
    }
}
