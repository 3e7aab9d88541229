/*
 * Collects the alert's fields through its setters; nothing is shown until open passes them to the
 * manager's showDialog builder.
 */
package dralalio.launcher.dialog

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View

/** An alert sheet put together step by step and shown by [open]. */
class ManagedDialog(private val manager: DialogManager, private val context: Context) {
    private var prefixText: CharSequence? = null
    private var icon: Drawable? = null
    private var iconSecondary = false
    private var title: CharSequence? = null
    private var buttonText: CharSequence? = null
    private var buttonAction: ((DialogItem, View) -> Unit)? = null

    fun setPrefixText(text: CharSequence?) { prefixText = text }
    /** The icon leads the heading, or with [secondary] follows the title. */
    fun setIcon(drawable: Drawable?, secondary: Boolean) { icon = drawable; iconSecondary = secondary }
    fun bindToggle(titleRes: Int) { title = context.getText(titleRes) }

    fun setPositiveButton(textRes: Int, listener: (ManagedDialog, View) -> Unit) {
        buttonText = context.getText(textRes)
        // The listener gets this ManagedDialog, not the DialogItem that the sheet passes.
        buttonAction = { _, view -> listener(this, view) }
    }

    fun open() {
        manager.showDialog {
            setPrefixText(prefixText)
            // Without the secondary flag the icon goes to setIconDrawable; with it, it is set as
            // the secondary icon.
            if (iconSecondary) setIcon(icon, true) else setIconDrawable(icon)
            setTitle(title)
            // A button is added only after setPositiveButton was called.
            buttonText?.let { setPositiveText(it, buttonAction) }
        }
    }
}
