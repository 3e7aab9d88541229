package dralalio.launcher.widget

import android.os.UserHandle

/** A stored widget row: its provider, ids, labels, saved size and flags. */
data class ShortcutRequest(
    val id: Int,
    val widgetId: Int,
    val packageName: String,
    val className: String,
    val user: UserHandle?,
    val position: String,
    val pageId: String,
    val widthPercent: Int = 100,
    val heightDp: Int = 0,
    val flags: Int = 0,
    val resizeMode: Int = 0,
)
