/*
 * Keeps the launcher's theme choices in shared preferences and turns them into an app-wide night
 * mode, a dark-text flag and theme resource ids. Two stored user modes, one for the background and
 * one for text, combine with two cached wallpaper flags that applyWallpaper writes after a
 * WallpaperInspector pass. applyNightMode and updateDarkText read those preferences again, so they
 * must run after each write. The two choice dialogs save the modes and then reapply night mode or
 * recompute isDarkText. When the resolved text colour changes, they call apply on
 * host.prefsOwner.wallpaperSetting(). Construction registers the instance with the host and
 * applies both settings once.
 */
package app.launcher

import android.app.Activity
import android.app.Application
import android.app.WallpaperManager
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.Configuration
import android.graphics.Point
import android.os.IBinder
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.edit
import androidx.lifecycle.MutableLiveData
import dralalio.launcher.R
import dralalio.launcher.core.LauncherHost
import dralalio.launcher.core.ResumeListener
import dralalio.launcher.dialog.ChoiceDialog
import dralalio.launcher.util.ActivityOptionsUtil
import dralalio.launcher.util.FeatureFlags
import dralalio.launcher.util.SwitchCaseException
import dralalio.launcher.util.WallpaperOffsets
import dralalio.launcher.util.isPackageInstalled
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Mode values are shared by the background and text modes and stored as ints, so renumbering them
 * changes the meaning of saved preferences; the text mode uses only the first three.
 */
private const val MODE_AUTO = 0
private const val MODE_LIGHT = 1
private const val MODE_DARK = 2
private const val MODE_FOLLOW_WALLPAPER = 3

/**
 * The mode keys hold the user's choices, while the two wallpaper keys cache the latest wallpaper
 * analysis.
 */
private const val prefUseBlackAsDarkTheme = "dralalio.launcher.key.USE_BLACK_AS_DARK_THEME"
private const val prefDarkBackgroundMode = "dralalio.launcher.key.DARK_BACKGROUND_MODE"
private const val prefDarkTextMode = "dralalio.launcher.key.DARK_TEXT_MODE"
private const val prefIsWallpaperDarkBackground = "dralalio.launcher.key.WALLPAPER_DARK_BACKGROUND"
private const val prefIsWallpaperDarkText = "dralalio.launcher.key.WALLPAPER_DARK_TEXT"

/**
 * Open so a subclass can use the onUpdated hook and override onWallpaperChanged; create returns
 * WallpaperThemingManager when the wallpaper feature flag is on.
 */
