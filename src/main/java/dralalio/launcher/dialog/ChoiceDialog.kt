/*
 * Builds a choice model by running the configure lambda against a Builder during construction; the
 * builder fills entries, the selected set, the title texts and the listener settings. items and
 * choices are recomputed on every read from entries and selected, and choices also calls each icon
 * loader again on each read. createBinding wraps the model in an ItemPickerDialog for a host.
 */
package dralalio.launcher.dialog

import android.graphics.drawable.Drawable
import android.view.View
import dralalio.launcher.R
import dralalio.launcher.core.LauncherCore
import dralalio.launcher.text.OptionListSheet

/** A list of choices: one option among many, plus independent checkboxes and switches. */
class ChoiceDialog<T>(core: LauncherCore, configure: (ChoiceDialog<T>.Builder) -> Unit) : DialogModel() {
    /**
     * Kept so the Builder can resolve string resources.
     */
    private val context = core.context

    var title: CharSequence? = null
        private set
    var subtitle: CharSequence? = null
        private set
    private val entries = mutableListOf<ChoiceItem<T>>()
    /**
     * A set: selecting the same value twice keeps one entry, and entries sharing a value are
     * checked together.
     */
    private val selected = mutableSetOf<T>()
    /** The items, those set as selected checked. */
    val items: List<ChoiceItem<T>>
        get() = entries.map { it.copy(isChecked = it.value in selected) }
    var callback: ((Collection<T>) -> Unit)? = null
        private set
    /** While true the callback only runs once something was selected. */
    var isSkipUpdates = true
        private set
    /** Whether selecting an option closes the sheet. */
    var isDismissOnSelect = false
        private set
    val icon: Drawable? = null
    val isIconTinted = true
    val listContainer = R.layout.dialog_list
    val styleRes = 0

    /** The items with their icons loaded; empty when no item has an icon to load. */
    val choices: List<ChoiceItem<T>>
        get() = if (entries.none { it.iconLoader != null }) emptyList()
                else items.map { it.copy(icon = it.iconLoader?.invoke(), iconLoader = null) }

    init {
        // All properties are initialized above this block, so configure writes into ready lists;
        // if this init came first, entries and selected would still be null when the builder used
        // them.
        configure(Builder())
    }

    override fun createBinding(host: DialogHost): BaseDialog<out DialogModel> = ItemPickerDialog(host, this)

    enum class Kind { OPTION, CHECKBOX, SWITCH }

    data class ChoiceItem<T>(val value: T, val kind: Kind, val title: CharSequence, val summary: CharSequence? = null,
                             val icon: Drawable? = null, val iconLoader: (() -> Drawable?)? = null, val isChecked: Boolean = false)

    inner class Builder {
        /**
         * An explicit text wins over the resource; with neither, the label is empty.
         */
        private fun text(resId: Int, text: CharSequence?): CharSequence = text ?: if (resId != 0) context.getText(resId) else ""

        fun setTitleRes(resId: Int) { title = context.getText(resId) }
        fun setTitle(resId: Int) = setTitleRes(resId)
        fun setSubtitle(resId: Int) { subtitle = context.getText(resId) }

        fun addOption(value: T, labelRes: Int = 0, label: CharSequence? = null) {
            entries += ChoiceItem(value, Kind.OPTION, text(labelRes, label))
        }

        fun addChoice(value: T, titleRes: Int, title: CharSequence?, summaryRes: Int, summary: CharSequence?, icon: (() -> Drawable?)?) {
            entries += ChoiceItem(value, Kind.OPTION, text(titleRes, title), summaryText(summaryRes, summary), iconLoader = icon)
        }

        fun addCheckbox(value: T, labelRes: Int, summaryRes: Int = 0) {
            // Checkboxes take their label only from a resource, so labelRes must be a real id.
            entries += ChoiceItem(value, Kind.CHECKBOX, context.getText(labelRes), summaryText(summaryRes, null))
        }

        fun addSwitch(value: T, titleRes: Int, title: CharSequence?, summaryRes: Int, summary: CharSequence?, icon: (() -> Drawable?)?, checked: Boolean) {
            entries += ChoiceItem(value, Kind.SWITCH, text(titleRes, title), summaryText(summaryRes, summary), iconLoader = icon)
            // The switch's initial state goes into the shared selected set; false adds nothing and
            // removes nothing.
            if (checked) selected += value
        }

        /**
         * Like text, but a missing summary stays null rather than empty.
         */
        private fun summaryText(resId: Int, text: CharSequence?): CharSequence? = text ?: if (resId != 0) context.getText(resId) else null

        /**
         * Adds rather than replaces, so calling it for two values selects both.
         */
        fun setSelected(value: T) { selected += value }
        fun setCurrentValue(value: T) = setSelected(value)

        /** The listener gets every selected value when the sheet closes. */
        fun setSelectionListener(skipUpdates: Boolean = true, dismissOnSelect: Boolean = false, listener: (Collection<T>) -> Unit) {
            isSkipUpdates = skipUpdates
            isDismissOnSelect = dismissOnSelect
            callback = listener
        }

        /** The listener gets the chosen option when the sheet closes. */
        fun setToggleListener(skipUpdates: Boolean = true, dismissOnSelect: Boolean = false, listener: (T) -> Unit) =
            setSelectionListener(skipUpdates, dismissOnSelect) { values -> listener(values.first()) }

        /**
         * Both use the defaults: updates skipped and the sheet kept open on select.
         */
        fun setMultiChoice(listener: (Collection<T>) -> Unit) = setSelectionListener(listener = listener)
        fun addFinalListener(listener: (Collection<T>) -> Unit) = setSelectionListener(listener = listener)
    }

    /** Calls that fill an option list sheet. */
    object Actions {
        /**
         * These only forward to the option list builder.
         */
        fun setOnOptionSelected(builder: OptionListSheet.Content.Builder, dismissOnSelect: Boolean, onSelected: (Any) -> Unit) =
            builder.setOnOptionSelected(dismissOnSelect, onSelected)

        fun addButton(builder: OptionListSheet.Content.Builder, textRes: Int, onClick: (View) -> Unit) =
            builder.addButton(textRes, onClick)
    }
}
