/*
 * Creates the one LauncherCore in onCreate and exposes the Application statically. The tracker is
 * attached before start so activities created from then on are tracked.
 */
package dralalio.launcher.core

import android.app.Application
import android.content.pm.ApplicationInfo

/** The launcher's Application: makes the one app component. */
class LauncherApplication : Application() {
    lateinit var core: LauncherCore
        private set

    override fun onCreate() {
        super.onCreate()
        instance = this
        core = LauncherCore(this)
        core.lifecycle.attach(core)
        core.start()
    }

    companion object {
        lateinit var instance: LauncherApplication
            private set

        /**
         * Reads the debuggable flag; throws if called before onCreate has set instance.
         */
        @JvmStatic
        fun isDebug(): Boolean = (instance.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
    }
}
