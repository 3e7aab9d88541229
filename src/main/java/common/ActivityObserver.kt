package common

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import java.lang.ref.WeakReference

/** Tracks the resumed activity and hands it, weakly held, to one-shot observers. */
class ActivityObserver(context: Context) : Application.ActivityLifecycleCallbacks {
    private var resumed = WeakReference<Activity>(null)
    private val pending = mutableListOf<(WeakReference<Activity>) -> Unit>()

    init {
        (context.applicationContext as Application).registerActivityLifecycleCallbacks(this)
    }

    val current: Activity? get() = resumed.get()

    /** Calls [observer] once with the resumed activity: now if there is one, else on the next resume. */
    fun observe(observer: (WeakReference<Activity>) -> Unit) {
        if (resumed.get() != null) observer(resumed) else pending += observer
    }

    override fun onActivityResumed(activity: Activity) {
        resumed = WeakReference(activity)
        val ready = pending.toList()
        pending.clear()
        ready.forEach { it(resumed) }
    }

    override fun onActivityPaused(activity: Activity) {
        if (resumed.get() === activity) resumed = WeakReference(null)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}
