package app.launcher

import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.LauncherApps
import android.content.pm.LauncherApps.ShortcutQuery
import android.content.pm.ShortcutInfo
import android.graphics.Rect
import android.os.Bundle
import android.os.Looper
import android.os.Process
import android.os.UserHandle
import dralalio.launcher.core.LauncherCore
import dralalio.launcher.installApp
import dralalio.launcher.shortcut.PinnedShortcut
import dralalio.launcher.ui.HomeActivity
import dralalio.launcher.ui.appComponent
import dralalio.launcher.util.ChangeSet
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowLauncherApps
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit.MILLISECONDS

/** LauncherApps whose start calls succeed or throw [failure], as the platform does; every shortcut counts as pinned. */
@Implements(LauncherApps::class)
class StartingLauncherApps : ShadowLauncherApps() {
    @Implementation
    override fun getShortcuts(query: ShortcutQuery, user: UserHandle): List<ShortcutInfo>? =
        super.getShortcuts(query.apply { setQueryFlags(ShortcutQuery.FLAG_MATCH_DYNAMIC) }, user)

    @Implementation
    override fun startShortcut(packageName: String, id: String, bounds: Rect?, opts: Bundle?, user: UserHandle) { failure?.let { throw it } }

    @Implementation
    override fun startAppDetailsActivity(c: ComponentName?, user: UserHandle?, bounds: Rect?, opts: Bundle?) { failure?.let { throw it } }

    companion object { var failure: RuntimeException? = null }
}

fun homeComponent(): LauncherCore = Robolectric.buildActivity(HomeActivity::class.java,
    Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup().get().appComponent

fun shadowApps(): ShadowLauncherApps =
    Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(LauncherApps::class.java))

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [StartingLauncherApps::class])
class ShortcutControllerTest {
    private val user = Process.myUserHandle()
    private val pkg = "com.example.alpha"

    private fun shortcut(id: String) = ShortcutInfo.Builder(object : ContextWrapper(RuntimeEnvironment.getApplication()) {
        override fun getPackageName() = pkg
    }, id).setShortLabel(id).setIntent(Intent(Intent.ACTION_VIEW)).build()

    @Test
    fun shortcutsAreQueriedPinnedStartedAndChangesBatched() {
        val app = homeComponent()
        val controller = app.shortcutController
        val batches = mutableListOf<List<PackageUser>>()
        controller.listener = object : ShortcutController.ChangeListener {
            override fun onChangesReady(changes: ChangeSet<PackageUser>) { batches += changes.toList() }
        }
        installApp(pkg, "Alpha")
        listOf("a", "b", "c").forEach { shadowApps().addDynamicShortcut(shortcut(it)) }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("a", "b", "c"), controller.getShortcutsForPackage(pkg, user).map { it.id })
        assertEquals(listOf("a", "b", "c"), controller.getShortcuts().map { it.id })
        ShadowLooper.idleMainLooper(999, MILLISECONDS)
        assertTrue(batches.isEmpty())
        ShadowLooper.idleMainLooper(1, MILLISECONDS)
        assertEquals(listOf(listOf(PackageUser(pkg, app.users.serialNumber(user)))), batches)

        controller.updatePinned(ItemLoader(app, pkg, null), "b", false)
        assertEquals(listOf("a", "c"), controller.getPinnedShortcuts(pkg, user).map { it.id })
        assertTrue(controller.startShortcut(pkg, "a", null, null, user))
    }

    @Test
    fun startFailuresShowTheirMessage() {
        val app = homeComponent()
        val controller = app.shortcutController
        for (failure in listOf(SecurityException(), ActivityNotFoundException())) {
            StartingLauncherApps.failure = failure
            assertFalse(controller.startShortcut(pkg, "a", null, null, user))
            assertEquals("Could not start the shortcut", ShadowToast.getTextOfLatestToast())
        }
        StartingLauncherApps.failure = UnsupportedOperationException()
        try { controller.startShortcut(pkg, "a", null, null, user); throw AssertionError() } catch (e: UnsupportedOperationException) {}
        ShadowToast.reset()
        controller.startAppDetails(AppTarget(ItemLoader(app, pkg, "$pkg.Main"), user), null, null)
        assertEquals("Activity not found", ShadowToast.getTextOfLatestToast())
        StartingLauncherApps.failure = null
    }

    @Test
    fun packageCallbacksRunTheChangeTasks() {
        val app = homeComponent()
        val controller = app.shortcutController
        installApp(pkg, "Alpha")
        for (p in listOf(pkg, "com.example.gone")) app.database.shortcutStore.addShortcut(PinnedShortcut(ItemLoader(app, p, "$p.Main"), "s", "s", null))
        fun states(vararg expected: Int): List<Int> {
            val want = expected.toList()
            var got = emptyList<Int>()
            for (i in 0 until 200) {
                shadowOf(Looper.getMainLooper()).idle()
                got = app.database.readableDatabase.rawQuery("SELECT state FROM shortcuts ORDER BY _id", null).use {
                    generateSequence { if (it.moveToNext()) it.getInt(0) else null }.toList()
                }
                if (got == want) break
                Thread.sleep(10)
            }
            return got
        }
        val both = listOf(pkg, "com.example.gone").map { PackageUser(it, app.users.serialNumber(user)) }
        shadowApps().notifyPackageRemoved(pkg)
        assertEquals(listOf(2, 0), states(2, 0))
        controller.onPackagesSuspended(arrayOf(pkg, "com.example.gone"), user)
        assertEquals(listOf(0, 2), states(0, 2))
        controller.dispatchChange(both, ShortcutController.ChangeType.REMOVE_DISABLE)
        assertEquals(listOf(1, 1), states(1, 1))
        controller.setPendingInit(true)
        controller.onPackagesAvailable(arrayOf("com.example.other"), user, false)
        assertEquals(listOf(0, 2), states(0, 2))
        controller.dispatchChange(both, ShortcutController.ChangeType.REMOVE_DISABLE)
        assertEquals(listOf(1, 1), states(1, 1))
        controller.onPackagesAvailable(arrayOf("com.example.gone"), user, false)
        assertEquals(listOf(1, 2), states(1, 2))
        controller.dispatchChange(both.drop(1), ShortcutController.ChangeType.REMOVE_DELETE)
        assertEquals(listOf(1), states(1))
    }
}
