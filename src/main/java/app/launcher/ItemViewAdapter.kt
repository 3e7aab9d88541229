package app.launcher

import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import dralalio.launcher.core.Launcher
import dralalio.launcher.scrollbar.ScrollbarSettings
import kotlinx.coroutines.Job

/** Lists [BaseItem]s of [launcher]; a tap on a row goes to its item. */
class ItemViewAdapter(val launcher: Launcher) : RecyclerView.Adapter<ItemViewAdapter.ViewHolder>() {
    private var items: List<BaseItem> = emptyList()

    open class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    fun submitItems(list: List<BaseItem>) {
        items = list.toList()
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun getItemId(position: Int) = items[position].id

    override fun getItemViewType(position: Int) = items[position].getViewType()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder = TextViewHolder(TextView(parent.context))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        item.position = position
        (item as? ItemBinder)?.bindViewHolder(holder)
        holder.itemView.setOnClickListener { view -> item.bindItem(holder, view) }
    }
}

/** A row holding one text view; the item's icon shows at its start. */
class TextViewHolder(val textView: TextView) : ItemViewAdapter.ViewHolder(textView), ImageTarget {
    private var job: Job? = null

    override fun setIcon(icon: Drawable?) {
        textView.setCompoundDrawablesRelativeWithIntrinsicBounds(icon, null, null, null)
    }

    override fun setJob(job: Job) {
        this.job?.cancel()
        this.job = job
    }
}

/** A row of an [ItemViewAdapter], with its position, stable id and bind flags. */
abstract class BaseItem(private val adapter: ItemViewAdapter, var position: Int, val id: Long) {
    /** Bit 2 set: the title is left blank when bound. */
    var bindFlags: Int = 0

    abstract fun getViewType(): Int
    abstract fun setViewType(viewType: Int)

    fun owner(): Launcher = adapter.launcher

    /** Called when the row's view is tapped; marks it as the picked row. */
    open fun bindItem(viewHolder: ItemViewAdapter.ViewHolder, view: View) {
        view.isActivated = true
    }
}

/** An item that shows a list item's data in a holder. */
interface ItemBinder {
    val dataSource: ItemInfo
    val scrollbarState: ScrollbarSettings
    fun bindViewHolder(holder: ItemViewAdapter.ViewHolder)
}

/** Gives each distinct item key its own stable id. */
object ItemIdGenerator {
    private val ids = HashMap<ItemKey, Long>()

    @Synchronized
    fun generateId(item: ItemInfo): Long = ids.getOrPut(item.getData()) { ids.size.toLong() }
}
