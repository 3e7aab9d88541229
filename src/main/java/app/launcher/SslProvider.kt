/*
 * Contract for a TLS backend: whether it is available, whether it supports a socket, how it
 * configures protocols on a socket, and how it reads back a selected protocol name.
 */
package app.launcher

import javax.net.ssl.SSLSocket

internal interface SslProvider {
    val isAvailable: Boolean

    fun isSupported(sslSocket: SSLSocket): Boolean

    fun configureProtocols(sslSocket: SSLSocket, hostname: String?, protocols: List<HttpProtocol>)

    /**
     * Accepts a null socket and may return null.
     */
    fun selectProtocol(sslSocket: SSLSocket?): String?
}
