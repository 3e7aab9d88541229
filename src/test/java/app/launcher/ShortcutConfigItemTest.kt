/*
 * Tests the items listed for shortcut-config activities, one per installed app here. It checks
 * their titles and group label, and icon loading through an ImageTarget. It also checks sorting
 * with and without smart sort, the refresh timing and the persistence check.
 */
package app.launcher

import android.graphics.drawable.Drawable
import android.os.Process
import dralalio.launcher.installApp
import kotlinx.coroutines.Job
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ShortcutConfigItemTest {
    private val app = homeComponent()
    private val items = run {
        // Labels sort Alpha, Apple, Beta while packages sort x, y, z the other way; titleText
        // holds the package name.
        for ((pkg, label) in listOf("com.z" to "Alpha", "com.y" to "Apple", "com.x" to "Beta"))
            shadowApps().addShortcutConfigActivity(Process.myUserHandle(), installApp(pkg, label))
        app.shortcutController.getShortcutActivities(null, null)
    }

    @Test
    fun configActivitiesAreListedWithTitleAndIcon() {
        assertEquals(setOf("com.x", "com.y", "com.z"), items.map { it.titleText }.toSet())
        assertEquals(setOf("C"), items.map { it.group.label }.toSet())
        val shown = mutableListOf<Drawable?>()
        val view = object : ImageTarget {
            override fun setIcon(icon: Drawable?) { shown += icon }
            override fun setJob(job: Job) {}
        }
        items[0].setImageAsync(view)
        // Waits until the async load has delivered one icon.
        awaitMain(1) { shown.size }
        items[0].setImageAsync(view)
        // The second call delivers without waiting, and assertSame shows it is the same drawable.
        assertEquals(2, shown.size)
        assertSame(shown[0]!!, shown[1])
    }

    @Test
    fun sortRefreshAndPersistRules() {
        val (x, y, z) = items.sortedBy { it.titleText }
        z.setOrder(5)
        // With smart sort on, z with order 5 comes first, then the rest by title.
        assertEquals(listOf(z, x, y), listOf(y, z, x).sortedWith(ShortcutConfigItem.getSortComparator(app)))
        app.preferences.edit().putBoolean("dralalio.launcher.key.SMART_SORT", false).commit()
        assertEquals(listOf(x, y, z), listOf(y, z, x).sortedWith(ShortcutConfigItem.getSortComparator(app)))

        // Traced: true at 1000, false at 1,800,999, and true again at 1,801,000.
        assertTrue(z.shouldRefresh(1000))
        assertFalse(z.shouldRefresh(1800999))
        assertTrue(z.shouldRefresh(1801000))

        assertEquals("ItemInfo can only be persisted if isPersistable is set to true",
            assertThrows(IllegalStateException::class.java) { z.ensurePersistable() }.message)
    }
}
