package dralalio.launcher.scrollbar

/** The scrollbar section an item is listed under, ordered by its label. */
data class Section(val label: String) : Comparable<Section> {
    override fun compareTo(other: Section): Int = label.compareTo(other.label, ignoreCase = true)

    companion object {
        @JvmField
        val EMPTY = Section("")
    }
}

typealias ScrollbarLabel = Section
typealias ScrollbarSettings = Section
