package dralalio.launcher.icon

/** An installed icon pack ("~dots~" stands for the built-in dots style). */
data class IconPack(val packageName: String, val label: String)

typealias IconPackSource = IconPack
