/*
 * Names each screen kind as a constant, with NONE declared first and therefore at ordinal 0.
 */
package app.launcher

enum class ScreenKind {
    NONE,
    HOME,
    ALL,
    BLACKLIST,
    SEARCH,
    ADD_TO_FAVORITES,
    BLACKLIST_ADD,
    FAB,
    CUSTOM_ICON,
    CUSTOM_ICON_SEARCH,
    WIDGET_PREVIEW_PRIMARY,
    WIDGET_PREVIEW_SECONDARY,
    SHORTCUT_PREVIEW,
    ADD_ACTIONS,
    MEDIA,
    LEISURE,
    CONTEXTUAL_APP_SELECTION,
}
