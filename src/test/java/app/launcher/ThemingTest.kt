package app.launcher

import android.app.WallpaperColors
import android.app.WallpaperManager
import android.content.Intent
import android.graphics.Color
import android.graphics.Point
import android.os.Binder
import android.os.IBinder
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import androidx.recyclerview.widget.RecyclerView
import dralalio.launcher.R
import dralalio.launcher.core.LauncherCore
import dralalio.launcher.dialog.DialogHost
import dralalio.launcher.installApp
import dralalio.launcher.liveHome
import dralalio.launcher.restartHome
import dralalio.launcher.rows
import dralalio.launcher.settings.SettingsActivity
import dralalio.launcher.ui.HomeActivity
import dralalio.launcher.ui.appComponent
import dralalio.launcher.views
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit.MILLISECONDS
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.Resetter
import org.robolectric.shadows.ShadowLooper
import org.robolectric.util.ReflectionHelpers

/** Runs the main looper until [done] (work on Dispatchers.IO finishes on other threads). */
fun idleUntil(done: () -> Boolean = { false }) {
    repeat(100) { if (done()) return; ShadowLooper.idleMainLooper(50, MILLISECONDS); Thread.sleep(5) }
}

/** Clicks the rows of the choice sheet open on the front host that start with [pick], closes it; gives all rows. */
fun LauncherCore.choose(vararg pick: String): List<CompoundButton> {
    idleUntil()
    var root: ViewGroup? = null
    lifecycle.forEachActivity { ref -> (ref.get() as? DialogHost)?.let { root = it.rootContainer } }
    val overlay = root!!.getChildAt(root!!.childCount - 1)
    val list = root!!.findViewById<RecyclerView>(R.id.dialog_list)
    list.measure(0, 0); list.layout(0, 0, 1000, 3000)
    val rows = (0 until list.childCount).map { list.getChildAt(it) as CompoundButton }
    for (p in pick) rows.first { it.text.startsWith(p) }.performClick()
    overlay.performClick()
    idleUntil()
    return rows
}

/** Robolectric's own WallpaperManager shadow needs SDK 36 classes; this one records the calls. */
@Implements(WallpaperManager::class)
class WallpaperShadow {
    companion object {
        val calls = mutableListOf<String>()
        var allowed = true
        var hints = 0
        /** After each test: a wallpaper that asks for neither a dark theme nor dark text. */
        @Resetter @JvmStatic fun reset() { calls.clear(); allowed = true; hints = 0 }
    }
    @Implementation fun getWallpaperId(which: Int) = 7
    @Implementation fun getWallpaperColors(which: Int) = WallpaperColors(Color.valueOf(Color.RED), null, null, hints)
    @Implementation fun getWallpaperInfo(): android.app.WallpaperInfo? = null
    @Implementation fun isSetWallpaperAllowed() = allowed
    @Implementation fun sendWallpaperCommand(t: IBinder, a: String, x: Int, y: Int, z: Int, b: android.os.Bundle?) { calls += "$a $x $y" }
    @Implementation fun setWallpaperOffsets(t: IBinder, x: Float, y: Float) { calls += "offsets $x $y" }
    @Implementation fun suggestDesiredDimensions(w: Int, h: Int) { calls += "size $w $h" }
}

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)  // app labels are measured to fit; without real text widths they fall back to package names
class ThemingTest {
    init {
        WallpaperShadow.hints = WallpaperColors.HINT_SUPPORTS_DARK_THEME or WallpaperColors.HINT_SUPPORTS_DARK_TEXT
        // AppCompat keeps the activities of earlier test classes in a static list; night-mode changes would recreate them.
        ReflectionHelpers.getStaticField<MutableCollection<*>>(AppCompatDelegate::class.java, "sActivityDelegates").clear()
        installApp("com.example.alpha", "Alpha")
        installApp("com.example.beta", "Beta")
    }
    private val home = Robolectric.buildActivity(HomeActivity::class.java,
            Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup().get()
    private val core = home.appComponent
    private val tm = core.themingManager
    // Home's resume had the wallpaper inspected.
    init { idleUntil { core.prefs.contains("dralalio.launcher.key.WALLPAPER_ID") } }
    private val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
    private fun s(id: Int) = settings.getString(id)
    /** The colour that the theme of the home shown now gives [attr]. */
    private fun homeTheme(attr: Int) = TypedValue().also { liveHome().theme.resolveAttribute(attr, it, true) }.data
    /** The luminance of the colour that home's row of the app Alpha draws its label in. */
    private fun labelLuminance(): Float {
        var label: TextView? = null
        idleUntil { label = liveHome().rows().flatMap(::views).filterIsInstance<TextView>().firstOrNull { it.text == "Alpha" }; label != null }
        return Color.luminance(label!!.currentTextColor)
    }

    @Test
    fun darkBackgroundDialogWritesModeAndBlackTheme() {
        tm.showDarkBackgroundDialog(WeakReference(settings))
        val rows = core.choose(s(R.string.always_dark), s(R.string.use_black_dark_theme))
        assertEquals(listOf(R.string.follow_system, R.string.follow_wallpaper, R.string.always_dark, R.string.always_light)
                .map { s(it) } + s(R.string.use_black_dark_theme), rows.map { it.text.lines()[0] })
        assertEquals(2, core.prefs.getInt("dralalio.launcher.key.DARK_BACKGROUND_MODE", 0))
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        assertEquals(true, core.prefs.getBoolean("dralalio.launcher.key.USE_BLACK_AS_DARK_THEME", false))
        assertEquals(R.style.AppTheme_Dark_Black, tm.themeResId)
        // With light text (this wallpaper asks for dark text), home takes the black dark theme.
        tm.showDarkTextDialog()
        core.choose(s(R.string.text_color_light))
        assertEquals(Color.BLACK, homeTheme(android.R.attr.windowBackground))
        assertEquals(settings.getString(R.string.dark_background_wallpaper_summary, s(R.string.always_dark),
                s(R.string.use_black_dark_theme)), tm.darkBackgroundSummary.toString())
    }

    @Test
    fun savedDarkModeIsInForceOnHomesFirstStart() {
        core.prefs.edit().putInt("dralalio.launcher.key.DARK_BACKGROUND_MODE", 2).commit()
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_UNSPECIFIED)  // as in a new process
        assertEquals(true, ThemingManager.isSystemInDarkMode(restartHome()))
    }