open class ThemingManager(
        val host: LauncherHost
) : ResumeListener {
    companion object {
        fun create(host: LauncherHost): ThemingManager {
            return if (FeatureFlags.ENABLE_WALLPAPER_FEATURE) WallpaperThemingManager(host) else ThemingManager(host)
        }

        /**
         * @return true if the configuration of the given context is in night mode.
         */
        fun isSystemInDarkMode(context: Context): Boolean {
            // The require throws IllegalArgumentException for an Application context, because the
            // answer must come from that context's own configuration.
            require(context !is Application)
            // Example: uiMode 0x21 masks to 0x20, which is UI_MODE_NIGHT_YES, so the result is
            // true; 0x11 masks to 0x10 and gives false.
            return (context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) ==
                    Configuration.UI_MODE_NIGHT_YES
        }
    }

    /**
     * Whether text over the wallpaper should be dark; only updateDarkText sets it, from the text
     * mode or from the cached wallpaper flag.
     */
    var isDarkText = false
        private set

    private val context: Context = host.context
    private val prefs: SharedPreferences = host.prefs

    /**
     * The initializer assigns the backing field directly and skips the setter, so
     * wallpaperSettingLiveData, which is declared later, is not read during construction.
     */
    var wallpaperSetting: WallpaperSetting = WallpaperSetting.fromPrefs(context, prefs)
        private set(value) {
            // Only forwards the new setting while the live data still shows the previous one.
            val changed = wallpaperSettingLiveData.value == field
            field = value
            if (changed) updateWallpaperSetting(value)
        }

    /**
     * Each assignment is saved to prefs at once; the initial load from prefs skips the setter.
     */
    private var useBlackAsDarkTheme: Boolean = prefs.getBoolean(prefUseBlackAsDarkTheme, false)
        set(value) {
            field = value
            prefs.edit { putBoolean(prefUseBlackAsDarkTheme, value) }
        }

    /**
     * Seeded with the setting read at construction; updateWallpaperSetting only sets a value that
     * differs, so observers are not notified for an equal value.
     */
    val wallpaperSettingLiveData = MutableLiveData(wallpaperSetting)
    val wallpaperManager: WallpaperManager = WallpaperManager.getInstance(context)

    /**
     * The theme getters pick the black variants when useBlackAsDarkTheme is on.
     * wallpaperThemeResId also picks a text variant from isDarkText, giving four combinations; for
     * example, black on with dark text gives AppTheme_WallpaperDark_Text_Black.
     */
    val themeResId: Int
        get() = if (useBlackAsDarkTheme) R.style.AppTheme_Dark_Black else R.style.AppTheme_Dark
    val darkThemeResId: Int
        get() = if (useBlackAsDarkTheme) R.style.PopupTheme_Dark_Black else R.style.PopupTheme_Dark
    val wallpaperThemeResId: Int
        get() = if (useBlackAsDarkTheme) {
            if (isDarkText) R.style.AppTheme_WallpaperDark_Text_Black else R.style.AppTheme_WallpaperDark_Black
        } else {
            if (isDarkText) R.style.AppTheme_WallpaperDark_Text else R.style.AppTheme_WallpaperDark
        }

    /**
     * Registration comes first, then night mode and dark text are computed from the stored
     * preferences.
     */
    init {
        host.registerThemingManager(this)
        applyNightMode()
        updateDarkText()
    }

    /**
     * Sends a tap at the point's x and y to the wallpaper of the given window token, with z 0 and
     * no extras.
     */
    fun sendTapCommand(token: IBinder, point: Point) {
        wallpaperManager.sendWallpaperCommand(token, WallpaperManager.COMMAND_TAP, point.x, point.y, 0, null)
    }

    /**
     * Sets x offset 0 and y offset 0.5; any exception from the wallpaper manager is ignored.
     */
    fun resetWallpaperOffset(token: IBinder) {
        try {
            wallpaperManager.setWallpaperOffsets(token, 0f, 0.5f)
        } catch (ex: Exception) {
        }
    }

    /**
     * The inspector result is compared with the cached flags before anything is written, so only
     * changed flags are stored and only the affected state is recomputed.
     */
    fun applyWallpaper(isLauncherOpen: Boolean) {
        WallpaperInspector(host, wallpaperManager, isLauncherOpen) { result ->
            val backgroundChanged = isWallpaperDarkBackground != result.isDarkBackground
            val textChanged = isWallpaperDarkText != result.isDarkText
            prefs.edit {
                putInt("dralalio.launcher.key.WALLPAPER_ID", result.wallpaperId)
                result.wallpaperSetting.writeTo(this)
                if (backgroundChanged) {
                    putBoolean(prefIsWallpaperDarkBackground, result.isDarkBackground)
                }
                if (textChanged) {
                    putBoolean(prefIsWallpaperDarkText, result.isDarkText)
                }
            }
            // This runs after the edit because applyNightMode reads isWallpaperDarkBackground from
            // prefs, and edit's default apply updates the in-memory values at once.
            if (backgroundChanged) {
                applyNightMode()
            }
            // Runs only when the cached text flag changed; isDarkText itself stays the same unless
            // the text mode is auto.
            if (textChanged) {
                updateDarkText()
                host.prefsOwner.wallpaperSetting().apply()
            }
            // Assigned last, through the private setter, which may pass the value on to the live
            // data.
            wallpaperSetting = result.wallpaperSetting
        }
    }

    fun updateWallpaperSetting(setting: WallpaperSetting) {
        if (setting != wallpaperSettingLiveData.value) {
            wallpaperSettingLiveData.value = setting
        }
    }

    /**
     * A non-auto mode shows only its label. Auto also shows the resolved colour; for example, auto
     * with isDarkText true formats the auto label together with the dark text string.
     */
    val darkTextSummary: CharSequence
        get() {
            val mode = darkTextMode
            val modeLabel = darkTextLabel(mode)
            if (mode != MODE_AUTO) {
                return modeLabel
            }
            val suffix = context.getString(if (isDarkText) R.string.text_color_dark else R.string.text_color_light)
            return context.getString(R.string.dark_background_wallpaper_summary, modeLabel, suffix)
        }

    /**
     * When the black theme is on, its label is appended to the mode label, using the same
     * two-argument format as the text summary.
     */
    val darkBackgroundSummary: CharSequence
        get() {
            var summary = darkBackgroundLabel(darkBackgroundMode)
            if (useBlackAsDarkTheme) {
                summary = context.getString(R.string.dark_background_wallpaper_summary, summary,
                        context.getText(R.string.use_black_dark_theme))
            }
            return summary
        }

    fun openWallpaperPicker(view: View) {
        // If setting a wallpaper is not allowed, an error is logged and nothing is launched.
        if (!canSetWallpaper) {
            ErrorHandler.logError(context)
            return
        }

        // The extras carry 1 or 0 for whether wallpaper offset scrolling is on, plus a flavor
        // string.
        val intent = Intent(Intent.ACTION_SET_WALLPAPER)
                .putExtra(
                        "com.android.launcher3.WALLPAPER_OFFSET",
                        if (WallpaperOffsets.isOffsetEnabled) 1 else 0)
                .putExtra("com.android.launcher3.WALLPAPER_FLAVOR", "focus_wallpaper")
        // The intent is pinned to the configured picker package only when the resource is
        // non-empty and that package is installed; otherwise the system resolves it.
        context.getString(R.string.wallpaper_picker_package).run {
            if (isNotEmpty() && isPackageInstalled(context.packageManager, this)) {
                intent.setPackage(this)
            }
        }
        intent.setLaunchFlags()
        intent.sourceBounds = view.screenRect
        // Uses an animation bundle built from the view, or the default bundle when makeBundle
        // returns null.
        val bundle = ActivityOptionsUtil.let {
            it.makeBundle(view) ?: it.defaultBundle(context)
        }
        // A missing activity gets its own log entry; any other launch failure is reported together
        // with the exception.
        try {
            context.startActivity(intent, bundle)
        } catch (ex: ActivityNotFoundException) {
            ErrorHandler.logNoActivity(context)
        } catch (ex: Exception) {
            ErrorHandler.logException(context, ex)
        }
    }

    /**
     * The activity is held weakly; if it is gone when the listener runs, the black-theme change is
     * still saved but nothing is recreated.
     */
    fun showDarkBackgroundDialog(activityRef: WeakReference<out Activity>) {
        val initialMode = darkBackgroundMode
        val dialog = ChoiceDialog<Int>(host) { builder ->
            builder.setTitle(R.string.dark_background_mode)
            builder.addOption(MODE_AUTO, label = darkBackgroundLabel(MODE_AUTO))
            // Follow-wallpaper is a separate option only with SYSTEM_DARK_THEME, because in that
            // case auto is labelled as following the system.
            if (FeatureFlags.SYSTEM_DARK_THEME) {
                builder.addOption(MODE_FOLLOW_WALLPAPER, R.string.follow_wallpaper)
            }
            builder.addOption(MODE_DARK, label = darkBackgroundLabel(MODE_DARK))
            builder.addOption(MODE_LIGHT, label = darkBackgroundLabel(MODE_LIGHT))
            builder.setSelected(initialMode)
            // -1 stands for the "black dark theme" checkbox, not for a background mode.
            builder.addCheckbox(-1, R.string.use_black_dark_theme, summaryRes = R.string.use_black_dark_theme_summary)
            if (useBlackAsDarkTheme) {
                builder.setSelected(-1)
            }
            builder.setMultiChoice(listener = { selected ->
                val useBlack = selected.contains(-1)
                if (useBlack != useBlackAsDarkTheme) {
                    // The setter saves this change at once; the activity is recreated only while
                    // it is in night mode.
                    useBlackAsDarkTheme = useBlack
                    val activity = activityRef.get()
                    if (activity != null && isSystemInDarkMode(activity)) {
                        host.prefsOwner.wallpaperSetting().apply()
                        activity.recreate()
                    }
                }
                val newMode = selected.first { it != -1 }
                if (initialMode != newMode) {
                    // newMode is the first selection other than -1, and first throws if no
                    // background mode is selected. It is written before applyNightMode, which
                    // reads it back from prefs.
                    prefs.edit { putInt(prefDarkBackgroundMode, newMode) }
                    applyNightMode()
                }
            })
        }
        host.dialogs.show(dialog)
    }

    fun showDarkTextDialog() {
        val initialMode = darkTextMode
        val dialog = ChoiceDialog<Int>(host) { builder ->
            builder.setTitle(R.string.dark_text_mode)
            for (mode in listOf(MODE_AUTO, MODE_LIGHT, MODE_DARK)) {
                builder.addOption(mode, label = darkTextLabel(mode))
            }
            builder.setSelected(initialMode)
            builder.setMultiChoice(listener = { selected ->
                require(selected.size == 1)
                val wasDarkText = isDarkText
                val newMode = selected.first()
                if (initialMode != newMode) {
                    // The new mode is passed in directly because prefs still hold the old one at
                    // this point; it is saved on the next line.
                    updateDarkText(newMode)
                    prefs.edit { putInt(prefDarkTextMode, newMode) }
                    // Example: with a light wallpaper cached (false), switching auto to dark makes
                    // isDarkText true, so the setting is reapplied; switching auto to light leaves
                    // it false and skips the reapply.
                    if (wasDarkText != isDarkText) {
                        host.prefsOwner.wallpaperSetting().apply()
                    }
                }
            })
        }
        host.dialogs.show(dialog)
    }

    /**
     * Runs on the IO dispatcher through the host's launch. It suggests the display's real size,
     * which includes system decoration areas, and reports failures instead of throwing them.
     */
    fun suggestWallpaperDimensions() {
        host.launch(Dispatchers.IO) {
            val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val point = Point()
            windowManager.defaultDisplay.getRealSize(point)
            try {
                wallpaperManager.suggestDesiredDimensions(point.x, point.y)
            } catch (ex: Exception) {
                ErrorHandler.report(ex)
            }
        }
    }

    /**
     * Each resume calls the onUpdated hook, which is empty in this class.
     */
    override fun onResume() {
        onUpdated()
    }

    /**
     * Inspects the wallpaper again with isLauncherOpen false.
     */
    open fun onWallpaperChanged() {
        applyWallpaper(false)
    }

    protected open fun onUpdated() {}

    /**
     * Maps the stored background mode to AppCompat's process-wide default night mode; an unknown
     * mode throws SwitchCaseException.
     */
    private fun applyNightMode() = AppCompatDelegate.setDefaultNightMode(when (val mode = darkBackgroundMode) {
        MODE_LIGHT -> AppCompatDelegate.MODE_NIGHT_NO
        MODE_DARK -> AppCompatDelegate.MODE_NIGHT_YES
        MODE_AUTO, MODE_FOLLOW_WALLPAPER -> {
            // Night is forced on only when the cached wallpaper is dark, and auto with
            // SYSTEM_DARK_THEME never forces it. Otherwise the result is follow-system if
            // DARK_ALLOWED, else light. Example: follow-wallpaper with a dark wallpaper gives
            // MODE_NIGHT_YES; with a light wallpaper and DARK_ALLOWED off it gives MODE_NIGHT_NO.
            if (FeatureFlags.SYSTEM_DARK_THEME && mode != MODE_FOLLOW_WALLPAPER ||
                    !isWallpaperDarkBackground)
                if (FeatureFlags.DARK_ALLOWED) AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
                else AppCompatDelegate.MODE_NIGHT_NO
            else
                AppCompatDelegate.MODE_NIGHT_YES
        }
        else -> throw SwitchCaseException(mode)
    })

    private fun darkBackgroundLabel(mode: Int): CharSequence = context.getText(when (mode) {
        // Auto's label depends on the flags: follow system with SYSTEM_DARK_THEME, otherwise auto
        // when DARK_ALLOWED is off and follow wallpaper when it is on.
        MODE_AUTO -> {
            if (FeatureFlags.SYSTEM_DARK_THEME) R.string.follow_system
            else if (!FeatureFlags.DARK_ALLOWED) R.string.auto else R.string.follow_wallpaper
        }
        MODE_LIGHT -> R.string.always_light
        MODE_DARK -> R.string.always_dark
        MODE_FOLLOW_WALLPAPER -> R.string.follow_wallpaper
        else -> throw SwitchCaseException(mode)
    })

    private fun darkTextLabel(mode: Int): CharSequence = context.getText(when (mode) {
        MODE_AUTO -> R.string.text_color_auto
        MODE_LIGHT -> R.string.text_color_light
        MODE_DARK -> R.string.text_color_dark
        else -> throw SwitchCaseException(mode)
    })

    /**
     * Without ENABLE_SET_LIVE_WALLPAPER, setting is treated as allowed and isSetWallpaperAllowed
     * is not checked.
     */
    private val canSetWallpaper get() = if (FeatureFlags.ENABLE_SET_LIVE_WALLPAPER) wallpaperManager.isSetWallpaperAllowed else true

    /**
     * Read from prefs on every access, so new writes show up at once; the default is auto.
     */
    private val darkBackgroundMode get() = prefs.getInt(prefDarkBackgroundMode, MODE_AUTO)

    private val darkTextMode get() = prefs.getInt(prefDarkTextMode, MODE_AUTO)

    /**
     * Defaults to the stored mode, while the dialog passes its new mode before saving it. Auto
     * takes the cached wallpaper flag, which is false, meaning light text, until a wallpaper has
     * been inspected.
     */
    private fun updateDarkText(darkTextMode: Int = this.darkTextMode) {
        isDarkText = when (darkTextMode) {
            MODE_AUTO -> isWallpaperDarkText
            MODE_LIGHT -> false
            MODE_DARK -> true
            else -> throw SwitchCaseException(darkTextMode)
        }
    }

    /**
     * Written only by applyWallpaper; both flags read as false until then.
     */
    private val isWallpaperDarkBackground get() = prefs.getBoolean(prefIsWallpaperDarkBackground, false)

    private val isWallpaperDarkText get() = prefs.getBoolean(prefIsWallpaperDarkText, false)
}
