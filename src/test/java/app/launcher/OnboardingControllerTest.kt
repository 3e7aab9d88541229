package app.launcher

import android.content.Intent
import android.view.View
import android.widget.TextView
import app.launcher.OnboardingStep.*
import dralalio.launcher.settings.SettingsActivity
import dralalio.launcher.textsOf
import dralalio.launcher.views
import dralalio.launcher.ui.HomeActivity
import dralalio.launcher.ui.appComponent
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*

fun tipHome() = Robolectric.buildActivity(HomeActivity::class.java, Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup()

fun tipSettings() = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()

/** Stand-in tip screen that records its calls. */
class TipOwner(private val scopeOf: () -> OnboardingItem.Scope = { error("no scope") }) :
    OnboardingItem.Owner, OnboardingItem.Screen, OnboardingItem.SidePanel, OnboardingItem.AppDrawer {
    val calls = ArrayList<String>()
    override val scope get() = scopeOf()
    override fun activity() = this
    override fun sidePanel() = this
    override fun appDrawer() = this
    override fun expand() { calls += "expand" }
    override fun showHidden() { calls += "hidden" }
}

fun OnboardingItem.click(view: View) = accept(OnboardingItem.Anchor(view, null), view)

fun tipClickText(v: View, text: String) = views(v).first { it is TextView && it.text.toString() == text }.performClick()

@RunWith(RobolectricTestRunner::class)
class OnboardingControllerTest {
    private val home = tipHome()
    private val core = home.get().appComponent
    private val owner = TipOwner()
    private val key = "dralalio.launcher.key.ONBOARDING_FLAGS"

    private fun enabled(c: OnboardingController) = OnboardingStep.values().take(7).filter { c.isEnabled(it) }

    @Test
    fun freshInstallShowsOnlyTheBundleWhichResetsItsSteps() {
        val c = core.onboardingController
        c.save()
        assertEquals(0x3B8L, core.preferences.getLong(key, 0))
        assertEquals(listOf(ONBOARDING_BUNDLE), enabled(c))
        core.eventBus.show(ONBOARDING_BUNDLE, c)
        core.eventBus.show(LEFT_ALPHABET_ONBOARDING, c)
        assertEquals(setOf(ONBOARDING_BUNDLE), core.eventBus.shown.keys)
        val tip = c.createTip(ONBOARDING_BUNDLE, owner)
        assertEquals("Getting started", home.get().getString(tip.textRes))
        tip.click(View(home.get()))
        assertEquals(listOf(LEFT_ALPHABET_ONBOARDING, HIDE_APPS_ONBOARDING, SETTINGS_ONBOARDING), enabled(c))
        assertEquals(0x3C0L, core.preferences.getLong(key, 0))
    }

    @Test
    fun loadFlagsFollowsHomeSearchAndLayoutAndPersists() {
        val c = core.onboardingController
        c.loadFlags(core)
        assertEquals(listOf(LEFT_ALPHABET_ONBOARDING, SETTINGS_ONBOARDING), enabled(c))
        core.preferences.edit().putBoolean("dralalio.launcher.key.HOME_SEARCH", true).putInt("dralalio.launcher.key.ICON_SHAPE", 1).commit()
        c.loadFlags(core)
        assertEquals(listOf(SEARCH_GESTURE_CHANGED, SETTINGS_ONBOARDING), enabled(c))
        c.createTip(SEARCH_GESTURE_CHANGED, owner).click(View(home.get()))
        assertEquals(listOf(SETTINGS_ONBOARDING), enabled(OnboardingController(core, core.settings)))
    }

    @Test
    fun stepActionsOpenTheirTargetsAndMarkDone() {
        core.preferences.edit().putLong("onboarding_bundle_flags", 0x338).commit()
        val c = core.onboardingController
        val settings = tipSettings()
        c.createTip(ONBOARDING_BUNDLE, owner).click(View(settings))
        assertEquals(listOf(LEFT_ALPHABET_ONBOARDING, HIDE_APPS_ONBOARDING, NOTIFICATION_ONBOARDING, FAMILIARIZE_ONBOARDING, SETTINGS_ONBOARDING), enabled(c))
        for (step in enabled(c)) {
            val tip = c.createTip(step, owner)
            assertNotNull(settings.getString(tip.textRes) + settings.getString(tip.buttonRes) + settings.getDrawable(tip.icon)!!)
            tip.click(View(settings))
        }
        assertEquals(listOf("expand", "hidden"), owner.calls)
        assertEquals(2, textsOf(settings.window.decorView).count { it == "Getting started" })
        assertEquals(listOf(LEFT_ALPHABET_ONBOARDING, HIDE_APPS_ONBOARDING), enabled(c))
        assertTrue(c.shouldShow(1))
        home.pause().stop().destroy()
        assertFalse(c.shouldShow(1))
    }
}
