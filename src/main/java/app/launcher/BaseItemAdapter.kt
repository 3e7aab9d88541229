package app.launcher

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/** An adapter over a sorted [ItemList]; each item's viewType is the layout its holder inflates. */
abstract class BaseItemAdapter<T : ItemList.DiffItem<T>>(itemClass: Class<T>) : RecyclerView.Adapter<ItemViewHolder<out T>>() {
    val itemList = ItemList(itemClass, this)

    abstract fun createViewHolder(view: View, viewType: Int): ItemViewHolder<out T>

    override fun getItemCount() = itemList.size

    override fun getItemViewType(position: Int) = itemList[position].viewType

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder<out T> =
        createViewHolder(LayoutInflater.from(parent.context).inflate(viewType, parent, false), viewType)

    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: ItemViewHolder<out T>, position: Int) {
        (holder as ItemViewHolder<T>).bindItem(itemList[position])
    }
}

/** Holds one row's views and the item bound to them. */
abstract class ItemViewHolder<T>(view: View) : RecyclerView.ViewHolder(view) {
    private var item: T? = null

    fun bindItem(item: T) {
        this.item = item
        bind(item)
    }

    abstract fun bind(item: T)

    /** Clicks on [view] go to the item bound at click time. */
    fun setClickAction(view: View, action: (View, T) -> Unit) {
        view.setOnClickListener { v -> item?.let { action(v, it) } }
    }
}
