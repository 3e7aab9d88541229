package app.launcher

import android.view.View
import dralalio.launcher.core.Launcher
import kotlinx.coroutines.CoroutineScope

/** One row of a launcher list: binds its view holder and reacts when picked. */
abstract class BaseItemHolder(val launcher: Launcher, val viewType: Int) {
    /** Work started for a row lives as long as the launcher. */
    val scope: CoroutineScope get() = launcher

    abstract fun onBindViewHolderInternal(holder: ItemAdapter.ItemHolder)

    /** Marks the row's view as the picked one. */
    open fun onItemSelected(holder: ItemAdapter.ItemHolder, view: View) {
        holder.itemView.isActivated = true
    }
}
