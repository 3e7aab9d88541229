package app.launcher

import android.content.Intent
import android.os.Build
import android.view.View
import dralalio.launcher.core.LauncherCore
import dralalio.launcher.savesystem.LifecycleAware
import dralalio.launcher.settings.SettingsActivity
import dralalio.launcher.util.FeatureFlags

/** What the home screen offers: its state, system and feature support, and the pro state and prompt. */
class OnboardingHost(private val core: LauncherCore) : LifecycleAware {
    /** READY while the home screen has resumed. */
    enum class State {
        LOADING, READY;

        fun isReady(): Boolean = this == READY
    }

    interface Listener {
        fun onHostStateChanged(state: State)
    }

    /** The system's limits on the home screen. */
    class System {
        /** Desktop and TV windows keep their status bar. */
        val isFullscreenAllowed: Boolean
            get() = !FeatureFlags.isDesktop && !FeatureFlags.isTv
    }

    /** What the platform supports. */
    class Features {
        /** Fonts are loaded from files with Typeface.Builder, which came with O. */
        fun supportsCustomFonts(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
    }

    /** The text and action that offer pro where a feature needs it. */
    class PremiumPrompt(private val message: CharSequence, private val subtitle: CharSequence?, private val action: (View) -> Unit) {
        fun getMessage(): CharSequence = message
        fun getSubtitle(): CharSequence? = subtitle
        fun getAction(): (View) -> Unit = action
    }

    /** The home layout as the user set it up. */
    inner class Layout {
        /** True once the user changed any of the layout settings. */
        fun isCustomized(): Boolean = LAYOUT_KEYS.any { core.preferences.contains(it) }
    }

    val system = System()
    /** The style icons are drawn in (IconCache.ICON_STYLE_GREY or normal). */
    val iconStyle: Int get() = core.preferences.getInt("dralalio.launcher.key.ICON_STYLE", 0)
    /** True while weather follows the device location. */
    val isDynamic: Boolean get() = core.weatherManager.isDynamicLocation
    val features = Features()
    private var state = State.LOADING
    private val listeners = ArrayList<Listener>()

    init {
        core.homeLifecycle.addListener(this)
    }

    fun state(): State = state

    fun layout(): Layout = Layout()

    /** With [notifyNow] the listener is told the current state at once. */
    fun addListener(listener: Listener, notifyNow: Boolean) {
        if (!listeners.contains(listener)) listeners.add(listener)
        if (notifyNow) listener.onHostStateChanged(state)
    }

    fun removeListener(listener: Listener) {
        listeners.remove(listener)
    }

    private fun setState(newState: State) {
        if (state == newState) return
        state = newState
        listeners.toList().forEach { it.onHostStateChanged(newState) }
    }

    override fun onResume() = setState(State.READY)

    override fun onDestroy() = setState(State.LOADING)

    fun getPremiumState() = core.getBillingManager().getProStatus()

    /** The action opens the settings, where pro is bought. */
    fun getPremiumPrompt(enabled: Boolean, source: PremiumSource): PremiumPrompt {
        val context = core.context
        val message = context.getText(if (enabled || getPremiumState().isUnlocked()) R.string.desc_pro_unlocked else R.string.desc_requires_pro)
        return PremiumPrompt(message, null) { view ->
            view.context.startActivity(Intent(view.context, SettingsActivity::class.java)
                .putExtra("source", source.toString())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }

    private companion object {
        val LAYOUT_KEYS = listOf(
            "dralalio.launcher.key.ICON_SIZE_TYPE",
            "dralalio.launcher.key.ICON_SHAPE",
            "dralalio.launcher.key.FONT_TYPE",
            "dralalio.launcher.key.SMART_SORT"
        )
    }
}
