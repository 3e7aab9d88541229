/*
 * Adapter for a choice list where each row is a RadioButton, CheckBox or Switch, chosen by the
 * item's kind. Selection lives in the selected set of values, not in the items, so it carries
 * across submitItems as long as values stay equal. A tap goes through toggle, which updates the
 * set, rebinds every row and calls onSelect; tapping an option that is already chosen calls
 * onReselect instead.
 */
package dralalio.launcher.dialog

import android.view.ContextThemeWrapper
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.RadioButton
import android.widget.Switch
import android.text.TextUtils
import androidx.recyclerview.widget.RecyclerView
import dralalio.launcher.dialog.ChoiceDialog.ChoiceItem
import dralalio.launcher.dialog.ChoiceDialog.Kind

/** Rows of a choice list; one option is selected at a time, checkboxes and switches toggle on their own. */
class ItemAdapter<T>(items: List<ChoiceItem<T>>, private val onSelect: () -> Unit, private val onReselect: () -> Unit,
                     private val itemStyle: Int) : RecyclerView.Adapter<ItemAdapter.RowHolder>() {
    private var items: List<ChoiceItem<T>> = items.toList()
    /**
     * Seeded once from the items' isChecked flags; because it is a set, equal values collapse, and
     * any row with that value shows as checked.
     */
    private val selected = items.filter { it.isChecked }.mapTo(LinkedHashSet()) { it.value }

    /** The selected values in list order. */
    val selectedItems: Collection<T>
        get() = items.map { it.value }.filter { it in selected }

    fun submitItems(newItems: List<ChoiceItem<T>>) {
        items = newItems.toList()
        notifyDataSetChanged()
    }

    class RowHolder(val button: CompoundButton) : RecyclerView.ViewHolder(button)

    override fun getItemCount() = items.size

    /**
     * The kind's ordinal is the view type, so onCreateViewHolder maps it back through
     * Kind.values().
     */
    override fun getItemViewType(position: Int) = items[position].kind.ordinal

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RowHolder {
        val context = if (itemStyle != 0) ContextThemeWrapper(parent.context, itemStyle) else parent.context
        val button = when (Kind.values()[viewType]) {
            Kind.OPTION -> RadioButton(context)
            Kind.CHECKBOX -> CheckBox(context)
            Kind.SWITCH -> Switch(context)
        }
        val pad = (12 * context.resources.displayMetrics.density).toInt()
        button.setPadding(pad, pad, pad, pad)
        button.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return RowHolder(button)
    }

    override fun onBindViewHolder(holder: RowHolder, position: Int) {
        val item = items[position]
        holder.button.text = if (item.summary == null) item.title else TextUtils.concat(item.title, "\n", item.summary)
        holder.button.setCompoundDrawablesRelativeWithIntrinsicBounds(item.icon, null, null, null)
        // The checked state is set from the set on every bind, because a recycled button keeps its
        // old state.
        holder.button.isChecked = item.value in selected
        holder.button.setOnClickListener { toggle(item) }
    }

    private fun toggle(item: ChoiceItem<T>) {
        if (item.kind == Kind.OPTION) {
            // Tapping the option already chosen changes nothing and closes the list.
            if (item.value in selected) {
                onReselect()
                return
            }
            // Options exclude each other, so all option values are cleared before the tapped one
            // is added; e.g. with option A and checkbox C selected, tapping option B leaves {C,
            // B}.
            selected.removeAll(items.filter { it.kind == Kind.OPTION }.map { it.value })
            selected += item.value
        } else if (!selected.remove(item.value)) {
            selected += item.value
        }
        // Every row is rebound because choosing one option unchecks a different row.
        notifyDataSetChanged()
        onSelect()
    }
}
