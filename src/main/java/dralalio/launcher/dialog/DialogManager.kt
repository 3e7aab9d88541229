package dralalio.launcher.dialog

import android.app.Activity
import dralalio.launcher.core.LauncherCore
import dralalio.launcher.text.OptionListSheet

/** Shows dialogs on the launcher's activity now in front; nothing while none is open. */
class DialogManager(private val core: LauncherCore) {
    fun show(model: DialogModel): BaseDialog<out DialogModel>? {
        val host = currentHost() ?: return null
        return model.createBinding(host).also { it.onShow() }
    }

    /** The block fills the dialog and calls open() to show it. */
    fun show(block: ManagedDialog.() -> Unit) {
        ManagedDialog(this, core.context).block()
    }

    /** Shows an alert sheet filled by [listener]. */
    fun showDialog(cancelable: Boolean = true, listener: AlertSheet.Builder.() -> Unit) {
        show(AlertSheet(core.context, cancelable, listener))
    }

    fun showDefaultDialog(listener: AlertSheet.Builder.() -> Unit) = showDialog(listener = listener)

    private fun currentHost(): DialogHost? {
        var host: DialogHost? = null
        core.lifecycle.forEachActivity { ref ->
            val activity = ref.get()
            if (activity is DialogHost && !activity.isFinishing) host = activity
        }
        return host
    }

    companion object {
        /** Shows an option list sheet on [activity]; one with nothing to list is not shown. */
        fun showDialog(activity: Activity, configure: (OptionListSheet.Content.Builder) -> Unit) {
            OptionListSheet(activity, configure).show()
        }
    }
}

