/*
 * Suspending function object that runs WeatherManager's address search for one fixed query; the
 * result may be null.
 */
package dralalio.launcher.weather

import android.location.Address
import kotlinx.coroutines.CoroutineScope

internal class FixedLocationAddressesCoroutine(private val manager: WeatherManager, private val query: String) : suspend (CoroutineScope) -> List<Address>? {
    override suspend fun invoke(scope: CoroutineScope): List<Address>? = WeatherManager.searchAddressesFor(manager, query)
}
