package dralalio.launcher.icon

import app.launcher.IconLoader
import app.launcher.SearchOwner

/**
 * Finds the icons whose name contains the query, off the main thread, and hands them to the search.
 * When the query only extends the last one, just the last results are searched again; rows for icons
 * that were already shown are reused.
 */
class IconSearchTask(
        owner: SearchOwner,
        search: CustomIconSearch,
        source: List<IconItem>,
        previous: List<CustomIconViewHolder>,
        lastQuery: String?,
        query: String,
        iconLoader: IconLoader
) {
    class SearchResult(val query: String, val items: List<CustomIconViewHolder>)

    init {
        iconLoader.run({
            val known = previous.associateBy { it.item }
            val candidates = if (lastQuery != null && query.startsWith(lastQuery)) previous.map { it.item } else source
            candidates.filter { it.title.contains(query, ignoreCase = true) }
                    .map { known[it] ?: CustomIconViewHolder(owner.launcher, search, it) }
        }) { items -> search.onSearchResult(SearchResult(query, items)) }
    }
}
