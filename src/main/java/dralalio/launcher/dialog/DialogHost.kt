package dralalio.launcher.dialog

import android.view.ViewGroup

/** A screen that dialogs attach their views to; the launcher's activities are hosts. */
interface DialogHost {
    fun getContainer(): ViewGroup

    val rootContainer: ViewGroup
        get() = getContainer()
}
