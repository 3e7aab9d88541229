package dralalio.launcher.dialog

import android.content.Context
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import dralalio.launcher.R

/** What a dialog shows; it makes the dialog's views for a host. */
abstract class DialogModel {
    abstract fun createBinding(host: DialogHost): BaseDialog<out DialogModel>
}

typealias DialogSpec = DialogModel
typealias DialogBinding<DM> = BaseDialog<DM>

/** A dialog shown in a host's view tree for the model [dialog]. */
abstract class BaseDialog<DM : DialogModel>(val host: DialogHost, val dialog: DM) {
    val context: Context
        get() = host.rootContainer.context

    /** Inflates with the dialog's style, once [getStyleRes] can answer. */
    val inflater: LayoutInflater by lazy {
        val style = getStyleRes()
        LayoutInflater.from(if (style != 0) ContextThemeWrapper(context, style) else context)
    }

    var isShowing = true
        private set

    abstract fun onShow()

    abstract fun getContainer(): ViewGroup

    abstract fun getStyleRes(): Int

    /** The sheet of the dialog_sheets layout. */
    protected open fun createSheetView(): View = getContainer().findViewById(R.id.dialog_sheet)

    /** Dismisses once; later calls are ignored. */
    fun hideSheet() {
        if (isShowing) dismiss()
    }

    open fun dismiss() {
        isShowing = false
    }
}
