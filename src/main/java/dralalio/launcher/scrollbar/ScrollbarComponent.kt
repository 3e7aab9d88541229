package dralalio.launcher.scrollbar

import android.content.Context
import android.content.pm.LauncherActivityInfo
import android.content.pm.LauncherApps
import android.os.UserManager
import androidx.lifecycle.MutableLiveData
import dralalio.launcher.core.LauncherCore

/** The launchable apps of every profile, for the home list. */
class ScrollbarComponent(private val core: LauncherCore) {
    val launcherApps: LauncherApps = core.context.getSystemService(Context.LAUNCHER_APPS_SERVICE) as LauncherApps
    val items = MutableLiveData<List<LauncherActivityInfo>>()
    /** True while apps of more than one profile are listed, so rows name their profile. */
    val multipleProfiles = MutableLiveData<Boolean>()

    fun reload() {
        val users = (core.context.getSystemService(Context.USER_SERVICE) as UserManager).userProfiles
        val apps = users.flatMap { launcherApps.getActivityList(null, it) }
            .sortedBy { it.label.toString().lowercase() }
        multipleProfiles.value = apps.map { it.user }.distinct().size > 1
        items.value = apps
    }
}
