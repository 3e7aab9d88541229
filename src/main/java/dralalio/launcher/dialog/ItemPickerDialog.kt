/*
 * Shows a ChoiceDialog as a sheet, with an optional icon and a RecyclerView bound to an
 * ItemAdapter. Choices are submitted once the opening animation ends. When the sheet is dismissed,
 * the adapter's selected items go to the dialog callback unless updates are still being skipped.
 */
package dralalio.launcher.dialog

import android.view.View
import android.widget.ImageView
import dralalio.launcher.R

class ItemPickerDialog<ItemId>(host: DialogHost, choice: ChoiceDialog<ItemId>)
    : BaseItemDialog<ChoiceDialog<ItemId>>(host, choice, choice.listContainer, choice.styleRes) {

    /**
     * Starts from the choice's flag, and any selection clears it, so the callback then fires on
     * dismissal.
     */
    private var skipUpdates = choice.isSkipUpdates
    private val iconView = sheetView.findViewById<ImageView>(R.id.dialog_icon)
    private val adapter = ItemAdapter(choice.items,
            onSelect = {
                skipUpdates = false
                if (choice.isDismissOnSelect) hideSheet()
            },
            onReselect = { hideSheet() },
            itemStyle)

    init {
        if (choice.icon != null) {
            iconView.visibility = View.VISIBLE
            // Clearing the tint shows the drawable in its own colors.
            if (!choice.isIconTinted) iconView.imageTintList = null
            iconView.setImageDrawable(choice.icon)
        }
        else {
            iconView.visibility = View.GONE
        }
        recyclerView.adapter = adapter
    }

    override fun onAnimationEnd() {
        super.onAnimationEnd()
        // Runs after the base class drops the hardware layers. An empty choices list leaves the
        // adapter as built from choice.items.
        if (dialog.choices.isNotEmpty()) {
            adapter.submitItems(dialog.choices)
        }
    }

    override fun onDismissed() {
        super.onDismissed()
        // A null callback is skipped by the safe call.
        if (!skipUpdates) {
            dialog.callback?.invoke(adapter.selectedItems)
        }
    }
}
