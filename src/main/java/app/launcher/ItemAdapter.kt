package app.launcher

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import dralalio.launcher.R

/**
 * Lists launcher rows; each row binds a holder of the layout its viewType names ([ICON_ROW]: an icon
 * row in an [IconItemView]) and reacts when picked.
 */
class ItemAdapter(private val createHolder: (View, Int) -> ItemHolder =
        { view, type -> if (type == ICON_ROW) IconItemView(view) else ItemHolder(view) }) :
        RecyclerView.Adapter<ItemAdapter.ItemHolder>() {
    private var rows: List<BaseItemHolder> = emptyList()

    open class ItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    fun submitRows(list: List<BaseItemHolder>) {
        rows = list.toList()
        notifyDataSetChanged()
    }

    override fun getItemCount() = rows.size

    override fun getItemViewType(position: Int) = rows[position].viewType

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder =
        createHolder(LayoutInflater.from(parent.context).inflate(if (viewType == ICON_ROW) R.layout.item_view_icon else viewType, parent, false), viewType)

    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        val row = rows[position]
        row.onBindViewHolderInternal(holder)
        holder.itemView.setOnClickListener { view -> row.onItemSelected(holder, view) }
    }

    companion object {
        /** The view type of custom icon search rows. */
        const val ICON_ROW = 15
    }
}
