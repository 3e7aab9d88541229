package dralalio.launcher

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import dralalio.launcher.settings.SettingsActivity
import dralalio.launcher.ui.HomeActivity
import java.util.concurrent.TimeUnit.MILLISECONDS
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** Starts home as the HOME intent does, then the settings screen that home opens. */
fun openSettingsActivity(): SettingsActivity {
    val home = Robolectric.buildActivity(HomeActivity::class.java, Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup().get()
    home.openSettings()
    return Robolectric.buildActivity(SettingsActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
}

/** Runs the main looper, waiting for background work, until [done]. */
fun idle(done: () -> Boolean = { true }) {
    for (i in 0 until 100) { ShadowLooper.idleMainLooper(300, MILLISECONDS); if (i > 3 && done()) return; Thread.sleep(50) }
}

/** [v] and the views inside it, topmost last. */
fun views(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

/** The texts shown in [v] and inside it, in layout order. */
fun textsOf(v: View): List<String> = views(v).filterIsInstance<TextView>().map { it.text.toString() }
