/*
 * Displays an ordered list of mixed rows: text rows with a badge icon, plain text rows, underlined
 * clickable rows and a live countdown row. Each Item subclass reports a viewType layout, and
 * createViewHolder maps that layout to the matching holder. Items sort by their order value, and
 * they supply isSameItem and areContentsEqual for comparing an old list against a new one. The
 * timer holder runs a coroutine in the listener's lifecycleScope and updates its text once per
 * second.
 */
package app.launcher

import android.content.Context
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import dralalio.launcher.core.LauncherCore
import dralalio.launcher.ui.ClickListener
import dralalio.launcher.util.SwitchCaseException
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.text.DecimalFormat

class ProLockedAdapter(private val host: LauncherCore, private val listener: ClickListener) : BaseItemAdapter<ProLockedAdapter.Item>(Item::class.java) {

    val context: Context = host.context

    /**
     * The viewType comes from Item.viewType, so every subclass must override it with one of these
     * four layouts; any other value, including the base item_view_pro_locked_item, throws
     * SwitchCaseException.
     */
    override fun createViewHolder(view: View, viewType: Int): ItemViewHolder<out Item> = when (viewType) {
        R.layout.item_view_pro_locked_info -> InfoViewHolder(view)
        R.layout.item_view_pro_locked_text -> TextViewHolder(view)
        R.layout.item_view_pro_locked_button -> ButtonViewHolder(view)
        R.layout.item_view_pro_locked_timer -> TimerViewHolder(view)
        else -> throw SwitchCaseException(viewType)
    }

    fun setItems(list: List<Item>) = itemList.setAll(list)

    abstract class Item(private val order: Int) : ItemList.DiffItem<Item> {

        override val viewType: Int
            get() = R.layout.item_view_pro_locked_item

        // Rows sort by ascending order; two items with the same order compare as equal.
        override fun compareTo(other: Item): Int = order.compareTo(other.order)

        // Every pair of items counts as the same item, so telling two rows apart is left to
        // areContentsEqual.
        override fun isSameItem(other: Item): Boolean = true

    }

    class InfoItem(order: Int, val text: CharSequence, val badge: BadgeType) : Item(order) {

        override fun areContentsEqual(other: Item): Boolean = other is InfoItem && other.text == text && badge == other.badge

        override val viewType: Int
            get() = R.layout.item_view_pro_locked_info

    }

    enum class BadgeType {
        BENEFIT,
        INFO,
        WIP,
    }

    class TextItem(order: Int, val text: CharSequence) : Item(order) {

        override fun areContentsEqual(other: Item): Boolean = other is TextItem && other.text == text

        override val viewType: Int
            get() = R.layout.item_view_pro_locked_text

    }

    class ButtonItem(order: Int, val text: CharSequence, val action: (View) -> Unit) : Item(order) {

        /**
         * The action lambda is not compared, so a new item that changes only its action counts as
         * unchanged content.
         */
        override fun areContentsEqual(other: Item): Boolean = other is ButtonItem && other.text == text

        override val viewType: Int
            get() = R.layout.item_view_pro_locked_button

    }

    class TimerItem(order: Int, val text: CharSequence, val icon: Drawable, val endTime: Long) : Item(order) {

        /**
         * Any two TimerItems count as equal content, whatever their text, icon or endTime.
         */
        override fun areContentsEqual(other: Item): Boolean = other is TimerItem

        override val viewType: Int
            get() = R.layout.item_view_pro_locked_timer

    }

    inner class InfoViewHolder(view: View) : ItemViewHolder<InfoItem>(view) {

        private val titleView: TextView = itemView.findViewById(R.id.title)
        private val badgeView: ImageView = itemView.findViewById(R.id.badge_view)

        override fun bind(item: InfoItem) {
            titleView.text = item.text
            val icon = when (item.badge) {
                BadgeType.BENEFIT -> R.drawable.ic_02
                BadgeType.WIP -> R.drawable.ic_52
                BadgeType.INFO -> R.drawable.ic_89
                else -> throw SwitchCaseException(item.badge)
            }
            badgeView.setImageDrawable(ContextCompat.getDrawable(context, icon))
        }

    }

    inner class TextViewHolder(view: View) : ItemViewHolder<TextItem>(view) {

        private val textView: TextView = itemView.findViewById(R.id.title)

        override fun bind(item: TextItem) {
            textView.text = item.text
        }

    }

    inner class ButtonViewHolder(view: View) : ItemViewHolder<ButtonItem>(view) {

        private val textView: TextView = itemView.findViewById(R.id.title)

        init {
            // The click handler is installed once per holder and runs the action of the item the
            // handler is given, so it needs no rebinding.
            setClickAction(itemView) { v, item ->
                item.action(v)
            }
            textView.paintFlags = textView.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        }

        override fun bind(item: ButtonItem) {
            textView.text = item.text
        }

    }

    inner class TimerViewHolder(view: View) : ItemViewHolder<TimerItem>(view) {

        private val titleView: TextView = itemView.findViewById(R.id.timer_title)
        private val timerView: TextView = itemView.findViewById(R.id.timer)
        private val iconView: ImageView = itemView.findViewById(R.id.icon_view)

        /**
         * Holds the running countdown so that the next bind can cancel it.
         */
        private var timerJob: Job? = null

        private fun startUpdateTimerJob(endTime: Long) {
            // A recycled holder may be bound again; cancelling first keeps two loops from writing
            // to the same timerView.
            timerJob?.cancel()
            // The loop lasts until the listener's lifecycle scope ends or the next bind cancels
            // it.
            timerJob = listener.lifecycleScope.launch {
                while (true) {
                    // Recomputed from the wall clock every 100 ticks, which corrects drift from
                    // counting down by one per delay; a past endTime clamps to 0.
                    var remainingTimeInSeconds = ((endTime - System.currentTimeMillis()) / 1000L).coerceAtLeast(0L)
                    repeat(100) {
                        val df = DecimalFormat("00")
                        val seconds = df.format(remainingTimeInSeconds.rem(60))
                        val minutes = df.format((remainingTimeInSeconds / 60).rem(60))
                        val hours = (remainingTimeInSeconds / 3600).rem(24)
                        val days = remainingTimeInSeconds / 86400
                        // Example: 90061 s gives days=1, hours=1, so the text is "25:01:01";
                        // 345605 s gives days=4, so the text is "04:00:00:05".
                        val timerText = if (days > 3L) {
                            """${df.format(days)}:${df.format(hours)}:$minutes:$seconds"""
                        } else {
                            """${df.format(days * 24L + hours)}:$minutes:$seconds"""
                        }
                        timerView.text = context.getString(R.string.pro_locked_expires_in, timerText)
                        // Stops only after showing zero once, so the row ends at 00:00:00 instead
                        // of going blank.
                        if (remainingTimeInSeconds == 0L) return@launch
                        delay(1000L)
                        remainingTimeInSeconds -= 1L
                    }
                }
            }
        }

        override fun bind(item: TimerItem) {
            titleView.text = item.text
            iconView.setImageDrawable(item.icon)
            // Restarting on every bind points the countdown at the newly bound item's endTime.
            startUpdateTimerJob(item.endTime)
        }

    }

}
