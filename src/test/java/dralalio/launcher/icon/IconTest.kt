/*
 * Checks the icon manager with native graphics: size and density settings, the shape picked in the
 * icon shape dialog and the redraw of home's rows, icon pack selection and its cache, PNG
 * encoding, and the custom icon search. The init block installs two apps before the activities are
 * built, so home lists exactly two rows. Beta gets a plain red unbadged icon, while alpha keeps
 * the platform default. Home and settings share one app component, so a choice made through
 * settings reaches home. Icon loading and reloading are asynchronous, hence the many idleUntil
 * waits.
 */
package dralalio.launcher.icon

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Rect
import android.graphics.Region
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.launcher.IconReloader
import app.launcher.ItemAdapter
import app.launcher.choose
import app.launcher.idleUntil
import dralalio.launcher.R
import dralalio.launcher.core.LauncherIcons
import dralalio.launcher.installApp
import dralalio.launcher.rows
import dralalio.launcher.views
import dralalio.launcher.settings.SettingsActivity
import dralalio.launcher.ui.HomeActivity
import dralalio.launcher.ui.appComponent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class IconTest {
    /**
     * Runs before the property initializers below because Kotlin runs them in declaration order,
     * so both packages exist when home first loads.
     */
    init {
        installApp("com.example.alpha", "Alpha")  // the platform's adaptive default icon
        installApp("com.example.beta", "Beta")
        shadowOf(RuntimeEnvironment.getApplication().packageManager).setUnbadgedApplicationIcon("com.example.beta", ColorDrawable(Color.RED))
    }
    private val home = Robolectric.buildActivity(HomeActivity::class.java,
            Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup().get()
    private val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
    private val core = home.appComponent
    private val im = core.iconManager

    /** The icons of home's app rows, drawn. */
    private fun rowIcons() = home.rows().mapNotNull { views(it).filterIsInstance<TextView>().first().compoundDrawablesRelative[0] }
        .map { IconManager.drawableToBitmap(it)!! }

    /** Whether every row icon is clear at 13 % in from its corner: inside a squircle, outside a circle. */
    private fun round() = rowIcons().all { Color.alpha(it.getPixel(it.width * 13 / 100, it.width * 13 / 100)) == 0 }

    @Test
    fun iconShapeDialogStoresCircleAndHomeRedrawsRound() {
        idleUntil { rowIcons().size == 2 }
        // Each row icon is drawn at exactly the width the icon drawer reports.
        assertEquals(List(2) { im.createIconDrawer().iconSize }, rowIcons().map { it.width })
        assertEquals(false, round())
        im.showIconShapeDialog(core)
        val rows = core.choose(settings.getString(R.string.icon_shape_circle))
        // Only the first three of the dialog's five rows carry a start drawable.
        assertEquals(listOf(true, true, true, false, false), rows.map { it.compoundDrawablesRelative[0] != null })
        // The circle is stored as shape 2, and it also turns on reshaping of non-adaptive icons.
        assertEquals(2, core.prefs.getInt("dralalio.launcher.key.ICON_SHAPE", 0))
        assertEquals(true, core.prefs.getBoolean("dralalio.launcher.key.RESHAPE_NON_ADAPTIVE_ICONS", false))
        // Clipped to a 100x100 region, the path covers the centre but not (12, 12), so the path
        // uses 0..100 coordinates.
        val circle = Region().apply { setPath(IconManager.currentShapePath, Region(0, 0, 100, 100)) }
        assertEquals(listOf(true, false), listOf(circle.contains(50, 50), circle.contains(12, 12)))
        // The change asks for every icon to reload, and home's rows redraw after it.
        idleUntil { LauncherIcons.iconsChanged.value != null }
        assertEquals(IconReloader.IconSet.ALL_ICONS, LauncherIcons.iconsChanged.value)
        idleUntil { round() }
        assertEquals(true, round())
    }

    @Test
    fun sizePackShapeAndCodec() {
        // Size type 6 gives an 80-pixel prepared drawable and 320 dpi, and type 0 gives 120 dpi.
        im.setIconSizeType(6)
        assertEquals(listOf(80, 320), listOf(im.createIconDrawer().prepareIcon(ColorDrawable(0), 0).intrinsicWidth, im.getIconDpi()))
        im.setIconSizeType(0)
        assertEquals(120, im.getIconDpi())
        // A density of 96 lands in the 320 bucket and 500 in the 640 bucket.
        assertEquals(listOf(320, 640), listOf(IconManager.getDensityBucket(96), IconManager.getDensityBucket(500)))

        assertNull(im.getOrLoadShape())
        // The "~dots~" pack stores its label and brings a dots shape, while no pack means no
        // shape.
        im.setIconPack(core, IconPack("~dots~", "Dots"))
        assertEquals("Dots", core.prefs.getString("dralalio.launcher.key.ICON_PACK_LABEL", null))
        assertTrue(im.getOrLoadShape() is DotsIconShape)
        val icons = listOf<ShortcutRequest>()
        // The cache holds only one pack: a lookup for another pack misses, caching Dots replaces
        // the entry for "other", and a hit returns the same list instance.
        im.cacheIconPackIcons(IconPack("other", "O"), icons)
        assertNull(im.getIconPackIcons(IconPack("~dots~", "Dots")))
        im.cacheIconPackIcons(IconPack("~dots~", "Dots"), icons)
        assertSame(icons, im.getIconPackIcons(IconPack("~dots~", "Dots")))
        assertNull(im.getIconPackIcons(IconPack("other", "O")))
        // Clearing the pack drops both the cached icons and the shape.
        im.setIconPack(core, null)
        assertNull(im.getIconPackIcons(IconPack("~dots~", "Dots")))
        assertNull(im.getOrLoadShape())

        val bmp = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
        // A 4x4 red bitmap survives a PNG round trip with its size and colour.
        val back = IconManager.drawableToBitmap(IconManager.decodeIcon(IconManager.bitmapToPng(bmp)))!!
        assertEquals(listOf(4, Color.RED), listOf(back.width, back.getPixel(1, 1)))
        // A ColorDrawable has no intrinsic size, yet it still renders as a 1-pixel bitmap; bytes
        // that are not an image decode to null.
        assertEquals(1, IconManager.drawableToBitmap(ColorDrawable(Color.RED))!!.width)
        assertNull(IconManager.decodeIcon(byteArrayOf(1, 2, 3)))
    }

    /**
     * Serves three items, always loads a blue drawable, has no cached icon, and records every item
     * handed to bindSelection.
     */
    private class Provider : IconProvider {
        val picked = mutableListOf<IconItem>()
        override fun getSearchSource() = listOf(IconItem(0, "alarm_clock"), IconItem(1, "camera"), IconItem(2, "alpha"))
        override suspend fun loadIcon(position: Int) = ColorDrawable(Color.BLUE)
        override fun getIcon(position: Int): Drawable? = null
        override fun bindSelection(item: IconItem) { picked += item }
    }

    @Test
    fun customIconSearchShowsAndPicks() {
        val provider = Provider()
        val search = CustomIconSearch(core, provider)
        search.onShow()
        search.search("al")
        // "al" matches alarm_clock and alpha, not camera.
        idleUntil { core.searchOwner.rows.value!!.size == 2 }
        val rows = core.searchOwner.rows.value!!.map { it as CustomIconViewHolder }
        assertEquals(listOf("alarm_clock", "alpha"), rows.map { it.item.title })
        val list = RecyclerView(settings).apply { layoutManager = LinearLayoutManager(settings) }
        val adapter = ItemAdapter()
        list.adapter = adapter
        adapter.submitRows(rows)
        // A 1000x3000 layout gives the RecyclerView room to create views for both rows.
        list.measure(0, 0); list.layout(0, 0, 1000, 3000)
        idleUntil()
        val views = (0 until list.childCount).map { list.getChildAt(it) }
        // The title shows the item name with underscores turned into spaces and the first letter
        // capitalised.
        assertEquals("Alarm clock", views[0].findViewById<TextView>(R.id.title).text.toString())
        assertTrue(views[1].findViewById<ImageView>(R.id.icon).drawable is ColorDrawable)
        // Clicking a row passes its item to the provider and starts the default icon's loading
        // progress.
        views[1].performClick()
        assertEquals(listOf(IconItem(2, "alpha")), provider.picked)
        assertEquals(true, core.defaultIcon.getProgress().loading.value)
        // A longer query searches only the last results and keeps their rows.
        search.search("alp")
        idleUntil { core.searchOwner.rows.value!!.size == 1 }
        assertSame(rows[1], core.searchOwner.rows.value!![0])
        // Hiding stops that progress, clears the title and empties the result rows.
        search.onHide()
        assertEquals(listOf(false, ""), listOf(core.defaultIcon.getProgress().loading.value, search.getTitle().text))
        assertTrue(core.searchOwner.rows.value!!.isEmpty())
        // Results that arrive after the search was hidden are dropped.
        search.onSearchResult(IconSearchTask.SearchResult("al", rows))
        assertTrue(core.searchOwner.rows.value!!.isEmpty())
    }
}
