/*
 * Tells whether a package is installed by looking up its info; NameNotFoundException means false.
 */
package dralalio.launcher.util

import android.content.pm.PackageManager

fun isPackageInstalled(packageManager: PackageManager, packageName: String): Boolean = try {
    packageManager.getPackageInfo(packageName, 0)
    true
} catch (e: PackageManager.NameNotFoundException) {
    false
}
