package app.launcher

import androidx.recyclerview.widget.RecyclerView
import dralalio.launcher.ui.HomeController
import dralalio.launcher.core.LauncherCore
import dralalio.launcher.scrollbar.ScrollbarHandle
import dralalio.launcher.scrollbar.ScrollbarPresenter
import dralalio.launcher.scrollbar.ScrollbarView

/** Builds the home list's presenter and keeps its handle and settings hint up to date. */
class SettingsController(
    private val core: LauncherCore,
    private val launcherView: RecyclerView,
    container: ScrollbarView,
    private val handle: ScrollbarHandle,
    private val controller: HomeController,
) {
    private var presenter: ScrollbarPresenter? = null

    fun setup(): ScrollbarPresenter = ScrollbarPresenter(core, launcherView, handle).also { presenter = it }

    /** Until settings were opened once, the list starts with a hint row that opens them. */
    fun setOpened(opened: Boolean) {
        presenter?.setHintVisible(!opened)
        controller.refresh()
    }

    /** The handle runs from below the top inset to above the bottom padding. */
    fun applyInsets(topInset: Int, bottomPadding: Int) {
        handle.setPadding(handle.paddingLeft, topInset, handle.paddingRight, bottomPadding)
    }

    fun onDestroy() {
        presenter?.release()
        presenter = null
    }
}
