/*
 * Keeps pinned shortcuts in the shortcuts table, keyed by package, class name, user serial and
 * name. Items are written with addShortcut, found again with findId to learn the row id, read back
 * with findItem, then updated or removed by that id; package changes update or delete every row of
 * a package and user.
 */
package dralalio.launcher.shortcut

import android.database.Cursor
import android.database.sqlite.SQLiteOpenHelper
import app.launcher.ItemLoader
import app.launcher.PackageUser
import dralalio.launcher.core.LauncherCore

/** The shortcuts pinned to the launcher, one row each. */
class ShortcutStore(private val core: LauncherCore, private val helper: SQLiteOpenHelper) {

    /**
     * A null user maps to -1, the same value written and queried, so rows without a user still
     * match.
     */
    private fun serial(loader: ItemLoader): Long = loader.user?.let { core.users.serialNumber(it) } ?: -1L

    fun addShortcut(item: PinnedShortcut) {
        // The state column is left at its default 0, STATE_ACTIVE.
        helper.writableDatabase.execSQL(
            "INSERT INTO shortcuts (package, class_name, user, name, shortcut_id, intent, pinned) VALUES (?, ?, ?, ?, ?, ?, ?)",
            arrayOf<Any?>(item.itemLoader.packageName, item.itemLoader.className.orEmpty(), serial(item.itemLoader),
                item.name, item.shortcutId, item.intent, if (item.pinned) 1 else 0)
        )
    }

    /** The newest row id of the shortcut named name of loader's app and user. */
    fun findId(loader: ItemLoader, name: String): Long? {
        // AUTOINCREMENT ids only grow, so descending order with LIMIT 1 returns the latest row
        // when the same name was added twice; no match gives null.
        helper.readableDatabase.rawQuery(
            "SELECT _id FROM shortcuts WHERE package = ? AND class_name = ? AND user = ? AND name = ? ORDER BY _id DESC LIMIT 1",
            arrayOf(loader.packageName, loader.className.orEmpty(), serial(loader).toString(), name)
        ).use { return if (it.moveToFirst()) it.getLong(0) else null }
    }

    fun findItem(id: Long): PinnedShortcut? {
        helper.readableDatabase.rawQuery(
            "SELECT _id, package, class_name, user, name, shortcut_id, intent, pinned FROM shortcuts WHERE _id = ?",
            arrayOf(id.toString())
        ).use { return if (it.moveToFirst()) read(it) else null }
    }

    private fun read(c: Cursor): PinnedShortcut {
        // Column numbers follow the SELECT in findItem; an empty class name is read back as null,
        // the reverse of orEmpty in addShortcut.
        val loader = ItemLoader(core, c.getString(1), c.getString(2).ifEmpty { null }, core.users.getUser(c.getLong(3)))
        // Only 1 in pinned reads as true.
        return PinnedShortcut(loader, c.getString(4), c.getString(5), c.getString(6), c.getInt(7) == 1, c.getLong(0))
    }

    fun updateItem(item: PinnedShortcut) {
        // Package, class name and user stay as stored; only these four columns change.
        helper.writableDatabase.execSQL(
            "UPDATE shortcuts SET name = ?, shortcut_id = ?, intent = ?, pinned = ? WHERE _id = ?",
            arrayOf<Any?>(item.name, item.shortcutId, item.intent, if (item.pinned) 1 else 0, item.id)
        )
    }

    fun removeItem(id: Long) {
        helper.writableDatabase.execSQL("DELETE FROM shortcuts WHERE _id = ?", arrayOf<Any>(id))
    }

    /** Marks the shortcuts of a package as shown (STATE_ACTIVE), disabled or hidden. */
    fun setState(change: PackageUser, state: Int) {
        helper.writableDatabase.execSQL(
            "UPDATE shortcuts SET state = ? WHERE package = ? AND user = ?",
            arrayOf<Any>(state, change.packageName, change.userSerial)
        )
    }

    fun removePackage(change: PackageUser) {
        helper.writableDatabase.execSQL(
            "DELETE FROM shortcuts WHERE package = ? AND user = ?", arrayOf<Any>(change.packageName, change.userSerial)
        )
    }

    /** Every package and user that has shortcuts here. */
    fun getPackages(): List<PackageUser> {
        // DISTINCT gives each package and user pair once, however many rows it has.
        helper.readableDatabase.rawQuery("SELECT DISTINCT package, user FROM shortcuts", null).use {
            val result = ArrayList<PackageUser>()
            while (it.moveToNext()) result.add(PackageUser(it.getString(0), it.getLong(1)))
            return result
        }
    }

    companion object {
        /**
         * The values setState writes into the state column.
         */
        const val STATE_ACTIVE = 0
        const val STATE_DISABLED = 1
        const val STATE_HIDDEN = 2
        const val CREATE = "CREATE TABLE shortcuts (_id INTEGER PRIMARY KEY AUTOINCREMENT, package TEXT NOT NULL, " +
            "class_name TEXT NOT NULL, user INTEGER NOT NULL, name TEXT NOT NULL, shortcut_id TEXT, intent TEXT, " +
            "pinned INTEGER NOT NULL DEFAULT 0, state INTEGER NOT NULL DEFAULT 0)"
    }
}
