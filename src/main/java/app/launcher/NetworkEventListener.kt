/*
 * Defines callbacks for the stages of an HTTP Call: proxy selection, DNS, connecting, TLS,
 * connection use, request and response headers and bodies, caching, and the end or failure of the
 * call. Each callback has an empty default, so a subclass overrides only the stages it tracks. A
 * shared NOOP instance and a per-call Factory let a caller choose the listener for each call.
 */
package app.launcher

import java.io.IOException
import okhttp3.*
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Proxy

/**
 * A listener for events reported by a [Call]. Every method does nothing by default.
 */
abstract class NetworkEventListener {
    /**
     * Every callback receives the Call it reports on, so one instance shared by several calls can
     * tell them apart by this argument.
     */
    open fun onCallStart(call: Call) {
    }

    open fun onDnsStart(call: Call, domainName: String) {
    }

    open fun onDnsResult(call: Call, domainName: String, inetAddressList: List<InetAddress>) {
    }

    open fun onConnectStart(call: Call, inetSocketAddress: InetSocketAddress, proxy: Proxy) {
    }

    open fun onSecureConnectStart(call: Call) {
    }

    /**
     * The handshake is nullable, so overrides must handle a secure connection that ends without
     * handshake details.
     */
    open fun onSecureConnectEnd(call: Call, handshake: Handshake?) {
    }

    open fun onConnectionAcquired(call: Call, connection: Connection) {
    }

    open fun onConnectionReleased(call: Call, connection: Connection) {
    }

    /**
     * The protocol is nullable here and in onConnectFailed, so overrides must not assume it is
     * known.
     */
    open fun onConnectEnd(
        call: Call,
        inetSocketAddress: InetSocketAddress,
        proxy: Proxy,
        protocol: Protocol?,
    ) {
    }

    /**
     * Carries the IOException that ended this connection attempt, along with the address and proxy
     * that were tried.
     */
    open fun onConnectFailed(
        call: Call,
        inetSocketAddress: InetSocketAddress,
        proxy: Proxy,
        protocol: Protocol?,
        ioe: IOException,
    ) {
    }

    open fun onRequestHeadersStart(call: Call) {
    }

    open fun onRequestHeadersEnd(call: Call, request: Request) {
    }

    open fun onRequestBodyStart(call: Call) {
    }

    /**
     * The byteCount is a Long, so bodies larger than the Int range are reported without overflow.
     */
    open fun onRequestBodyEnd(call: Call, byteCount: Long) {
    }

    open fun onRequestFailed(call: Call, ioe: IOException) {
    }

    open fun onResponseHeadersStart(call: Call) {
    }

    open fun onResponseHeadersEnd(call: Call, response: Response) {
    }

    open fun onResponseBodyStart(call: Call) {
    }

    open fun onResponseBodyEnd(call: Call, byteCount: Long) {
    }

    open fun onResponseFailed(call: Call, ioe: IOException) {
    }

    open fun onCallEnd(call: Call) {
    }

    open fun onCallFailed(call: Call, ioe: IOException) {
    }

    open fun onProxySelectStart(call: Call, url: HttpUrl) {
    }

    open fun onProxySelected(
        call: Call,
        url: HttpUrl,
        proxies: List<Proxy>,
    ) {
    }

    open fun onCanceled(call: Call) {
    }

    open fun onSatisfactionFailure(call: Call, response: Response) {
    }

    open fun onCacheHit(call: Call, response: Response) {
    }

    open fun onCacheMiss(call: Call) {
    }

    open fun onCacheConditionalHit(call: Call, response: Response) {
    }

    /**
     * A listener that does nothing.
     */
    companion object {
        @JvmField
        val NOOP: NetworkEventListener =
            object : NetworkEventListener() {
            }
    }

    /**
     * Creates the listener used for a [Call].
     */
    fun interface Factory {
        /**
         * Returning NOOP here means nothing is observed for that call.
         */
        fun create(call: Call): NetworkEventListener
    }
}
