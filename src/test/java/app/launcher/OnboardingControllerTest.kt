/*
 * Tests the onboarding tips and holds helpers that the other tests here use. tipHome builds a
 * shown home launched by the HOME intent, and tipSettings a shown settings activity. TipOwner
 * fails on any scope or screen use unless given a scope, click accepts a tip anchored on a view,
 * and tipClickText clicks a text view by its text. The tests check which of the first seven steps
 * are enabled, the flags stored in preferences, and what accepting each tip changes on home and in
 * settings.
 */
package app.launcher

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.widget.TextView
import app.launcher.OnboardingStep.*
import dralalio.launcher.settings.SettingsActivity
import dralalio.launcher.acceptTip
import dralalio.launcher.installApp
import dralalio.launcher.rows
import dralalio.launcher.textsOf
import dralalio.launcher.views
import dralalio.launcher.ui.HomeActivity
import dralalio.launcher.ui.appComponent
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.annotation.GraphicsMode

/**
 * setup() runs the activity through create, start, resume and visible, so home is shown when a
 * test begins.
 */
fun tipHome() = Robolectric.buildActivity(HomeActivity::class.java, Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup()

fun tipSettings() = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()

/** Stand-in owner for tips whose actions use no screen. */
class TipOwner(private val scopeOf: () -> OnboardingItem.Scope = { error("no scope") }) : OnboardingItem.Owner {
    // The scope is looked up on every access; the default lambda throws.
    override val scope get() = scopeOf()
    // Any tip action that needs a screen fails with an error.
    override fun activity(): OnboardingItem.Screen = error("no screen")
}

/**
 * The anchor carries no rect, and the same view is both anchor and the accepted view.
 */
fun OnboardingItem.click(view: View) = accept(OnboardingItem.Anchor(view, null), view)

/**
 * Searches the whole view tree; first() throws when no text view matches.
 */
fun tipClickText(v: View, text: String) = views(v).first { it is TextView && it.text.toString() == text }.performClick()

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class OnboardingControllerTest {
    private val home = tipHome()
    private val core = home.get().appComponent
    private val owner = TipOwner()
    private val key = "dralalio.launcher.key.ONBOARDING_FLAGS"

    // Only the first seven steps are checked, and the result keeps enum order.
    private fun enabled(c: OnboardingController) = OnboardingStep.values().take(7).filter { c.isEnabled(it) }

    @Test
    fun freshInstallShowsOnlyTheBundleWhichResetsItsSteps() {
        val c = core.onboardingController
        c.save()
        assertEquals(0x3B8L, core.preferences.getLong(key, 0))
        assertEquals(listOf(ONBOARDING_BUNDLE), enabled(c))
        val a = home.get()
        // Tip rows leave out the update prompt and drop home's first and last rows.
        fun tips() = a.rows().map { textsOf(it).first() }.filter { it != a.getString(R.string.update_launcher_prompt) }.drop(1).dropLast(1)
        assertEquals(listOf(R.string.onboarding_bundle_title).map(a::getString), tips())
        // Accepting the bundle tip replaces it with three step tips and changes the stored flags.
        a.acceptTip(a.getString(R.string.onboarding_bundle_title))
        assertEquals(listOf(R.string.leftalphabet_prompt_title, R.string.hide_apps_prompt_title, R.string.settings_prompt_title).map(a::getString), tips())
        assertEquals(0x3C0L, core.preferences.getLong(key, 0))
    }

    @Test
    fun loadFlagsFollowsHomeSearchAndLayoutAndPersists() {
        val c = core.onboardingController
        // With default preferences only the left-alphabet and settings steps are enabled.
        c.loadFlags(core)
        assertEquals(listOf(LEFT_ALPHABET_ONBOARDING, SETTINGS_ONBOARDING), enabled(c))
        // Home search on and icon shape 1 replace the left-alphabet step with the search-gesture
        // step.
        core.preferences.edit().putBoolean("dralalio.launcher.key.HOME_SEARCH", true).putInt("dralalio.launcher.key.ICON_SHAPE", 1).commit()
        c.loadFlags(core)
        assertEquals(listOf(SEARCH_GESTURE_CHANGED, SETTINGS_ONBOARDING), enabled(c))
        // A new controller built from the same core no longer enables the accepted step, so the
        // state was saved.
        c.createTip(SEARCH_GESTURE_CHANGED, owner).click(View(home.get()))
        assertEquals(listOf(SETTINGS_ONBOARDING), enabled(OnboardingController(core, core.settings)))
    }

    @Test
    fun stepActionsOpenTheirTargetsAndMarkDone() {
        // Seeds the bundle flags and marks settings as opened before the steps run.
        core.preferences.edit().putLong("onboarding_bundle_flags", 0x338).putBoolean("dralalio.launcher.key.SETTINGS_OPENED", true).commit()
        repeat(30) { installApp("com.example.app$it", "App $it") }
        core.scrollbarComponent.reload()
        val a = home.get()
        val handle = a.findViewById<View>(R.id.overlay_handle)
        // True when any pixel in column x = 1 of the handle is drawn.
        fun leftEdgePainted() = Bitmap.createBitmap(handle.width, handle.height, Bitmap.Config.ARGB_8888)
            .also { handle.draw(Canvas(it)) }.let { b -> (0 until b.height).any { b.getPixel(1, it) != 0 } }
        fun hint() = a.rows().any { textsOf(it).first() == a.getString(R.string.open_launcher_settings) }
        val c = core.onboardingController
        val settings = tipSettings()
        // Accepting the bundle from a settings view enables five steps, yet the handle and the
        // hint are still unchanged.
        c.createTip(ONBOARDING_BUNDLE, a).click(View(settings))
        assertEquals(listOf(LEFT_ALPHABET_ONBOARDING, HIDE_APPS_ONBOARDING, NOTIFICATION_ONBOARDING, FAMILIARIZE_ONBOARDING, SETTINGS_ONBOARDING), enabled(c))
        assertFalse(leftEdgePainted() || hint())
        // Each enabled step must have text, button and icon resources that resolve in settings,
        // and is then accepted.
        for (step in enabled(c)) {
            val tip = c.createTip(step, a)
            // The assertion only ensures each lookup succeeds; the !! fails on a missing icon.
            assertNotNull(settings.getString(tip.textRes) + settings.getString(tip.buttonRes) + settings.getDrawable(tip.icon)!!)
            tip.click(View(settings))
        }
        // The side panel is home's fast-scroll handle, which widens; the app drawer shows the hidden settings row.
        assertTrue(leftEdgePainted() && hint())
        // After the steps, the settings screen shows the bundle title twice.
        assertEquals(2, textsOf(settings.window.decorView).count { it == settings.getString(R.string.onboarding_bundle_title) })
        assertEquals(listOf(LEFT_ALPHABET_ONBOARDING, HIDE_APPS_ONBOARDING), enabled(c))
        // shouldShow(1) holds while home exists and turns false once it is destroyed.
        assertTrue(c.shouldShow(1))
        home.pause().stop().destroy()
        assertFalse(c.shouldShow(1))
    }
}
