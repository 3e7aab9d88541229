/*
 * Appends rows to the shortcut_log table, either an item's id and name or an app's package, class,
 * user serial and pinned flag, and upserts pinned states into the pins table by row id.
 */
package dralalio.launcher.shortcut

import android.database.sqlite.SQLiteOpenHelper
import android.os.UserHandle
import app.launcher.ItemLoader
import dralalio.launcher.core.LauncherCore

/** The log of pin changes: items leaving the store and pinned states saved per app and user. */
class ShortcutDao(private val core: LauncherCore, private val helper: SQLiteOpenHelper) {
    /**
     * Leaves the package, class, user and pinned columns null.
     */
    fun insert(itemId: Long, name: String) {
        helper.writableDatabase.execSQL(
            "INSERT INTO shortcut_log (item_id, name) VALUES (?, ?)", arrayOf<Any>(itemId, name)
        )
    }

    /**
     * A null class name is stored as an empty string and a null user as -1; pinned becomes 1 or 0.
     */
    fun save(loader: ItemLoader, user: UserHandle?, pinned: Boolean) {
        helper.writableDatabase.execSQL(
            "INSERT INTO shortcut_log (package, class_name, user, pinned) VALUES (?, ?, ?, ?)",
            arrayOf<Any>(loader.packageName, loader.className.orEmpty(), user?.let { core.users.serialNumber(it) } ?: -1L,
                if (pinned) 1 else 0)
        )
    }

    companion object {
        const val CREATE = "CREATE TABLE shortcut_log (_id INTEGER PRIMARY KEY AUTOINCREMENT, item_id INTEGER, name TEXT, " +
            "package TEXT, class_name TEXT, user INTEGER, pinned INTEGER)"
    }
}

/** Pinned state of store rows, by row id. */
class PinDao(private val helper: SQLiteOpenHelper) {
    /**
     * INSERT OR REPLACE keeps one row per rowId: a second call for the same id overwrites its
     * pinned value.
     */
    fun update(rowId: Long, pinned: Int) {
        helper.writableDatabase.execSQL(
            "INSERT OR REPLACE INTO pins (_id, pinned) VALUES (?, ?)", arrayOf<Any>(rowId, pinned)
        )
    }

    companion object {
        const val CREATE = "CREATE TABLE pins (_id INTEGER PRIMARY KEY, pinned INTEGER NOT NULL)"
    }
}