    @Test
    fun darkTextWallpaperAndPicker() {
        tm.showDarkBackgroundDialog(WeakReference(settings))
        core.choose(s(R.string.always_dark))
        tm.showDarkTextDialog()
        core.choose(s(R.string.text_color_dark))
        // Home takes the manager's wallpaper theme in its dark-text variant at once.
        assertEquals(0xFF212121.toInt(), homeTheme(android.R.attr.textColorPrimary))
        assertEquals(true, labelLuminance() < 0.5f)
        assertEquals(2, core.prefs.getInt("dralalio.launcher.key.DARK_TEXT_MODE", 0))
        assertEquals(true, tm.isDarkText)
        assertEquals(s(R.string.text_color_dark), tm.darkTextSummary.toString())

        assertEquals(7, core.prefs.getInt("dralalio.launcher.key.WALLPAPER_ID", 0))
        assertEquals(true, core.prefs.getBoolean("dralalio.launcher.key.WALLPAPER_DARK_BACKGROUND", false))
        assertEquals(WallpaperSetting(Color.RED, false), tm.wallpaperSettingLiveData.value)

        tm.openWallpaperPicker(settings.hostView)
        assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.action)
        val token = Binder()
        tm.sendTapCommand(token, Point(3, 4))
        tm.resetWallpaperOffset(token)
        tm.suggestWallpaperDimensions()
        idleUntil { WallpaperShadow.calls.size == 3 }
        assertEquals(listOf("${WallpaperManager.COMMAND_TAP} 3 4", "offsets 0.0 0.5"), WallpaperShadow.calls.take(2))
        assertEquals(true, WallpaperShadow.calls[2].startsWith("size "))
        WallpaperShadow.allowed = false
        tm.openWallpaperPicker(settings.hostView)
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
        // Light text stays light on the dark background.
        tm.showDarkTextDialog()
        core.choose(s(R.string.text_color_light))
        assertEquals(true, labelLuminance() > 0.5f)
    }

    @Test
    fun autoModesFollowWallpaperAndSystem() {
        assertThrows(IllegalArgumentException::class.java) { ThemingManager.isSystemInDarkMode(RuntimeEnvironment.getApplication()) }
        assertEquals(true, tm.isDarkText)
        // Auto text reads the wallpaper's dark-text flag and names it in the summary.
        assertEquals(settings.getString(R.string.dark_background_wallpaper_summary, s(R.string.text_color_auto),
                s(R.string.text_color_dark)), tm.darkTextSummary.toString())
        // While the launcher is open, the same wallpaper id is not inspected again.
        WallpaperShadow.hints = 0
        tm.applyWallpaper(true)
        idleUntil()
        assertEquals(true, tm.isDarkText)

        for ((label, mode) in listOf(R.string.always_light to AppCompatDelegate.MODE_NIGHT_NO,
                R.string.follow_system to AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM,
                R.string.follow_wallpaper to AppCompatDelegate.MODE_NIGHT_YES)) {
            tm.showDarkBackgroundDialog(WeakReference(settings))
            core.choose(s(label))
            assertEquals(mode, AppCompatDelegate.getDefaultNightMode())
        }
    }
}
