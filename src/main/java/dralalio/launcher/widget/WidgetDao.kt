/*
 * Keeps each widget item's saved size and flags in one SQLite table keyed by item key, which
 * CREATE makes. Each update first inserts a row holding only the column defaults, then overwrites
 * just its own columns. Size and flags can therefore be saved in either order without losing the
 * other.
 */
package dralalio.launcher.widget

import android.database.sqlite.SQLiteOpenHelper

/** Saved size and flags of the widget items, by item key. */
class WidgetDao(private val helper: SQLiteOpenHelper) {
    fun updateSize(key: String, widthPercent: Int, heightDp: Int) {
        val db = helper.writableDatabase
        db.execSQL("INSERT OR IGNORE INTO widgets (item_key) VALUES (?)", arrayOf<Any>(key))
        db.execSQL("UPDATE widgets SET width_percent = ?, height_dp = ? WHERE item_key = ?", arrayOf<Any>(widthPercent, heightDp, key))
    }

    fun updateFlags(key: String, flags: Int) {
        val db = helper.writableDatabase
        db.execSQL("INSERT OR IGNORE INTO widgets (item_key) VALUES (?)", arrayOf<Any>(key))
        db.execSQL("UPDATE widgets SET flags = ? WHERE item_key = ?", arrayOf<Any>(flags, key))
    }

    /** [request] with the size and flags saved under [key], when there are any. */
    fun restore(key: String, request: ShortcutRequest): ShortcutRequest =
        helper.readableDatabase.rawQuery("SELECT width_percent, height_dp, flags FROM widgets WHERE item_key = ?", arrayOf(key)).use {
            // With no saved row the request is returned unchanged. With a row, all three values
            // replace the request's, including defaults that only the other update wrote.
            if (it.moveToFirst()) request.copy(widthPercent = it.getInt(0), heightDp = it.getInt(1), flags = it.getInt(2)) else request
        }

    companion object {
        const val CREATE = "CREATE TABLE widgets (item_key TEXT PRIMARY KEY, width_percent INTEGER NOT NULL DEFAULT 100, " +
            "height_dp INTEGER NOT NULL DEFAULT 0, flags INTEGER NOT NULL DEFAULT 0)"
    }
}
