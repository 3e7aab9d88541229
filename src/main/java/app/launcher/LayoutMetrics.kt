package app.launcher

import android.view.WindowInsets
import dralalio.launcher.core.LauncherCore
import dralalio.launcher.scrollbar.ScrollbarPresenter

/** The home window's insets and sizes, shared by the home screen's views. */
class LayoutMetrics(private val core: LauncherCore) {
    var topInset = 0
        private set
    var bottomInset = 0
        private set
    private var leftInset = 0
    private var rightInset = 0
    private var scrollbar: ScrollbarPresenter? = null

    val scale: Float
        get() = core.context.resources.displayMetrics.density
    /** The top padding may take at most a quarter of the root height (no cap before layout). */
    val topHeight: Int
        get() = height / 4
    /** The bottom padding may take at most a sixth of the root height. */
    val bottomHeight: Int
        get() = height / 6

    /** The root view's height; a change is passed on to the scrollbar. */
    var height = 0
        set(value) {
            if (field != value) {
                field = value
                scrollbar?.onHeightChanged(value)
            }
        }

    /** Stores the insets; returns true if any changed. Side insets go to windowState.insets. */
    @Suppress("DEPRECATION")
    fun onInsets(insets: WindowInsets): Boolean {
        val changed = topInset != insets.systemWindowInsetTop || bottomInset != insets.systemWindowInsetBottom ||
                leftInset != insets.systemWindowInsetLeft || rightInset != insets.systemWindowInsetRight
        topInset = insets.systemWindowInsetTop
        bottomInset = insets.systemWindowInsetBottom
        leftInset = insets.systemWindowInsetLeft
        rightInset = insets.systemWindowInsetRight
        if (changed) core.windowState.insets.value = leftInset to rightInset
        return changed
    }

    /** Makes presenter receive height changes; with notify it gets the current height at once. */
    fun setScrollbar(presenter: ScrollbarPresenter, notify: Boolean) {
        scrollbar = presenter
        if (notify) presenter.onHeightChanged(height)
    }

    fun release(presenter: ScrollbarPresenter) {
        if (scrollbar === presenter) scrollbar = null
    }
}
