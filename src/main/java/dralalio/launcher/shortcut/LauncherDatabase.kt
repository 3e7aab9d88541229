/*
 * Opens launcher.db at version 1 and creates the shortcut, pin-log, pin and widget tables on first
 * open; the stores and DAOs below share this helper.
 */
package dralalio.launcher.shortcut

import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import dralalio.launcher.core.LauncherCore
import dralalio.launcher.widget.WidgetDao

/** The app's SQLite database: pinned shortcuts, their pin log and pin states, and widget sizes. */
class LauncherDatabase(core: LauncherCore) : SQLiteOpenHelper(core.context, "launcher.db", null, 1) {
    val shortcutStore = ShortcutStore(core, this)
    val widgetDao = WidgetDao(this)
    private val shortcutDao = ShortcutDao(core, this)
    private val pinDao = PinDao(this)

    fun shortcutDao() = shortcutDao
    fun pinDao() = pinDao

    /**
     * Runs only when the database file does not exist yet, one CREATE statement per table.
     */
    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(ShortcutStore.CREATE)
        db.execSQL(ShortcutDao.CREATE)
        db.execSQL(PinDao.CREATE)
        db.execSQL(WidgetDao.CREATE)
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
    }
}
