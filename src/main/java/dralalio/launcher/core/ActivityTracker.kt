/*
 * Records a weak reference to each activity the process creates once attach has registered this
 * tracker with the Application, and removes references when their activity is destroyed or already
 * collected. forEachActivity hands out the references in creation order, which
 * LauncherCore.getActivity uses to find the newest live activity. Activities created before attach
 * are never recorded.
 */
package dralalio.launcher.core

import android.app.Activity
import android.app.Application
import android.os.Bundle
import java.lang.ref.WeakReference

/** Keeps weak references to the app's live activities once attached to the component. */
class ActivityTracker : Application.ActivityLifecycleCallbacks {
    private val activities = mutableListOf<WeakReference<Activity>>()
    private var attached = false

    fun attach(core: LauncherCore) {
        // Guards against registering twice, which would record every creation two times.
        if (attached) return
        attached = true
        (core.context.applicationContext as Application).registerActivityLifecycleCallbacks(this)
    }

    fun forEachActivity(action: (WeakReference<Activity>) -> Unit) {
        activities.toList().forEach(action)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        activities.add(WeakReference(activity))
    }

    override fun onActivityDestroyed(activity: Activity) {
        activities.removeAll { it.get() == null || it.get() === activity }
    }

    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
}
