/*
 * Builds a bottom sheet from a description that a caller's lambda fills in once, and turns that
 * description into views each time the sheet is shown. The constructor runs the lambda on a
 * Content.Builder, whose calls append rows or set the title, selection, select callback and button
 * on one shared Content. show() reads that Content and makes a new dialog each time, holding a
 * vertical list of radio buttons and section lines and an optional closing button.
 */
package dralalio.launcher.text

import android.app.Activity
import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.ScrollView
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialog

/** Bottom sheet listing options, each in its own typeface, with section titles and one button. */
class OptionListSheet(private val activity: Activity, configure: (Content.Builder) -> Unit) {
    /**
     * configure runs only here, so every later show() reuses the same Content and its callbacks.
     */
    private val content = Content.Builder(activity).also(configure).content

    /** Shows the sheet; one with neither options nor a button is not shown. */
    fun show() {
        val c = content
        // Section titles count as rows, so a sheet holding only section titles is still shown.
        if (c.rows.isEmpty() && c.buttonText == null) return
        val dialog = BottomSheetDialog(activity)
        // 16 dp in whole pixels, truncated: at density 2.75 this gives 44.
        val pad = (16 * activity.resources.displayMetrics.density).toInt()
        val list = LinearLayout(activity).apply { orientation = LinearLayout.VERTICAL; setPadding(pad, pad, pad, pad) }
        c.title?.let { list.addView(TextView(activity).apply { text = it; textSize = 20f }) }
        for (row in c.rows) {
            val option = row.option
            if (option == null) {
                // A section line gets padding only on top, which sets it apart from the options
                // above; it has no click handling.
                list.addView(TextView(activity).apply { text = row.title; setPadding(0, pad, 0, 0) })
                continue
            }
            list.addView(RadioButton(activity).apply {
                text = if (row.summary == null) row.title else TextUtils.concat(row.title, "\n", row.summary)
                row.typeface?.let { typeface = it }
                // Compared with equals, so a data class option such as FontTypeOption(2) matches
                // an equal selected value built elsewhere.
                isChecked = option == c.selected
                setOnClickListener {
                    // With dismissOnSelect the sheet closes before onSelected runs; otherwise it
                    // stays open after the choice.
                    if (c.dismissOnSelect) dialog.dismiss()
                    c.onSelected?.invoke(option)
                }
                // Returning true consumes the long press, so the click listener above is not also
                // run.
                row.onLongClick?.let { action -> setOnLongClickListener { action(); true } }
            })
        }
        c.buttonText?.let { label ->
            list.addView(Button(activity).apply {
                text = label
                // The button always closes the sheet, then passes its own view to the callback.
                setOnClickListener { dialog.dismiss(); c.onButtonClick?.invoke(it) }
            })
        }
        // The ScrollView keeps every row of a long list reachable.
        dialog.setContentView(ScrollView(activity).apply { addView(list) })
        dialog.show()
    }

    /** What the sheet lists; a row without an option is a section title. */
    class Content {
        var title: CharSequence? = null
        val rows = mutableListOf<Row>()
        var selected: Any? = null
        var dismissOnSelect = false
        var onSelected: ((Any) -> Unit)? = null
        var buttonText: CharSequence? = null
        var onButtonClick: ((View) -> Unit)? = null

        class Row(val option: Any?, val title: CharSequence, val summary: CharSequence? = null, val typeface: Typeface? = null, val onLongClick: (() -> Unit)? = null)

        class Builder(private val context: Context) {
            val content = Content()

            fun setTitle(resId: Int) { content.title = context.getText(resId) }

            fun addOption(option: Any, titleRes: Int = 0, title: CharSequence? = null, summary: CharSequence? = null, typeface: Typeface? = null, onLongClick: (() -> Unit)? = null) {
                // An explicit title wins over titleRes; callers must give one of them, since the
                // default titleRes of 0 names no resource.
                content.rows += Row(option, title ?: context.getText(titleRes), summary, typeface, onLongClick)
            }

            fun addSectionTitle(resId: Int) { content.rows += Row(null, context.getText(resId)) }

            fun setSelectedOption(option: Any) { content.selected = option }

            /**
             * A second call replaces both the dismiss setting and the callback.
             */
            fun setOnOptionSelected(dismissOnSelect: Boolean, onSelected: (Any) -> Unit) {
                content.dismissOnSelect = dismissOnSelect
                content.onSelected = onSelected
            }

            /**
             * The sheet has at most one button: a second call replaces its label and callback.
             */
            fun addButton(textRes: Int, onClick: (View) -> Unit) {
                content.buttonText = context.getText(textRes)
                content.onButtonClick = onClick
            }
        }
    }
}
