/*
 * Tests the shortcut controller against a LauncherApps shadow. The shadow widens every shortcut
 * query to dynamic plus pinned and throws a chosen failure from shortcut and app-details starts.
 * It can also hold activity-list queries made off the main looper on a latch. Shared helpers build
 * a shown home and return its core, extract the shadow, idle the main looper while other threads
 * finish, and read query rows as strings. The tests cover querying, pinning, starting and its
 * failures, the batching of change events, and how package callbacks set stored shortcut states.
 */
package app.launcher

import android.content.*
import android.content.pm.*
import android.content.pm.LauncherApps.ShortcutQuery
import android.graphics.Rect
import android.os.*
import dralalio.launcher.core.LauncherCore
import dralalio.launcher.installApp
import dralalio.launcher.shortcut.PinnedShortcut
import dralalio.launcher.ui.HomeActivity
import dralalio.launcher.ui.appComponent
import dralalio.launcher.util.ChangeSet
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.*
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.*
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit.MILLISECONDS

/** Robolectric answers only dynamic-plus-pinned queries (it keeps no kinds), so all ask that; starts throw [failure]. */
@Implements(LauncherApps::class)
class StartingLauncherApps : ShadowLauncherApps() {
    /**
     * Overwrites the caller's query flags, so every query returns both dynamic and pinned
     * shortcuts.
     */
    @Implementation
    override fun getShortcuts(query: ShortcutQuery, user: UserHandle): List<ShortcutInfo>? =
        super.getShortcuts(query.apply { setQueryFlags(ShortcutQuery.FLAG_MATCH_DYNAMIC or ShortcutQuery.FLAG_MATCH_PINNED) }, user)

    /**
     * A set failure is thrown from the start; with none, the start does nothing.
     */
    @Implementation
    override fun startShortcut(packageName: String, id: String, bounds: Rect?, opts: Bundle?, user: UserHandle) { failure?.let { throw it } }

    @Implementation
    override fun startAppDetailsActivity(c: ComponentName?, user: UserHandle?, bounds: Rect?, opts: Bundle?) { failure?.let { throw it } }

    /** Queries from threads without a looper (the change tasks) wait for [held]. */
    @Implementation
    override fun getActivityList(packageName: String?, user: UserHandle?): List<LauncherActivityInfo> =
        super.getActivityList(packageName, user).also { if (Looper.myLooper() == null) held.await() }

    /**
     * Companion state outlives a test, so the start-failures test clears failure at its end; held
     * starts at zero, so queries do not block.
     */
    companion object { var failure: RuntimeException? = null; var held = CountDownLatch(0) }
}

fun homeComponent(): LauncherCore = Robolectric.buildActivity(HomeActivity::class.java,
    Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup().get().appComponent

fun shadowApps(): ShadowLauncherApps =
    Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(LauncherApps::class.java))

/** Idles the main looper until [get] gives [want] (work runs on other threads too), then asserts it. */
fun <T> awaitMain(want: T, get: () -> T) {
    // Up to 300 rounds of 10 ms, about three seconds, then asserts whatever value was reached.
    for (i in 0 until 300) { shadowOf(Looper.getMainLooper()).idle(); if (get() == want) break; Thread.sleep(10) }
    assertEquals(want, get())
}

/**
 * Returns every row as a list of column strings; use closes the cursor.
 */
fun LauncherCore.rows(sql: String) = database.readableDatabase.rawQuery(sql, null).use { c ->
    generateSequence { if (c.moveToNext()) (0 until c.columnCount).map { c.getString(it) } else null }.toList()
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [StartingLauncherApps::class])
class ShortcutControllerTest {
    private val user = Process.myUserHandle()
    private val pkg = "com.example.alpha"
    private val app = homeComponent()
    private val controller by lazy { app.shortcutController }

