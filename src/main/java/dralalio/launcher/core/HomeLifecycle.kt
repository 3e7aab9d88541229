/*
 * Registers with the Application when constructed and reacts only to HomeActivity callbacks. Start
 * and stop set the started flag and tell widgets they became visible, with the current wall-clock
 * time, or hidden; resume calls each ResumeListener; a destroy not caused by a configuration
 * change detaches widgets and destroys listeners that are also LifecycleAware.
 */
package dralalio.launcher.core

import android.app.Activity
import android.app.Application
import android.os.Bundle
import dralalio.launcher.savesystem.LifecycleAware
import dralalio.launcher.ui.HomeActivity

/** Passes the home screen's start, stop, resume and destroy on to the registered widgets and listeners. */
class HomeLifecycle(core: LauncherCore) : Application.ActivityLifecycleCallbacks {
    private val widgets = ArrayList<WidgetLifecycle>()
    private val listeners = ArrayList<ResumeListener>()
    private var started = false

    init {
        (core.context.applicationContext as Application).registerActivityLifecycleCallbacks(this)
    }

    fun addWidget(widget: WidgetLifecycle) {
        // Duplicates are ignored so a widget receives each callback once.
        if (widgets.contains(widget)) return
        widgets.add(widget)
        // A widget made while home is already shown becomes visible at once.
        if (started) widget.onVisible(System.currentTimeMillis())
    }

    fun addListener(listener: ResumeListener) {
        if (!listeners.contains(listener)) listeners.add(listener)
    }

    override fun onActivityStarted(activity: Activity) {
        if (activity !is HomeActivity) return
        started = true
        // Loops run over copies, so a callback that adds a widget does not disturb the iteration.
        widgets.toList().forEach { it.onVisible(System.currentTimeMillis()) }
    }

    override fun onActivityStopped(activity: Activity) {
        if (activity !is HomeActivity) return
        started = false
        widgets.toList().forEach { it.onHidden() }
    }

    override fun onActivityResumed(activity: Activity) {
        if (activity is HomeActivity) listeners.toList().forEach { it.onResume() }
    }

    override fun onActivityDestroyed(activity: Activity) {
        // Rotation destroys and recreates HomeActivity; skipping that case keeps widgets attached
        // across the recreation.
        if (activity is HomeActivity && !activity.isChangingConfigurations) {
            widgets.toList().forEach { it.onDetach() }
            listeners.filterIsInstance<LifecycleAware>().forEach { it.onDestroy() }
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
}
