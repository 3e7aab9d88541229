/*
 * Checks the shortcut manager against its real database, plus a concurrency property of the core's
 * lazy getters. Pinning writes rows to the shortcuts table, and re-pinning and unpinning add rows
 * to shortcut_log; unpinning also deletes the shortcut and sets its pins row to 0. Results appear
 * asynchronously, so each step waits with awaitMain until the expected value shows.
 */
package dralalio.launcher.shortcut

import android.content.Intent
import android.net.Uri
import android.os.Process
import app.launcher.*
import dralalio.launcher.core.LauncherCore
import ninja.sesame.lib.bridge.v1.SesameShortcut
import ninja.sesame.lib.bridge.v1.ShortcutAction
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.CyclicBarrier
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class SesameShortcutTest {
    @Test
    fun sesameShortcutIsPinnedThenUnpinned() {
        val app = homeComponent()
        val manager = app.shortcutManager
        val user = Process.myUserHandle()
        val target = AppTarget(ItemLoader(app, "com.example.mail", "com.example.mail.Main", user), user)
        manager.pinSesameShortcut(SesameShortcut("inbox", "Inbox"), target, ShortcutAction(Intent(Intent.ACTION_VIEW, Uri.parse("mail://inbox"))))
        awaitMain(true) { manager.pinned.value != null }
        val pinned = manager.pinned.value!!
        val id = pinned.toEntity().id
        // One row: id, package, label, shortcut id, intent URI and pinned 1.
        assertEquals(listOf(listOf("$id", "com.example.mail", "Inbox", "inbox", "mail://inbox", "1")),
            app.rows("SELECT _id, package, name, shortcut_id, intent, pinned FROM shortcuts"))

        manager.changePinnedState(pinned, true)
        awaitMain(1) { app.rows("SELECT * FROM shortcut_log").size }
        // Pinning again logs a row but keeps the same pinned instance.
        assertSame(pinned, manager.pinned.value)
        manager.changePinnedState(pinned, false)
        awaitMain(ShortcutEntity(id, "Inbox", id)) { manager.unpinned.value }
        assertEquals(emptyList<Any>(), app.rows("SELECT * FROM shortcuts"))
        assertEquals(listOf(listOf("$id", "0")), app.rows("SELECT _id, pinned FROM pins"))
        // The log holds three rows: a package-level pin, an item row with the name, and a
        // package-level unpin.
        assertEquals(listOf(listOf(null, null, "com.example.mail", "1"), listOf("$id", "Inbox", null, null), listOf(null, null, "com.example.mail", "0")),
            app.rows("SELECT item_id, name, package, pinned FROM shortcut_log ORDER BY _id"))
    }

    @Test
    fun theGettersThatTasksCallMakeOneInstanceAcrossThreads() {
        // Repeated 20 times because a race need not show on every run; the barrier releases all
        // six threads together, and each getter must give one instance across them.
        repeat(20) {
            val core = LauncherCore(RuntimeEnvironment.getApplication())
            val barrier = CyclicBarrier(6)
            val seen = ConcurrentLinkedQueue<List<Any>>()
            List(6) { thread { barrier.await(); seen += listOf(core.database, core.users, core.iconStorage) } }.forEach { it.join() }
            assertEquals(listOf(1, 1, 1), (0..2).map { i -> seen.map { it[i] }.toSet().size })
        }
    }
}
