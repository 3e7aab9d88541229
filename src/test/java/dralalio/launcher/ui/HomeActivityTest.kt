/*
 * Robolectric tests that drive one HomeActivity from launch with a home intent and check its app
 * list, scrolling, back and new-intent handling, window flags, Locale plugin results and inset
 * layout. StartingLauncherApps makes LauncherApps.startMainActivity start the component from the
 * application, so a row click shows up as the application's next started activity. Each test
 * installs fake apps, sets the activity up through the shared controller, and idles the main
 * looper so posted work finishes before it asserts. Later windowFocusChanged and newIntent calls
 * go through that same controller, so they reach the instance that start returned.
 */
package dralalio.launcher.ui

import android.content.ComponentName
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.LauncherApps
import android.graphics.Insets
import android.graphics.Rect
import android.os.Bundle
import android.os.Looper
import android.os.SystemClock
import android.os.UserHandle
import android.view.MotionEvent
import android.view.View
import android.view.WindowInsets
import android.view.WindowManager
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.launcher.LocaleIntentValidator
import dralalio.launcher.R
import dralalio.launcher.installApp
import dralalio.launcher.textsOf
import dralalio.launcher.settings.SettingsActivity
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowLauncherApps
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit.MILLISECONDS

/** Starts the app as the system would; Robolectric has no shadow for it. */
@Implements(LauncherApps::class)
class StartingLauncherApps : ShadowLauncherApps() {
    /**
     * Builds an ACTION_MAIN intent for the component and ignores user, bounds and options;
     * FLAG_ACTIVITY_NEW_TASK is needed because Android requires it when an activity is started
     * from a non-activity context.
     */
    @Implementation
    fun startMainActivity(component: ComponentName, user: UserHandle, bounds: Rect?, opts: Bundle?) =
        RuntimeEnvironment.getApplication().startActivity(Intent(Intent.ACTION_MAIN).setComponent(component).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
}

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [StartingLauncherApps::class])
class HomeActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private val home = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
    /**
     * JUnit makes a new instance for each test, so each test gets its own controller, and every
     * lifecycle call in that test reaches one activity.
     */
    private val controller = Robolectric.buildActivity(HomeActivity::class.java, home)

    /**
     * Apps are installed before setup so the first list load already sees them; start(3) adds
     * com.example.app0 to app2, labelled "App 0" to "App 2".
     */
    private fun start(apps: Int = 0): HomeActivity {
        repeat(apps) { installApp("com.example.app$it", "App $it") }
        return controller.setup().get().also { idle() }
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    private fun HomeActivity.list() = findViewById<RecyclerView>(R.id.scrollbar_items)
    /**
     * Idling first lets pending scroll work settle; canScrollVertically(-1) is true whenever the
     * list is not at its top.
     */
    private fun HomeActivity.scrolled(): Boolean { idle(); return list().canScrollVertically(-1) }
    /**
     * Moves 500 px down and fails at once if the list did not move, which needs enough rows, hence
     * start(30) in the callers.
     */
    private fun HomeActivity.scrollDown() { list().scrollBy(0, 500); assertTrue(scrolled()) }

    /**
     * The down time is passed in so DOWN and UP share one gesture; the event time is the current
     * clock, so advancing the looper between them lengthens the press.
     */
    private fun touch(v: View, action: Int, down: Long) =
        v.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, 10f, 10f, 0))

    @Test
    fun homeIntentShowsInstalledApps() {
        installApp("com.example.alpha", "Alpha")
        installApp("com.example.beta", "Beta")
        val a = start()
        // locked_orientation is false here: home follows the device's rotation.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, a.requestedOrientation)
        // Only rows that are laid out as children are read, not every adapter item.
        val rows = a.list().run { (0 until childCount).map(::getChildAt) }
        assertTrue(rows.flatMap(::textsOf).containsAll(listOf("Alpha", "Beta")))
        // The click goes through LauncherApps, so the shadow above turns it into the started
        // activity checked on the next line.
        rows.first { textsOf(it).first() == "Beta" }.performClick()
        assertEquals(ComponentName("com.example.beta", "com.example.beta.Main"), shadowOf(app).nextStartedActivity.component)
    }

    @Test
    fun fabGesturesBackAndIntentsReachRouter() {
        val a = start(30)
        val fab = a.findViewById<View>(R.id.scrollbar_fab)
        a.scrollDown()
        var t = SystemClock.uptimeMillis()
        // A tap with no time between DOWN and UP brings a scrolled list back to its top.
        touch(fab, MotionEvent.ACTION_DOWN, t); touch(fab, MotionEvent.ACTION_UP, t)
        assertFalse(a.scrolled())
        assertTrue(a.appComponent.router!!.isFlingAllowed(fab))
        t = SystemClock.uptimeMillis()
        touch(fab, MotionEvent.ACTION_DOWN, t)
        // Holding for 1000 ms turns the same touch into a long press, which opens
        // SettingsActivity.
        ShadowLooper.idleMainLooper(1000, MILLISECONDS)
        touch(fab, MotionEvent.ACTION_UP, t)
        assertEquals(SettingsActivity::class.java.name, shadowOf(a).nextStartedActivity.component?.className)

        // Back while scrolled returns the list to its top instead of finishing the activity.
        a.scrollDown(); a.onBackPressed()
        assertFalse(a.scrolled() || a.isFinishing)
        controller.windowFocusChanged(true)
        a.scrollDown(); controller.newIntent(Intent(home).addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT))
        assertTrue(a.scrolled())
        controller.newIntent(home)
        assertFalse(a.scrolled())
        val rows = a.list().adapter!!.itemCount
        // The new install is not reflected until a launcher-category intent arrives; after that
        // the item count grows by exactly one.
        installApp("com.example.gamma", "Gamma")
        assertEquals(rows, a.list().adapter!!.itemCount)
        controller.newIntent(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER))
        assertEquals(rows + 1, a.list().adapter!!.itemCount)

        for (hide in listOf(true, false)) {
            // The flag is read right after the write with no idle in between, so the synchronous
            // commit must already have changed the window; true sets FLAG_FULLSCREEN and false
            // clears it.
            a.appComponent.preferences.edit().putBoolean("dralalio.launcher.key.HIDE_STATUS_BAR", hide).commit()
            assertEquals(hide, a.window.attributes.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN != 0)
        }
    }

    @Test
    fun localeEditSettingAnswersANewOrSavedSettingOnly() {
        val edit = Intent("com.twofortyfouram.locale.intent.action.EDIT_SETTING")
        val unreadable = Intent(edit).putExtra(LocaleIntentValidator.EXTRA_BUNDLE, "not a bundle")
        // Three cases: no bundle extra, an empty Bundle, and a String stored under the bundle key.
        for (intent in listOf(edit, Intent(edit).putExtra(LocaleIntentValidator.EXTRA_BUNDLE, Bundle()), unreadable)) {
            val a = Robolectric.buildActivity(HomeActivity::class.java, intent).setup().get()
            idle()
            // Identity comparison, because the copies made with Intent(edit) are separate objects.
            val answered = intent !== unreadable
            // Answered requests return RESULT_OK with the app name as blurb and finish; the
            // unreadable one returns RESULT_CANCELED and the activity stays open.
            assertEquals(if (answered) android.app.Activity.RESULT_OK else android.app.Activity.RESULT_CANCELED, shadowOf(a).resultCode)
            if (answered) assertEquals(a.getString(R.string.app_name), shadowOf(a).resultIntent.getStringExtra(LocaleIntentValidator.EXTRA_BLURB))
            assertEquals(answered, a.isFinishing)
        }
    }

    @Test
    fun openSettingsMarksOpenedLogsAndStartsSettings() {
        val a = start()
        // One call stores the SETTINGS_OPENED flag, logs exactly one analytics event and starts
        // SettingsActivity.
        a.openSettings()
        assertTrue(a.appComponent.preferences.getBoolean("dralalio.launcher.key.SETTINGS_OPENED", false))
        assertEquals(listOf("hsi_open_settings"), a.appComponent.analytics.loggedEvents)
        assertEquals(SettingsActivity::class.java.name, shadowOf(a).nextStartedActivity.component?.className)
    }

    @Test
    fun insetsMoveGuidelinesPaddingViewsAndClip() {
        // Thirty apps make the list tall enough to scroll for the clip check at the end.
        val a = start(30)
        val root = a.rootGroup
        val density = a.resources.displayMetrics.density
        fun inset(top: Int, bottom: Int) = root.dispatchApplyWindowInsets(
            WindowInsets.Builder().setSystemWindowInsets(Insets.of(0, top, 0, bottom)).build())
        fun params(id: Int) = a.findViewById<View>(id).layoutParams
        // A bottom inset larger than 24 dp: at density 1 it is 48 + 24 = 72 px.
        val big = 48 + (24 * density).toInt()
        val top = a.findViewById<View>(R.id.scrollbar_padding_top)
        val clip = a.findViewById<View>(R.id.scrollbar_scrollbar)
        inset(24, big); idle()
        // The top spacer is 8 dp plus the bottom inset, capped at a quarter of the root height; at
        // density 1 that is 8 + 72 = 80 unless the root is under 320 px tall.
        val padding = minOf((8 * density).toInt() + big, root.height / 4)
        // The guidelines take the raw inset values, while the bottom spacer is capped at 60 px or
        // a sixth of the root height.
        assertEquals(24, (params(R.id.overlay_top_guideline) as ConstraintLayout.LayoutParams).guideBegin)
        assertEquals(big, (params(R.id.overlay_bottom_guideline) as ConstraintLayout.LayoutParams).guideEnd)
        assertEquals(minOf(60, root.height / 6), params(R.id.scrollbar_padding_bottom).height)
        assertEquals(View.VISIBLE, top.visibility)
        assertEquals(padding, top.layoutParams.height)
        // The first row starts right at the list's 36 px top padding, so the list is at its top
        // here.
        assertEquals(listOf(36, padding, 36), a.list().run { listOf(paddingTop, paddingBottom, getChildAt(0).top) })

        // With a bottom inset of exactly 24 dp, the top spacer is hidden, the list's bottom
        // padding drops to 0 and the scrollbar clip is removed.
        inset(24, (24 * density).toInt())
        assertEquals(View.GONE, top.visibility)
        assertEquals(0, a.list().paddingBottom)
        assertEquals(null, clip.clipBounds)

        // After a scroll, applying the large inset again clips the scrollbar from the vertical
        // middle of the first visible row down to its full size.
        idle(); a.scrollDown()
        inset(24, big)
        val first = a.list().getChildAt(0)
        assertEquals(Rect(0, (first.y + first.height / 2f).toInt(), clip.width, clip.height), clip.clipBounds)
    }
}
