/*
 * Wraps the callback-based fused location client in a suspend function that waits for a single
 * fix. defaultRequest asks for one update at balanced accuracy. awaitLocation registers a callback
 * on the main looper and resumes with the first result's last location, or with null when the
 * request fails. The callback is removed on a result or on cancellation, and an outer one-minute
 * timeout turns a wait with no fix into null.
 */
package dralalio.launcher.util

import android.annotation.SuppressLint
import android.location.Location
import android.os.Looper
import android.text.format.DateUtils
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull

/** Device location requests for the weather location. */
object LocationRequests {
    /** One low-power fix, given up after a minute. */
    fun defaultRequest(): LocationRequest = LocationRequest.create()
        .setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY)
        .setNumUpdates(1)
        .setExpirationDuration(DateUtils.MINUTE_IN_MILLIS)

    /** The first fix for [request], or null when the client fails or gives none. */
    @SuppressLint("MissingPermission")
    suspend fun awaitLocation(client: FusedLocationProviderClient, request: LocationRequest): Location? = withTimeoutOrNull(DateUtils.MINUTE_IN_MILLIS) {
        // The isActive checks stop a second resume, such as a result after a failure or after the
        // timeout, which would throw.
        suspendCancellableCoroutine<Location?> { cont ->
            val callback = object : LocationCallback() {
                override fun onLocationResult(result: LocationResult?) {
                    // The callback removes itself on its first result, so setNumUpdates is not the
                    // only thing that stops updates.
                    client.removeLocationUpdates(this)
                    if (cont.isActive) cont.resume(result?.lastLocation)
                }
            }
            client.requestLocationUpdates(request, callback, Looper.getMainLooper())
                .addOnFailureListener { if (cont.isActive) cont.resume(null) }
            // The timeout cancels this block, so the callback is also removed when the minute runs
            // out.
            cont.invokeOnCancellation { client.removeLocationUpdates(callback) }
        }
    }
}
