package app.launcher

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Looper
import android.os.Process
import android.view.View
import dralalio.launcher.core.LauncherActivity
import dralalio.launcher.core.LauncherCore
import dralalio.launcher.installApp
import dralalio.launcher.scrollbar.Section
import kotlinx.coroutines.Job
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ShortcutConfigItemTest {
    private fun configItems(app: LauncherCore): List<ItemInfo> {
        for ((pkg, label) in listOf("com.z" to "Alpha", "com.y" to "Apple", "com.x" to "Beta"))
            shadowApps().addShortcutConfigActivity(Process.myUserHandle(), installApp(pkg, label))
        return app.shortcutController.getShortcutActivities(null, null)
    }

    @Test
    fun configActivitiesAreListedWithTitleAndIcon() {
        val app = homeComponent()
        val items = configItems(app)
        assertEquals(setOf("com.x", "com.y", "com.z"), items.map { it.titleText }.toSet())
        assertEquals(items.map { it.titleText }, items.map { it.getSubtitle() })
        assertEquals(setOf("C"), items.map { it.group.label }.toSet())
        val shown = mutableListOf<Drawable?>()
        val view = object : ImageTarget {
            override fun setPrefixText(icon: Drawable?) { shown += icon }
            override fun setIcon(icon: Drawable?) { shown += icon }
            override fun setJob(job: Job) {}
        }
        items[0].setImageAsync(view)
        for (i in 0 until 300) { shadowOf(Looper.getMainLooper()).idle(); if (shown.isNotEmpty()) break; Thread.sleep(10) }
        items[0].setImageAsync(view)
        assertEquals(2, shown.size)
        assertNotNull(shown[0])
        assertSame(shown[0], shown[1])
    }

    @Test
    fun sortRefreshBindAndPersistRules() {
        val app = homeComponent()
        val byPackage = configItems(app).associateBy { it.getSubtitle() }
        val (x, y, z) = listOf("com.x", "com.y", "com.z").map { byPackage.getValue(it) }
        z.setOrder(5)
        val items = listOf(y, z, x)
        assertEquals(listOf(z, x, y), items.sortedWith(ShortcutConfigItem.getSortComparator(app)))
        app.preferences.edit().putBoolean("dralalio.launcher.key.SMART_SORT", false).commit()
        assertEquals(listOf(x, y, z), items.sortedWith(ShortcutConfigItem.getSortComparator(app)))

        assertTrue(z.shouldRefresh(1000))
        assertFalse(z.shouldRefresh(1800999))
        assertTrue(z.shouldRefresh(1801000))

        try { z.ensurePersistable(); throw AssertionError() } catch (e: IllegalStateException) {
            assertEquals("ItemInfo can only be persisted if isPersistable is set to true", e.message)
        }
        try {
            object : ItemInfo(app, ItemLoader(app, "com.z", null), ItemKey(1, 2)) {
                init { bind(2, "t", "s", null, 0, Section("T"), 0, 0) }
                override fun getDefaultIcon(): Drawable = throw UnsupportedOperationException()
                override fun open(launcher: LauncherActivity, view: View, options: LaunchOptions, customIntent: Bundle?) {}
            }
            throw AssertionError()
        } catch (e: IllegalArgumentException) {
            assertEquals("id doesn't match: 2 vs 1", e.message)
        }
    }
}
