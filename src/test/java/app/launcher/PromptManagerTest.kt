/*
 * Tests the prompt manager. It covers changelog tips chosen by the stored version code, the
 * set-default-launcher prompt tied to the home role, and the update-prompt rules read from
 * preferences. It also covers download and store links and the periodic check that posts prompts.
 * core is read through a getter, so each access reaches the application's current core, while
 * prefs is taken once. Time-driven steps are advanced by idling the main looper for fixed spans,
 * and started activities are read one at a time from the shadow application.
 */
package app.launcher

import android.app.role.RoleManager
import android.content.Intent
import android.content.pm.*
import android.view.View
import android.widget.ImageView
import app.launcher.OnboardingStep.*
import dralalio.launcher.acceptTip
import dralalio.launcher.core.LauncherApplication
import dralalio.launcher.restartHome
import dralalio.launcher.textsOf
import dralalio.launcher.ui.appComponent
import dralalio.launcher.util.MarketUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit.SECONDS

@RunWith(RobolectricTestRunner::class)
class PromptManagerTest {
    private val home = tipHome()
    private val app = RuntimeEnvironment.getApplication()
    private val core get() = (app as LauncherApplication).core
    private val prefs = core.preferences
    private val roles = shadowOf(app.getSystemService(RoleManager::class.java))
    private val code = "dralalio.launcher.key.CHANGELOG_VERSION_CODE"

    private fun started() = shadowOf(app).nextStartedActivity
    /**
     * The changelog entry now shown on the event bus, or null when none is.
     */
    private fun changelog() = core.eventBus.shown[CHANGELOG] as PromptManager.PromptEntry?
    /** Starts again on stored [code] and runs the changelog tip that home shows under [caption]. */
    private fun openChangelog(code: Int, caption: Int) = prefs.edit().putInt(this.code, code).commit().let { restartHome() }
        .also { it.acceptTip(it.getString(caption)) }.window.decorView

    @Test
    fun storedCode100ShowsChangelog420WhoseCloseMovesOnTo439() {
        // A stored code of 100 shows the 420 changelog first.
        val dialog = openChangelog(100, R.string.changelog_caption_420)
        val texts = listOf(R.string.changelog_caption_420, R.string.changelog_title_420, R.string.button_title_medium)
        assertTrue(textsOf(dialog).containsAll(texts.map(app::getString)))
        assertNotNull(dialog.findViewById<ImageView>(R.id.prompt_image).drawable)
        tipClickText(dialog, app.getString(R.string.button_title_close))
        // Closing stores 420 as seen and queues the 439 entry.
        assertEquals(420, core.promptManager.getChangelogVersionCode())
        assertTrue(prefs.contains("dralalio.launcher.key.FIRST_START_TIME"))  // written at the first start
        assertEquals(439, changelog()!!.versionCode)
    }

    @Test
    fun changelogLinkOpensPageThenHomeAndLastEntryStores440() {
        prefs.edit().putBoolean("show_release_rate_prompt", false).commit()
        // From a stored 420 the 439 changelog is shown, and its learn-more button opens the
        // changelog page.
        tipClickText(openChangelog(420, R.string.changelog_caption_439), app.getString(R.string.button_title_learn_more))
        assertEquals("https://blog.example/p/changelog-439", started().dataString)
        // 440 is stored and no further changelog entry remains.
        assertEquals(440, core.promptManager.getChangelogVersionCode())
        assertNull(changelog())
        // A minute later on the main looper, an intent with the HOME category is started.
        ShadowLooper.idleMainLooper(60, SECONDS)
        assertTrue(started().hasCategory(Intent.CATEGORY_HOME))
    }

