/*
 * Robolectric tests of WidgetItemView: how it sizes itself and its AppWidgetHostView inside a
 * container, how it saves its size and flags, how it offers revert and remove in the item editor,
 * and how a bound widget appears on home. Every test starts from a set-up SettingsActivity and its
 * app component. The widget helper builds views from one shared request, with provider info whose
 * 5000 minimum resize height and 60 minimum height shape the results. The sized helper gives the
 * widget a laid-out container of a chosen width and 5 px margins, then returns the container's
 * margins as the widget rewrote them; hostSize reads what the same call applied to the host.
 */
package dralalio.launcher.widget

import android.appwidget.*
import android.graphics.*
import android.os.Process
import android.view.*
import android.widget.*
import app.launcher.*
import dralalio.launcher.rows
import dralalio.launcher.R
import dralalio.launcher.views
import dralalio.launcher.settings.SettingsActivity
import dralalio.launcher.ui.appComponent
import dralalio.launcher.util.SwitchCaseException
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class WidgetItemViewTest {
    private val activity = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
    private val app = activity.appComponent
    private val host = AppWidgetHostView(app.context)
    /**
     * Converts dp to whole pixels, truncating at the current density.
     */
    private fun dp(v: Int) = (v * app.context.resources.displayMetrics.density).toInt()
    private val request = ShortcutRequest(3, 7, "com.example.w", "com.example.w.Provider", Process.myUserHandle(), "Weather", "page",
        widthPercent = 50, heightDp = 100)
    private fun widget(resizeMode: Int = 0) = WidgetItemView(app, request.copy(resizeMode = resizeMode)).apply {
        applyProviderInfo(AppWidgetProviderInfo().apply { minResizeWidth = 1; minResizeHeight = 5000; minHeight = 60 })
    }
    private fun sized(widget: WidgetItemView, width: Int, force: Boolean = false) = FrameLayout(app.context).apply {
        layoutParams = ViewGroup.MarginLayoutParams(width, 100).apply { marginStart = 5; marginEnd = 5 }
        layout(0, 0, width, 100)
        widget.updateWidgetSize(this, host, force)
    }.layoutParams as ViewGroup.MarginLayoutParams
    private fun hostSize() = (host.layoutParams as FrameLayout.LayoutParams).let { listOf(it.width, it.height, it.gravity) }
    private fun texts(v: View): List<TextView> =
        if (v is ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) } else listOfNotNull(v as? TextView)

    @Test
    fun widgetIsSizedSavedAndReverted() {
        val widget = widget()
        // The widget's height is expected at 400 dp, not the request's 100, and its minHeight
        // takes the provider's 60.
        assertEquals(listOf(dp(400), 60), listOf(widget.height, widget.minHeight))
        // The container's 5 px margins are replaced by 16 dp.
        assertEquals(dp(16), sized(widget, 1000).marginStart)
        // 1010 is the 1000 px container width plus its two 5 px margins; at density 1, with zero
        // list padding, available is 1010 - 32 = 978, and 50 percent makes the host 489 px wide.
        val available = 1010 - 2 * dp(16) - app.listLayout.horizontalPadding
        assertEquals(listOf((available * 0.5f).toInt(), dp(400), Gravity.CENTER_HORIZONTAL), hostSize())

        widget.changeWidthPercent(70)
        widget.setFlag(2, true)
        widget.pushSizeToHost()
        widget.persistFlags()
        // One row is saved for the widget, holding its key, the new 70 percent, the 400 height and
        // flag 2.
        assertEquals(listOf(listOf("1:3", "70", "400", "2")), app.rows("SELECT * FROM widgets"))
        assertEquals(listOf("com.example.w/.Provider"), getWidgetProviderNames(listOf(widget)))

        app.itemController.editor.setItem(widget)
        widget.restoreState(app)
        // Restoring the state in the editor opens a sheet whose last three texts are the title,
        // revert and remove; awaitMain keeps reading until they match.
        awaitMain(listOf("Weather", "Revert widget", "Remove")) { texts(activity.hostView).map { "${it.text}" }.takeLast(3) }
        assertSame(widget.getIcon(), views(activity.hostView.findViewById(R.id.dialog_sheet)).filterIsInstance<ImageView>().single().drawable)
        // The last text is Remove; clicking it clears the edited item.
        texts(activity.hostView).last().performClick()
        assertNull(app.itemController.editor.editedItem.value)
    }

    @Test
    fun sizeAndBindRulesAndDefaultIcon() {
        val wide = widget(resizeMode = 1).apply { setStartAligned(true) }
        // With resize mode 1 and start alignment the end margin is 0, and the host is 40 dp wide,
        // gravity START.
        assertEquals(0, sized(wide, dp(100)).marginEnd)
        assertEquals(listOf(dp(40), dp(400), Gravity.START), hostSize())
        wide.setStartAligned(false)
        // Forcing an update at width 0 after turning start alignment off still leaves gravity
        // START.
        sized(wide, 0, true)
        assertEquals(Gravity.START, hostSize()[2])
        // Resize mode 2 has no size rule and throws SwitchCaseException.
        assertThrows(SwitchCaseException::class.java) { sized(widget(resizeMode = 2), 500) }
        assertEquals("id doesn't match: 9 vs 3", assertThrows(IllegalArgumentException::class.java) { wide.applyWidgetInfo(request.copy(id = 9)) }.message)

        val icon = wide.getDefaultIcon()
        val size = dp(48)
        assertEquals(size, icon.intrinsicWidth)
        val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).also { icon.setBounds(0, 0, size, size); icon.draw(Canvas(it)) }
        // The corner pixel of the 48 dp default icon is transparent, and the pixel at the centre,
        // one tenth down, has the given opaque colour.
        assertEquals(listOf(0, 0xFF3F51B5.toInt()), listOf(bitmap.getPixel(0, 0), bitmap.getPixel(size / 2, size / 10)))
    }

    @Test
    fun slotWidgetShowsOnHomeWithItsSavedSizeAndFlags() {
        val info = AppWidgetProviderInfo().apply {
            provider = android.content.ComponentName("com.example.w", "com.example.w.Provider")
            providerInfo = android.content.pm.ActivityInfo().apply { applicationInfo = android.content.pm.ApplicationInfo() }
        }
        // Widget id 5 is bound to the provider so the home screen can show it.
        org.robolectric.Shadows.shadowOf(AppWidgetManager.getInstance(app.context)).addBoundWidget(5, info)
        app.widgets.setWidgetId(5)
        app.database.widgetDao.updateSize(ItemKey(5, 1).key, 50, 100)
        // The saved 100 dp height and the start-aligned flag must reach the host's layout params
        // on home.
        app.database.widgetDao.updateFlags(ItemKey(5, 1).key, WidgetItemView.FLAG_START_ALIGNED)
        val home = tipHome()
        fun shown() = home.get().rows().flatMap(::views).filterIsInstance<AppWidgetHostView>()
        val params = shown().single().layoutParams as FrameLayout.LayoutParams
        assertEquals(listOf(dp(100), Gravity.START), listOf(params.height, params.gravity))
        app.widgets.setWidgetId(6)  // allocated, but the picker bound nothing to it
        // After id 6 is set and home is restarted, no host view remains, because nothing is bound
        // to that id.
        home.pause().stop().restart().start().resume()
        assertEquals(listOf<View>(), shown())
    }
}
