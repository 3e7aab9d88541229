package app.launcher

/** Identity of a stored item: its id and its item type. */
data class ItemKey(val id: Int, val type: Int) {
    /** The key the item's rows are stored under. */
    val key: String
        get() = "$type:$id"

    /** Throws if the item has no valid id yet. */
    fun check() = kotlin.check(id >= 0) { "Invalid item id: $id" }
}

typealias ItemData = ItemKey
