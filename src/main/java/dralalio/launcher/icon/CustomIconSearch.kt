/*
 * Runs a custom icon search screen whose icon loading, lookup and selection are handed to the
 * IconProvider. search() records the term and constructs an IconSearchTask with the provider's
 * search source, the current results, the previous query and the icon loader. The task's result
 * comes back through onSearchResult, which stores the query and items, publishes a copy and
 * removes the search row. onShow and onHide switch the launcher's progress indicator on and off,
 * and onHide clears both query fields so the title and the next task start without a previous
 * query.
 */
package dralalio.launcher.icon

import android.graphics.drawable.Drawable
import app.launcher.BaseIconSearch
import app.launcher.IconLoader
import app.launcher.ItemInfo
import app.launcher.ProgressController
import app.launcher.ScreenKind
import app.launcher.SearchTitle
import app.launcher.logEvent
import dralalio.launcher.core.Launcher

class CustomIconSearch(
    launcher: Launcher,
    provider: IconProvider
) :
    BaseIconSearch(launcher, ScreenKind.CUSTOM_ICON_SEARCH, arrayOf(), provider),
    IconSearchHost {

    private lateinit var results: List<CustomIconViewHolder>
    private val iconProvider: IconProvider = provider
    /**
     * Query of the last result applied; it is handed to the next task along with the current
     * results.
     */
    private var lastQuery: String? = null
    private var searchTerm: String? = null
    private val iconLoader = IconLoader(launcher)
    private val progressController: ProgressController = launcher.defaultIcon.getProgress()

    init {
        results = ArrayList()
    }

    fun search(query: String) {
        searchTerm = query
        IconSearchTask(
            owner,
            this,
            iconProvider.getSearchSource(),
            results,
            lastQuery,
            query,
            iconLoader
        )
    }

    fun onSearchResult(result: IconSearchTask.SearchResult) {
        // Ignore results that arrive after this search is no longer the active one
        if (owner.getActiveSearch() != this) return
        lastQuery = result.query
        results = result.items
        // The adapter gets a new ArrayList, separate from the results field that the next search
        // replaces.
        publishResults(ArrayList(results))
        owner.removeRow(searchItem, false)
    }

    override fun onShow() {
        super.onShow()
        progressController.setLoading(true)
        owner.getCurrentScreen().logEvent("custom_icon_search")
    }

    override fun onDataChanged(
        firstItems: List<ItemInfo?>?,
        secondItems: List<ItemInfo?>?,
        thirdItems: List<ItemInfo?>?
    ) {
    }

    override suspend fun loadIcon(position: Int): Drawable? = iconProvider.loadIcon(position)
    override fun getIcon(position: Int): Drawable? = iconProvider.getIcon(position)
    override fun bindSelection(item: IconItem) = iconProvider.bindSelection(item)

    /**
     * With no term set, for example after onHide, the title text is empty.
     */
    override fun getTitle(): SearchTitle = SearchTitle(searchTerm ?: "", true)

    override fun onHide() {
        super.onHide()
        progressController.setLoading(false)
        searchTerm = null
        lastQuery = null
    }
}