    @Test
    fun setDefaultLauncherPrompt() {
        // With the home role available and not held, the prompt is enabled.
        roles.addAvailableRole(RoleManager.ROLE_HOME)
        val pm = core.promptManager
        assertTrue(pm.isEnabled(SET_DEFAULT_LAUNCHER))
        val now = System.currentTimeMillis()
        // A first start one hour ago selects the early wording.
        pm.setFirstStartTime(now - 3_600_000)
        var shows = 0
        // The tip view only counts show calls, and the scope runs on MainScope.
        val scope = object : OnboardingItem.Scope, CoroutineScope by MainScope() {
            override val tipView = object : OnboardingItem.TipView { override fun show(target: View, targetRect: android.graphics.Rect?) { shows++ } }
        }
        val tip = pm.createTip(SET_DEFAULT_LAUNCHER, TipOwner { scope })
        assertEquals(R.string.default_launcher_prompt_early, tip.textRes)
        tip.click(View(home.get()))
        assertEquals(RoleManager.ACTION_REQUEST_ROLE, started().action)
        ShadowLooper.idleMainLooper(1, SECONDS)
        // The role becomes held after one second, and during the next 30 s the tip is not shown
        // again.
        roles.addHeldRole(RoleManager.ROLE_HOME)
        ShadowLooper.idleMainLooper(30, SECONDS)
        assertEquals(1, shows)  // not shown again once the launcher is the default
        assertFalse(pm.isEnabled(SET_DEFAULT_LAUNCHER))
        roles.removeHeldRole(RoleManager.ROLE_HOME)
        // With the role released, suppression alone disables the prompt.
        pm.setSuppressSetLauncherPrompt(true)
        assertFalse(pm.isEnabled(SET_DEFAULT_LAUNCHER))
        // Two days since the first start selects the regular wording.
        pm.setFirstStartTime(now - 2 * 86_400_000)
        assertEquals(R.string.default_launcher_prompt, pm.createTip(SET_DEFAULT_LAUNCHER, TipOwner()).textRes)
    }

    @Test
    fun updatePromptRules() {
        val pm = core.promptManager
        assertTrue(pm.isEnabled(UPDATE_LAUNCHER))
        // Marking the app debuggable leaves the prompt enabled.
        app.applicationInfo.flags = app.applicationInfo.flags or ApplicationInfo.FLAG_DEBUGGABLE
        assertTrue(pm.isEnabled(UPDATE_LAUNCHER))
        // Worked: min 440 with no list gives false, min 441 gives true, a list naming 440 gives
        // true, and a list with only 438 gives false.
        assertEquals(listOf(false, true, true, false), listOf(440L to "", 441L to "", 440L to "438,440", 440L to "438").map { (min, list) ->
            prefs.edit().putLong("min_version", min).putString("blacklisted_versions", list).commit()
            pm.isEnabled(UPDATE_LAUNCHER)
        })
        // From the last, disabled state, FORCE_UPDATE alone enables the prompt.
        prefs.edit().putBoolean("dralalio.launcher.key.FORCE_UPDATE", true).commit()
        assertTrue(pm.isEnabled(UPDATE_LAUNCHER))
    }

    @Test
    fun storeAndDownloadLinks() {
        val pm = core.promptManager
        val view = View(home.get())
        // With no override and no store resolvable, the default download page opens.
        pm.openDownloadLink(view)
        assertEquals("https://downloads.example/releases", started().dataString)
        // external_download_link then replaces the default download page.
        prefs.edit().putString("external_download_link", "https://mirror.example/app").commit()
        val market = MarketUtils.playStoreIntent(app, "dralalio.launcher")
        // Makes the store intent resolve to an activity of package pkg.
        fun store(pkg: String) = shadowOf(app.packageManager).addResolveInfoForIntent(market, ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { name = "$pkg.Main"; applicationInfo = ApplicationInfo().apply { packageName = pkg } } })
        store("org.other.store")
        // With only another store app resolving, the mirror link is still used.
        pm.openDownloadLink(view)
        assertEquals("https://mirror.example/app", started().dataString)
        store("com.android.vending")
        // Once the platform's store package resolves, openInPlayStore returns true and starts its
        // activity.
        assertTrue(pm.openInPlayStore(view))
        assertEquals("com.android.vending.Main", started().component!!.className)
    }

    @Test
    fun dailyCheckRunsOnceADayAndOffersTheUpdate() {
        roles.addAvailableRole(RoleManager.ROLE_HOME)
        val pm = core.promptManager
        // A minute of idling runs the first check, which shows both prompts.
        ShadowLooper.idleMainLooper(60, SECONDS)
        assertTrue(core.eventBus.shown.keys.containsAll(setOf(SET_DEFAULT_LAUNCHER, UPDATE_LAUNCHER)))
        pm.setSuppressSetLauncherPrompt(true)
        // Two more minutes do not drop the suppressed prompt's entry.
        ShadowLooper.idleMainLooper(120, SECONDS)
        assertTrue(core.eventBus.shown.containsKey(SET_DEFAULT_LAUNCHER))
        val settings = tipSettings()
        // With settings in front the update dialog appears, and its OK opens the default download
        // page.
        assertTrue(pm.showUpdateDialogIfAvailable())
        tipClickText(settings.window.decorView, app.getString(R.string.button_title_ok))
        assertEquals("https://downloads.example/releases", started().dataString)
    }
}
