package app.launcher

import androidx.lifecycle.MutableLiveData
import dralalio.launcher.core.Launcher

/** Holds the one search screen that is showing and the rows it shows. */
class SearchOwner(val launcher: Launcher) {
    private var active: BaseIconSearch? = null
    val rows = MutableLiveData<List<Any>>(emptyList())
    /** Whether the last change of [rows] should be animated. */
    var animateChanges = false
        private set

    /** The search now showing, if any. */
    fun getActiveSearch(): BaseIconSearch? = active

    fun getCurrentScreen(): BaseIconSearch = checkNotNull(active) { "No search is showing" }

    fun show(search: BaseIconSearch, items: List<Any>) {
        if (active !== search) active?.onHide()
        active = search
        setRows(items, true)
    }

    fun publish(search: BaseIconSearch, items: List<Any>) {
        if (active === search) setRows(items, true)
    }

    fun hide(search: BaseIconSearch) {
        if (active !== search) return
        active = null
        setRows(emptyList(), true)
    }

    /** Takes [item] out of the rows. */
    fun removeRow(item: Any, animate: Boolean) {
        setRows(rows.value.orEmpty().filter { it !== item }, animate)
    }

    private fun setRows(items: List<Any>, animate: Boolean) {
        animateChanges = animate
        rows.value = items
    }
}
