package app.launcher

import android.app.role.RoleManager
import android.content.Intent
import android.content.pm.*
import android.view.View
import android.widget.ImageView
import app.launcher.OnboardingStep.*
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
    private val core = home.get().appComponent
    private val prefs = core.preferences
    private val app = RuntimeEnvironment.getApplication()
    private val roles = shadowOf(app.getSystemService(RoleManager::class.java))
    private val code = "dralalio.launcher.key.CHANGELOG_VERSION_CODE"

    private fun started() = shadowOf(app).nextStartedActivity
    private fun changelog() = core.eventBus.shown[CHANGELOG] as PromptManager.PromptEntry?
    private fun openChangelog() = tipSettings().also { changelog()!!.createTip(CHANGELOG, TipOwner()).click(View(it)) }.window.decorView

    @Test
    fun storedCode420PostsChangelog439WhoseCloseMovesOnTo440() {
        prefs.edit().putInt(code, 420).commit()
        val pm = core.promptManager
        assertEquals(439, changelog()!!.versionCode)
        val dialog = openChangelog()
        assertTrue(textsOf(dialog).containsAll(listOf("What's new", "Here is what changed in this version.", "Learn more")))
        assertNotNull(dialog.findViewById<ImageView>(R.id.prompt_image).drawable)
        tipClickText(dialog, "Close")
        assertEquals(439, pm.getChangelogVersionCode())
        assertEquals(440, changelog()!!.versionCode)
    }

    @Test
    fun changelogLinkOpensPageThenHomeAndLastEntryStores440() {
        prefs.edit().putInt(code, 420).putBoolean("show_release_rate_prompt", false).commit()
        val pm = core.promptManager
        tipClickText(openChangelog(), "Learn more")
        assertEquals("https://blog.example/p/changelog-439", started().dataString)
        assertEquals(440, pm.getChangelogVersionCode())
        assertNull(changelog())
        ShadowLooper.idleMainLooper(60, SECONDS)
        assertTrue(started().hasCategory(Intent.CATEGORY_HOME))
    }

    @Test
    fun setDefaultLauncherPrompt() {
        roles.addAvailableRole(RoleManager.ROLE_HOME)
        val pm = core.promptManager
        assertTrue(pm.isEnabled(SET_DEFAULT_LAUNCHER))
        val now = System.currentTimeMillis()
        pm.setFirstStartTime(now - 3_600_000)
        var shows = 0
        val scope = object : OnboardingItem.Scope, CoroutineScope by MainScope() {
            override val tipView = object : OnboardingItem.TipView { override fun show(target: View, targetRect: android.graphics.Rect?) { shows++ } }
        }
        val tip = pm.createTip(SET_DEFAULT_LAUNCHER, TipOwner { scope })
        assertEquals(R.string.default_launcher_prompt_early, tip.textRes)
        tip.click(View(home.get()))
        assertEquals(RoleManager.ACTION_REQUEST_ROLE, started().action)
        ShadowLooper.idleMainLooper(1, SECONDS)
        roles.addHeldRole(RoleManager.ROLE_HOME)
        ShadowLooper.idleMainLooper(30, SECONDS)
        assertEquals(2, shows)
        assertFalse(pm.isEnabled(SET_DEFAULT_LAUNCHER))
        roles.removeHeldRole(RoleManager.ROLE_HOME)
        pm.setSuppressSetLauncherPrompt(true)
        assertFalse(pm.isEnabled(SET_DEFAULT_LAUNCHER))
        pm.setFirstStartTime(now - 2 * 86_400_000)
        assertEquals(R.string.default_launcher_prompt, pm.createTip(SET_DEFAULT_LAUNCHER, TipOwner()).textRes)
    }

    @Test
    fun updatePromptRules() {
        val pm = core.promptManager
        assertTrue(pm.isEnabled(UPDATE_LAUNCHER))
        app.applicationInfo.flags = app.applicationInfo.flags or ApplicationInfo.FLAG_DEBUGGABLE
        assertTrue(pm.isEnabled(UPDATE_LAUNCHER))
        assertEquals(listOf(false, true, true, false), listOf(440L to "", 441L to "", 440L to "438,440", 440L to "438").map { (min, list) ->
            prefs.edit().putLong("min_version", min).putString("blacklisted_versions", list).commit()
            pm.isEnabled(UPDATE_LAUNCHER)
        })
        prefs.edit().putBoolean("dralalio.launcher.key.FORCE_UPDATE", true).commit()
        assertTrue(pm.isEnabled(UPDATE_LAUNCHER))
    }

    @Test
    fun storeAndDownloadLinks() {
        val pm = core.promptManager
        val view = View(home.get())
        pm.openDownloadLink(view)
        assertEquals("https://downloads.example/releases", started().dataString)
        prefs.edit().putString("external_download_link", "https://mirror.example/app").commit()
        val market = MarketUtils.playStoreIntent(app, "dralalio.launcher")
        fun store(pkg: String) = shadowOf(app.packageManager).addResolveInfoForIntent(market, ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { name = "$pkg.Main"; applicationInfo = ApplicationInfo().apply { packageName = pkg } } })
        store("org.other.store")
        pm.openDownloadLink(view)
        assertEquals("https://mirror.example/app", started().dataString)
        store("com.android.vending")
        assertTrue(pm.openInPlayStore(view))
        assertEquals("com.android.vending.Main", started().component!!.className)
    }

    @Test
    fun dailyCheckRunsOnceADayAndOffersTheUpdate() {
        roles.addAvailableRole(RoleManager.ROLE_HOME)
        val pm = core.promptManager
        assertFalse(pm.showUpdateDialogIfAvailable())
        ShadowLooper.idleMainLooper(60, SECONDS)
        assertEquals(setOf(SET_DEFAULT_LAUNCHER, UPDATE_LAUNCHER), core.eventBus.shown.keys)
        pm.setSuppressSetLauncherPrompt(true)
        ShadowLooper.idleMainLooper(120, SECONDS)
        assertTrue(core.eventBus.shown.containsKey(SET_DEFAULT_LAUNCHER))
        val settings = tipSettings()
        assertTrue(pm.showUpdateDialogIfAvailable())
        tipClickText(settings.window.decorView, "OK")
        assertEquals("https://downloads.example/releases", started().dataString)
    }
}
