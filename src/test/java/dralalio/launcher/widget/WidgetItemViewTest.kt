package dralalio.launcher.widget

import android.appwidget.AppWidgetHostView
import android.appwidget.AppWidgetProviderInfo
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.os.Process
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import app.launcher.getWidgetProviderNames
import dralalio.launcher.ui.HomeActivity
import dralalio.launcher.ui.appComponent
import dralalio.launcher.util.SwitchCaseException
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class WidgetItemViewTest {
    private val activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
    private val app = activity.appComponent.apply { preferences.edit().putInt("dralalio.launcher.key.ICON_SIZE_TYPE", 2).commit() }
    private val density = app.context.resources.displayMetrics.density
    private fun dp(v: Int) = (v * density).toInt()
    private fun widget(resizeMode: Int = 0) = WidgetItemView(app, ShortcutRequest(3, 7, "com.example.w", "com.example.w.Provider",
        Process.myUserHandle(), "Weather", "page", widthPercent = 50, heightDp = 100, resizeMode = resizeMode)).apply {
        applyProviderInfo(AppWidgetProviderInfo().apply { minResizeWidth = 1; minResizeHeight = 5000; minHeight = 60 })
    }
    private fun container(width: Int) = FrameLayout(app.context).apply {
        layoutParams = ViewGroup.MarginLayoutParams(width, 100).apply { marginStart = 5; marginEnd = 5 }
        layout(0, 0, width, 100)
    }
    private fun sizeOf(v: View) = (v.layoutParams as FrameLayout.LayoutParams).let { listOf(it.width, it.height, it.gravity) }
    private fun rows() = app.database.readableDatabase.rawQuery("SELECT * FROM widgets", null).use { c ->
        generateSequence { if (c.moveToNext()) (0 until c.columnCount).map { c.getString(it) } else null }.toList()
    }

    @Test
    fun widgetIsSizedSavedAndReverted() {
        val widget = widget()
        assertEquals(dp(400), widget.height)
        assertEquals(60, widget.minHeight)
        val box = container(1000)
        val host = AppWidgetHostView(app.context)
        widget.updateWidgetSize(box, host, false)
        val available = 1010 - 2 * dp(16) - app.listLayout.horizontalPadding
        assertEquals(dp(16), (box.layoutParams as ViewGroup.MarginLayoutParams).marginStart)
        assertEquals(listOf((available * 0.5f).toInt(), dp(400), Gravity.CENTER_HORIZONTAL), sizeOf(host))
        shadowOf(Looper.getMainLooper()).idle()

        widget.changeWidthPercent(70)
        widget.setFlag(2, true)
        widget.pushSizeToHost()
        widget.persistFlags()
        assertEquals(listOf(listOf("1:3", "70", "400", "2")), rows())
        assertEquals(listOf("com.example.w/.Provider"), getWidgetProviderNames(listOf(widget)))

        app.itemController.editor.setItem(widget)
        widget.restoreState(app)
        for (i in 0 until 300) { shadowOf(Looper.getMainLooper()).idle(); if (find(activity.window.decorView) != null) break; Thread.sleep(10) }
        find(activity.window.decorView)!!.performClick()
        assertEquals(null, app.itemController.editor.editedItem.value)
    }

    private fun find(v: View): Button? = when {
        v is Button && v.text == "Remove button" -> v
        v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it)) }
        else -> null
    }

    @Test
    fun sizeRulesAndDefaultIcon() {
        val host = AppWidgetHostView(app.context)
        val wide = widget(resizeMode = 1).apply { setStartAligned(true) }
        val box = container(dp(100))
        wide.updateWidgetSize(box, host, false)
        assertEquals(0, (box.layoutParams as ViewGroup.MarginLayoutParams).marginEnd)
        assertEquals(listOf(dp(40), dp(400), Gravity.START), sizeOf(host))
        wide.setStartAligned(false)
        wide.updateWidgetSize(container(0), host, true)
        assertEquals(Gravity.START, sizeOf(host)[2])
        try { widget(resizeMode = 2).updateWidgetSize(container(500), host, false); throw AssertionError() } catch (e: SwitchCaseException) {}

        val icon = wide.getDefaultIcon()
        val size = icon.intrinsicWidth
        val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        icon.setBounds(0, 0, size, size); icon.draw(Canvas(bitmap))
        assertEquals(dp(48), size)
        assertEquals(0, bitmap.getPixel(0, 0))
        assertEquals(0xFF3F51B5.toInt(), bitmap.getPixel(size / 2, size / 10))
    }
}
