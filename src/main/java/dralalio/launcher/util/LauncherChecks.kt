/*
 * Decides whether this package is the home app and asks the user to make it so. From Q on, where
 * the home role is available, both steps go through RoleManager. Otherwise detection resolves the
 * default CATEGORY_HOME activity, and the request opens the system home settings.
 */
package dralalio.launcher.util

import android.app.Activity
import android.app.role.RoleManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import android.view.View

/** Whether this app is the default home app, and asking to become it. */
object LauncherChecks {
    /**
     * Request code that the role request's result returns with to the activity's onActivityResult.
     */
    private const val REQUEST_HOME_ROLE = 4711

    fun isDefaultLauncher(context: Context): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val roles = context.getSystemService(RoleManager::class.java)
            // Where the home role is not available, the check falls through to the intent lookup
            // below.
            if (roles != null && roles.isRoleAvailable(RoleManager.ROLE_HOME)) return roles.isRoleHeld(RoleManager.ROLE_HOME)
        }
        val home = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
        // A null result makes the comparison below false.
        val info = context.packageManager.resolveActivity(home, PackageManager.MATCH_DEFAULT_ONLY)
        return info?.activityInfo?.packageName == context.packageName
    }

    /** Asks for the home role, or opens the home settings where roles are missing. */
    fun requestDefault(context: Context, view: View?) {
        // startActivityForResult needs an activity: the view's context is tried first, then the
        // given one; any other context skips the role request.
        val activity = (view?.context ?: context) as? Activity
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && activity != null) {
            val roles = activity.getSystemService(RoleManager::class.java)
            if (roles != null && roles.isRoleAvailable(RoleManager.ROLE_HOME)) {
                activity.startActivityForResult(roles.createRequestRoleIntent(RoleManager.ROLE_HOME), REQUEST_HOME_ROLE)
                return
            }
        }
        // NEW_TASK because the given context need not be an activity.
        context.startActivity(Intent(Settings.ACTION_HOME_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
