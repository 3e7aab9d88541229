/*
 * Reacts to every package event for any user by reloading the scrollbar component's app list,
 * ignoring which packages and user were named.
 */
package app.launcher

import android.content.pm.LauncherApps
import android.os.UserHandle
import dralalio.launcher.core.LauncherCore
import dralalio.launcher.ui.HomeActivity

/** Package changes seen by the home screen: each reloads the app list. */
class HomeCallbacks(private val core: LauncherCore, private val activity: HomeActivity) : LauncherApps.Callback() {
    private fun reload() {
        // A destroyed activity triggers no reload, so a callback that outlives the screen does
        // nothing.
        if (!activity.isDestroyed) core.scrollbarComponent.reload()
    }

    override fun onPackageRemoved(packageName: String, user: UserHandle) = reload()
    override fun onPackageAdded(packageName: String, user: UserHandle) = reload()
    override fun onPackageChanged(packageName: String, user: UserHandle) = reload()
    override fun onPackagesAvailable(packageNames: Array<out String>, user: UserHandle, replacing: Boolean) = reload()
    override fun onPackagesUnavailable(packageNames: Array<out String>, user: UserHandle, replacing: Boolean) = reload()
}