    @Test
    fun shortcutsAreQueriedPinnedStartedAndChangesBatched() {
        val batches = mutableListOf<List<PackageUser>>()
        controller.listener = object : ShortcutController.ChangeListener { override fun onChangesReady(changes: ChangeSet<PackageUser>) { batches += changes } }
        installApp(pkg, "Alpha")
        // The context reports the test package, so the shortcuts built from it belong to pkg.
        val context = object : ContextWrapper(app.context) { override fun getPackageName() = pkg }
        for (id in listOf("a", "b", "c"))
            shadowApps().addDynamicShortcut(ShortcutInfo.Builder(context, id).setShortLabel(id).setIntent(Intent(Intent.ACTION_VIEW)).build())
        // The per-package query and the query over all packages both return a, b and c in order.
        for (found in listOf(controller.getShortcutsForPackage(pkg, user), controller.getShortcuts())) assertEquals(listOf("a", "b", "c"), found.map { it.id })
        // Changes are batched: nothing after 999 ms, then at 1000 ms one batch with the package
        // and user serial.
        ShadowLooper.idleMainLooper(999, MILLISECONDS)
        assertTrue(batches.isEmpty())
        ShadowLooper.idleMainLooper(1, MILLISECONDS)
        assertEquals(listOf(listOf(PackageUser(pkg, app.users.serialNumber(user)))), batches)

        // Unpinning b leaves a and c pinned.
        controller.updatePinned(ItemLoader(app, pkg, null), "b", false)
        assertEquals(listOf("a", "c"), controller.getPinnedShortcuts(pkg, user).map { it.id })
        assertTrue(controller.startShortcut(pkg, "a", null, null, user))
    }

    @Test
    fun startFailuresShowTheirMessage() {
        // SecurityException and ActivityNotFoundException are caught, giving a toast and false;
        // UnsupportedOperationException propagates.
        for (failure in listOf(SecurityException(), ActivityNotFoundException())) {
            StartingLauncherApps.failure = failure
            assertFalse(controller.startShortcut(pkg, "a", null, null, user))
            assertEquals("Could not start the shortcut", ShadowToast.getTextOfLatestToast())
        }
        StartingLauncherApps.failure = UnsupportedOperationException()
        assertThrows(UnsupportedOperationException::class.java) { controller.startShortcut(pkg, "a", null, null, user) }
        // The app-details start catches the same UnsupportedOperationException and shows a toast
        // instead.
        controller.startAppDetails(AppTarget(ItemLoader(app, pkg, "$pkg.Main"), user), null, null)
        assertEquals("Activity not found", ShadowToast.getTextOfLatestToast())
        StartingLauncherApps.failure = null
    }

    @Test
    fun packageCallbacksRunTheChangeTasks() {
        val gone = "com.example.gone"
        installApp(pkg, "Alpha")
        // One stored shortcut for an installed package and one for a package never installed.
        for (p in listOf(pkg, gone)) app.database.shortcutStore.addShortcut(PinnedShortcut(ItemLoader(app, p, "$p.Main"), "s", "s", null))
        // Row states in insertion order, awaited until they match.
        fun states(vararg want: String) = awaitMain(want.toList()) { app.rows("SELECT state FROM shortcuts ORDER BY _id").flatten() }
        val both = listOf(pkg, gone).map { PackageUser(it, app.users.serialNumber(user)) }
        // The controller that the launcher's start made hears the removal, and runs its initial load on the first call.
        shadowApps().notifyPackageRemoved(pkg)
        states("2", "0")
        controller.onPackagesAvailable(arrayOf("com.example.other"), user, false)
        // The initial load re-derives both rows: 0 for the installed package and 2 for the missing
        // one.
        states("0", "2")
        // Suspended packages are disabled; unsuspended ones are refreshed (a package that is not installed ends hidden).
        controller.onPackagesSuspended(arrayOf(pkg, gone), user)
        states("1", "1")
        controller.onPackagesUnsuspended(arrayOf(gone), user)
        states("1", "2")
        // Added then removed: the removal waits while the addition's query is held, then the row ends hidden.
        StartingLauncherApps.held = CountDownLatch(1)
        // Idling dispatches both callbacks, and the addition's query blocks on held.
        shadowApps().notifyPackageAdded(pkg); shadowApps().notifyPackageRemoved(pkg); ShadowLooper.idleMainLooper()
        // With the latch still closed for 200 ms, the rows must not change.
        Thread.sleep(200)
        states("1", "2")
        StartingLauncherApps.held.countDown()
        // Once released, the removal runs and pkg's row ends at 2.
        states("2", "2")
        // A direct REMOVE_DELETE for the missing package leaves a single row.
        controller.dispatchChange(both.drop(1), ShortcutController.ChangeType.REMOVE_DELETE)
        states("2")
    }
}
