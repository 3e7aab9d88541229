package dralalio.launcher.icon

/** The source of the icons a custom icon search looks through, e.g. an icon pack. */
interface IconProvider : IconSearchHost {
    /** Every icon that can be found. */
    fun getSearchSource(): List<IconItem>
}
