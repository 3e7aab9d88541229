/*
 * Describes an app component by package, optional class and user (by default the calling process's
 * user). It reads the label and icon from the package manager on first access and keeps each. A
 * missing package gives the package name as title and a null icon.
 */
package app.launcher

import android.content.ComponentName
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.os.UserHandle
import dralalio.launcher.core.LauncherHost

/** The app component an item belongs to; loads the app's title and icon on first use. */
class ItemLoader(
    private val host: LauncherHost,
    val packageName: String,
    val className: String?,
    val user: UserHandle? = android.os.Process.myUserHandle()
) {
    private val packageManager get() = host.context.packageManager

    val title: String by lazy {
        try {
            packageManager.getApplicationInfo(packageName, 0).loadLabel(packageManager).toString()
        } catch (e: PackageManager.NameNotFoundException) {
            packageName
        }
    }

    val icon: Drawable? by lazy {
        try {
            // A class name selects that activity's own icon; without one the application icon is
            // used.
            if (className != null) packageManager.getActivityIcon(ComponentName(packageName, className))
            else packageManager.getApplicationIcon(packageName)
        } catch (e: PackageManager.NameNotFoundException) {
            null
        }
    }
}
