/*
 * Builds the sheet's whole view tree in the constructor: a padded vertical column with a heading,
 * optional text, an optional custom layout, the joined message lines, an optional checkbox and an
 * optional button, then adds it to sheetView. Each piece comes from an AlertSheet getter and is
 * skipped when that getter returns null or its flag is off. The message and button listeners run
 * the sheet's action with this dialog and the tapped view, then call hideSheet, so the dialog is
 * dismissed at most once.
 */
package dralalio.launcher.dialog

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

/** Shows an [AlertSheet]: heading with icons, title, custom layout, message (tappable when it has an action), checkbox, button. */
class DialogItem(host: DialogHost, sheet: AlertSheet) : BaseBottomSheetDialog<AlertSheet>(host, sheet, 0) {
    init {
        // 16 dp in pixels; e.g. at density 2.0 this is 32 px, and half of it (16 px) spaces the
        // title from the icons.
        val pad = (16 * context.resources.displayMetrics.density).toInt()
        val column = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(pad, pad, pad, pad)
        }
        val heading = LinearLayout(context).apply { orientation = LinearLayout.HORIZONTAL }
        sheet.getIcon()?.let { heading.addView(ImageView(context).apply { setImageDrawable(it) }) }
        // The title has zero width and weight 1, so it fills what the icons leave and pushes a
        // secondary icon to the right edge.
        heading.addView(TextView(context).apply {
            text = sheet.getTitle()
            textSize = 20f
            setPadding(pad / 2, 0, pad / 2, 0)
        }, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        if (sheet.isSecondaryIcon()) {
            sheet.getSecondaryIcon()?.let { heading.addView(ImageView(context).apply { setImageDrawable(it) }) }
        }
        column.addView(heading)
        sheet.getPositiveText()?.let { column.addView(TextView(context).apply { text = it; textSize = 16f; setPadding(0, pad, 0, 0) }) }
        if (sheet.getLayoutRes() != 0) {
            // The view is inflated with column as parent only for its layout params (attach
            // false), so it is added once below, and getNeutralAction receives it already in the
            // tree.
            val custom = inflater.inflate(sheet.getLayoutRes(), column, false)
            column.addView(custom)
            sheet.getNeutralAction()?.invoke(this, custom)
        }
        // Null parts are dropped and the rest are joined by newlines; e.g. a message and a footer
        // without a subtitle give two lines, and with all three null no text view is added.
        val lines = listOfNotNull(sheet.getMessage(), sheet.getSubtitle(), sheet.getFooterText())
        if (lines.isNotEmpty()) {
            column.addView(TextView(context).apply {
                text = TextUtils.join("\n", lines)
                setPadding(0, pad, 0, 0)
                // The message reacts to taps only when the sheet has a positive action.
                sheet.getPositiveAction()?.let { action ->
                    setOnClickListener { view ->
                        action(this@DialogItem, view)
                        hideSheet()
                    }
                }
            })
        }
        if (sheet.isCheckboxVisible()) {
            column.addView(CheckBox(context).apply {
                isChecked = sheet.isCheckboxChecked()
                // Each change reports the new state at once and leaves the sheet open.
                setOnCheckedChangeListener { _, checked -> sheet.getCheckedAction()?.invoke(this@DialogItem, checked) }
            })
        }
        sheet.getNeutralText()?.let { label ->
            column.addView(Button(context).apply {
                text = label
                setOnClickListener { view ->
                    sheet.getNegativeAction()?.invoke(this@DialogItem, view)
                    hideSheet()
                }
            })
        }
        (sheetView as ViewGroup).addView(column)
    }
}
