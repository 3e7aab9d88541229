package app.launcher

import dralalio.launcher.core.Launcher
import dralalio.launcher.icon.IconProvider

/** A search screen of the launcher, shown through the launcher's [SearchOwner]. */
abstract class BaseIconSearch(
        val launcher: Launcher,
        val kind: ScreenKind,
        private val initialItems: Array<ItemInfo>,
        val provider: IconProvider
) {
    val owner: SearchOwner = launcher.searchOwner
    /** The row shown from onShow until the first results arrive. */
    val searchItem = SearchTitle("", false)

    open fun onShow() {
        owner.show(this, listOf(searchItem) + initialItems)
    }

    open fun onHide() {
        owner.hide(this)
    }

    /** Shows [items], after the search row while that is still shown. */
    protected fun publishResults(items: List<Any>) {
        owner.publish(this, owner.rows.value.orEmpty().filter { it === searchItem } + items)
    }

    abstract fun onDataChanged(firstItems: List<ItemInfo?>?, secondItems: List<ItemInfo?>?, thirdItems: List<ItemInfo?>?)

    abstract fun getTitle(): SearchTitle
}

fun BaseIconSearch.logEvent(event: String) = launcher.analytics.logEvent(event)
