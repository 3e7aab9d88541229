package app.launcher

import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import dralalio.launcher.core.LauncherCore
import dralalio.launcher.ui.HomeActivity

/** Routes the home screen's gestures, intents and lifecycle to what they do. */
class HomeRouter(private val activity: HomeActivity, private val core: LauncherCore) {
    private var stopped = false
    private val mutableEvents = MutableLiveData<Loadable>()
    /** Events to run against the home activity, which finishes after each. */
    val events: LiveData<Loadable> get() = mutableEvents

    fun post(event: Loadable) {
        mutableEvents.value = event
    }

    /** Becomes the component's router and loads the app list. */
    fun setup() {
        core.router = this
        core.scrollbarComponent.reload()
    }

    /** A tap on the button scrolls the app list to the top. */
    fun onTap(view: View) {
        activity.presenter.scrollToTop()
    }

    /** A long press on the button opens settings. */
    fun onLongPress(view: View) {
        activity.openSettings()
    }

    /** An upward fling is taken only while the button is shown and the list can scroll. */
    fun isFlingAllowed(view: View): Boolean = view.isShown && activity.presenter.canScroll()

    /** Back on home returns the list to its top. */
    fun onBackPressed() {
        activity.presenter.scrollToTop()
    }

    /** Pressing home while already on home scrolls the list to the top. */
    fun onHome(activity: HomeActivity, alreadyOnHome: Boolean) {
        if (alreadyOnHome) activity.presenter.scrollToTop()
    }

    /** The launcher entry opened again: the app list is reloaded. */
    fun onLauncher() {
        core.scrollbarComponent.reload()
    }

    /** Listens for package changes while visible; after a stop, reloads what changed meanwhile. */
    fun onStart() {
        core.scrollbarComponent.launcherApps.registerCallback(activity.callbacks)
        if (stopped) core.scrollbarComponent.reload()
        stopped = false
    }

    fun onStop() {
        core.scrollbarComponent.launcherApps.unregisterCallback(activity.callbacks)
        stopped = true
    }

    fun onDestroy() {
        if (core.router === this) core.router = null
    }
}
