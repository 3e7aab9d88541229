/*
 * Shows a stack of settings pages in a RecyclerView, binding only the items of the page on top.
 * Each item points back to the adapter only while its page is on top. Opening a page pushes it and
 * detaches the items of the page below. goBack pops the top page and pushes its parent again
 * through show, which reattaches its items and refreshes. Rows are built in code by ViewHolder,
 * and each item binds itself and handles its own clicks.
 */
package app.launcher

import android.content.SharedPreferences
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView

/** Shows the rows of one settings page; opening a sub-page pushes it, goBack() returns to its parent. */
class SettingsAdapter(val prefs: SharedPreferences, root: SettingsPage) :
    RecyclerView.Adapter<SettingsAdapter.ViewHolder>() {
    /**
     * The last element is the page shown. The root sits at the bottom, and goBack never pops it.
     */
    private val stack = ArrayDeque<SettingsPage>()
    /** Called with the page now shown. */
    var onScreenChanged: ((SettingsPage) -> Unit)? = null

    init { show(root) }

    val currentScreen get() = stack.last()

    fun openScreen(screen: SettingsPage) = show(screen)

    /** Shows the parent page; false when the first page is already shown. */
    fun goBack(): Boolean {
        if (stack.size <= 1) return false
        stack.removeLast().items.forEach { it.adapter = null }
        // The parent is popped and pushed back so show() reattaches its items and notifies the
        // listener. For example, [root, A, B] becomes [root, A].
        show(stack.removeLast())
        return true
    }

    private fun show(screen: SettingsPage) {
        stack.lastOrNull()?.items?.forEach { it.adapter = null }
        stack.addLast(screen)
        screen.items.forEach { it.adapter = this }
        notifyDataSetChanged()
        onScreenChanged?.invoke(screen)
    }

    fun notifyItemChanged(entry: SettingsItem) {
        // Only the page now shown is searched, so an item on any other page is ignored.
        val position = currentScreen.items.indexOf(entry)
        if (position >= 0) notifyItemChanged(position)
    }

    override fun getItemCount() = currentScreen.items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(parent, this)

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val entry = currentScreen.items[position]
        entry.bind(holder)
        // The listener is set again on each bind, so a recycled holder runs the click of the entry
        // it now shows.
        holder.itemView.setOnClickListener { entry.performClick(holder) }
    }

    /** A row made in code: icon, title over summary, and a switch. */
    class ViewHolder(parent: ViewGroup, val adapter: SettingsAdapter) :
        RecyclerView.ViewHolder(LinearLayout(parent.context)) {
        val prefs get() = adapter.prefs
        val icon = ImageView(parent.context)
        val title = TextView(parent.context)
        val summary = TextView(parent.context)
        /**
         * Clicks go to the row's listener, so the switch takes no touches or focus itself.
         */
        val switch = SwitchCompat(parent.context).apply { isClickable = false; isFocusable = false }

        init {
            // This is 16dp in px, and the icon is a square 1.5 times this size. At density 2 that
            // is 32 px padding and a 48 px icon.
            val padding = (16 * parent.resources.displayMetrics.density).toInt()
            (itemView as LinearLayout).apply {
                layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                gravity = Gravity.CENTER_VERTICAL
                setPadding(padding, padding, padding, padding)
                addView(icon, LinearLayout.LayoutParams(padding * 3 / 2, padding * 3 / 2).apply { marginEnd = padding })
                addView(LinearLayout(context).apply {
                    orientation = LinearLayout.VERTICAL
                    addView(title)
                    addView(summary)
                }, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
                addView(switch)
            }
        }
    }
}
