package app.launcher

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SortedList
import androidx.recyclerview.widget.SortedListAdapterCallback

/** The sorted items of an adapter; changes are told to the adapter item by item. */
class ItemList<T : ItemList.DiffItem<T>>(itemClass: Class<T>, adapter: RecyclerView.Adapter<*>) {
    /** An item that sorts itself and tells whether another is the same item or looks the same. */
    interface DiffItem<T> : Comparable<T> {
        val viewType: Int
        fun isSameItem(other: T): Boolean
        fun areContentsEqual(other: T): Boolean
    }

    private val items = SortedList(itemClass, object : SortedListAdapterCallback<T>(adapter) {
        override fun compare(o1: T, o2: T) = o1.compareTo(o2)
        override fun areContentsTheSame(oldItem: T, newItem: T) = oldItem.areContentsEqual(newItem)
        override fun areItemsTheSame(item1: T, item2: T) = item1.isSameItem(item2)
    })

    val size: Int
        get() = items.size()

    operator fun get(index: Int): T = items.get(index)

    fun setAll(list: List<T>) = items.replaceAll(list)
}
