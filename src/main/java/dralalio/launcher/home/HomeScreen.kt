package dralalio.launcher.home

import android.content.Intent
import dralalio.launcher.core.LauncherCore
import dralalio.launcher.ui.HomeActivity

/** The home screen as the settings reach it: bring it to front, ask about its clock. */
class HomeScreen(private val core: LauncherCore) {
    private val clock = HomeClock(core)

    fun getClock() = clock

    fun show() {
        core.context.startActivity(Intent(core.context, HomeActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT))
    }

    /** The home clock; it is locked while the stored CLOCK_LOCKED flag (e.g. set by a Tasker action) is on. */
    class HomeClock(private val core: LauncherCore) {
        fun isLocked() = core.preferences.getBoolean("dralalio.launcher.key.CLOCK_LOCKED", false)
    }
}
