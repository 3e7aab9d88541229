package dralalio.launcher.util

/** Whether the wallpaper scrolls with the launcher; the picker is told so. */
object WallpaperOffsets {
    @JvmStatic
    var isOffsetEnabled: Boolean = false
}
