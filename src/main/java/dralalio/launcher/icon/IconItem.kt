package dralalio.launcher.icon

/** One icon of the provider's list: its index there and its name. */
data class IconItem(val position: Int, val title: String)
