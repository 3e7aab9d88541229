/*
 * Binds an ItemInfo to a text view holder in the list adapter, showing its title and image. When
 * the item is bound to a view, it also runs the item's action.
 */
package app.launcher

import android.view.View
import dralalio.launcher.core.ItemAdapter
import dralalio.launcher.scrollbar.ScrollbarSettings

class ScrollbarItem(
    adapter: ItemAdapter,
    position: Int = 0,
    override val dataSource: ItemInfo,
    id: Long = ItemIdGenerator.generateId(dataSource),
    override val scrollbarState: ScrollbarSettings = dataSource.group,
): BaseItem(adapter, position, id), ItemBinder {

	/**
	 * Starts at 4 until setViewType replaces it.
	 */
	private var viewType: Int = 4

    override fun bindViewHolder(holder: ItemViewAdapter.ViewHolder) {
        // Any other holder type throws IllegalArgumentException.
        require(holder is TextViewHolder)
        // If bit 2 of bindFlags is set, the title is blanked. For example, flags 6 gives 6 and 2 =
        // 2, so the text is empty.
        holder.textView.text = if ((bindFlags and 2) == 2) ""
            else dataSource.titleText
        dataSource.setImageAsync(holder)
    }

	override fun getViewType(): Int = viewType

	override fun setViewType(viewType: Int) {
		this.viewType = viewType
	}

	override fun toString(): String = "BBPvwTSzdfsHSH0(JBPvwTSzdfs=" + dataSource + ")"

    override fun bindItem(viewHolder: ItemViewAdapter.ViewHolder, view: View) {
        // Base binding runs before the item's action is given the owner, the view and this item.
        super.bindItem(viewHolder, view)
    	dataSource.performAction(owner(), view, this)
    }

}
