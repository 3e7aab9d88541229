package dralalio.launcher.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import dralalio.launcher.core.LauncherCore

/** Follows the app list's scrolling: the first shown row is cut at its middle once scrolled under the top. */
class HomeController(
    private val activity: HomeActivity,
    private val core: LauncherCore,
    private val launcherView: RecyclerView,
) {
    private var sideInsets = 0 to 0
    /** Follows scrolling only: a padding change moves the rows but is no scroll by the user. */
    private var atTop = true

    init {
        launcherView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                atTop = !recyclerView.canScrollVertically(-1)
                if (!activity.isDestroyed) activity.updateClipBounds()
            }
        })
    }

    /** True while the list is scrolled away from its top and shows a row. */
    val isVisibleItem: Boolean
        get() = launcherView.childCount > 0 && !atTop

    /** The first shown row of the list (the list itself while it shows none). */
    val hostView: View
        get() = launcherView.getChildAt(0) ?: launcherView

    /** Takes the (left, right) window insets; a change lays the list out again. */
    fun setSideInsets(insets: Pair<Int, Int>) {
        if (insets != sideInsets) {
            sideInsets = insets
            refresh()
        }
    }

    /** Keeps the list at its top after the paddings change, unless the user has scrolled it. */
    fun refresh() {
        if (atTop && (launcherView.adapter?.itemCount ?: 0) > 0) {
            launcherView.scrollToPosition(0)
        }
    }
}
