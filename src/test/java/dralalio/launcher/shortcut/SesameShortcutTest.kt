package dralalio.launcher.shortcut

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.os.Process
import app.launcher.AppTarget
import app.launcher.ItemLoader
import app.launcher.homeComponent
import ninja.sesame.lib.bridge.v1.SesameShortcut
import ninja.sesame.lib.bridge.v1.ShortcutAction
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SesameShortcutTest {
    private fun await(done: () -> Boolean) {
        for (i in 0 until 300) { shadowOf(Looper.getMainLooper()).idle(); if (done()) return; Thread.sleep(10) }
    }

    @Test
    fun sesameShortcutIsPinnedThenUnpinned() {
        val app = homeComponent()
        val manager = app.shortcutManager
        val user = Process.myUserHandle()
        val target = AppTarget(ItemLoader(app, "com.example.mail", "com.example.mail.Main", user), user)
        val db = app.database.readableDatabase
        fun rows(sql: String) = db.rawQuery(sql, null).use { c ->
            generateSequence { if (c.moveToNext()) (0 until c.columnCount).map { c.getString(it) } else null }.toList()
        }
        manager.pinSesameShortcut(SesameShortcut("inbox", "Inbox"), target, ShortcutAction(Intent(Intent.ACTION_VIEW, Uri.parse("mail://inbox"))))
        await { manager.pinned.value != null }
        val pinned = manager.pinned.value!!
        val id = pinned.toEntity().id
        assertEquals(listOf(listOf("$id", "com.example.mail", "Inbox", "inbox", "mail://inbox", "1")),
            rows("SELECT _id, package, name, shortcut_id, intent, pinned FROM shortcuts"))

        manager.changePinnedState(pinned, true)
        await { rows("SELECT * FROM shortcut_log").size == 1 }
        assertSame(pinned, manager.pinned.value)
        manager.changePinnedState(pinned, false)
        await { manager.unpinned.value != null }
        assertEquals(ShortcutEntity(id, "Inbox", id), manager.unpinned.value)
        assertEquals(emptyList<Any>(), rows("SELECT * FROM shortcuts"))
        assertEquals(listOf("$id"), rows("SELECT _id FROM pins").flatten())
        assertEquals(listOf(listOf(null, null, "com.example.mail", "1"), listOf("$id", "Inbox", null, null), listOf(null, null, "com.example.mail", "0")),
            rows("SELECT item_id, name, package, pinned FROM shortcut_log ORDER BY _id"))
    }
}
