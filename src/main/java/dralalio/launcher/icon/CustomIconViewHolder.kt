/*
 * Binds one IconItem as an icon row. The title is formatted once and reused. The icon comes from
 * the host, and if the view does not already show it, it is loaded in a coroutine whose job is
 * given to the view. Selecting the row passes the item to the host.
 */
package dralalio.launcher.icon

import android.view.View
import app.launcher.BaseItemHolder
import app.launcher.IconItemView
import app.launcher.ItemAdapter
import dralalio.launcher.core.Launcher
import dralalio.launcher.util.LazyUtil
import dralalio.launcher.util.TextFormatter
import java.lang.ref.WeakReference
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class CustomIconViewHolder(
    launcher: Launcher,
    private val host: IconSearchHost,
    private val iconItem: IconItem
) :
    BaseItemHolder(launcher, ItemAdapter.ICON_ROW) {

    /**
     * Formatting runs only on first access, through titleText, so later binds reuse the same text.
     */
    private val titleLazy = LazyUtil.lazy { TextFormatter.format(item.title, false) }
    val item: IconItem
        get() = iconItem

    private val titleText: CharSequence by titleLazy


    override fun onBindViewHolderInternal(holder: ItemAdapter.ItemHolder) {
        require(holder is IconItemView)
        val icon = host.getIcon(item.position)
        holder.getTitleView().text = titleText
        // When the view already shows this icon, no load job is started.
        if (holder.isIconSet(icon))
            return

        // The coroutine holds the view only weakly, so a view that is gone by the time loading
        // ends is skipped.
        val viewRef = WeakReference(holder)

        // Load the icon asynchronously; the view may be recycled before it finishes
        holder.setLoadJob(scope.launch {
            val loadedIcon = host.loadIcon(item.position)
            // A null load result, or a coroutine cancelled during the load, leaves the view's icon
            // unchanged.
            if (loadedIcon != null && isActive) {
                viewRef.get()?.setIcon(loadedIcon)
            }
        })
    }

    override fun onItemSelected(holder: ItemAdapter.ItemHolder, view: View) {
        super.onItemSelected(holder, view)
        host.bindSelection(this.item)
    }
}
