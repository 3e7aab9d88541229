package dralalio.launcher

import android.content.Context
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.IncrementalStatesInfo
import android.content.pm.LauncherActivityInfo
import android.content.pm.LauncherActivityInfoInternal
import android.content.pm.LauncherApps
import android.os.Looper
import android.os.Process
import android.view.View
import android.widget.ImageButton
import androidx.recyclerview.widget.RecyclerView
import app.launcher.tipHome
import dralalio.launcher.core.LauncherApplication
import dralalio.launcher.ui.HomeActivity
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowLauncherApps
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

/** Installs a launchable app with [label] through Robolectric's LauncherApps shadow. */
fun installApp(packageName: String, label: String): LauncherActivityInfo {
    val context = RuntimeEnvironment.getApplication()
    val info = ActivityInfo().apply {
        this.packageName = packageName
        name = "$packageName.Main"
        nonLocalizedLabel = label
        applicationInfo = ApplicationInfo().apply { this.packageName = packageName; nonLocalizedLabel = label }
    }
    val internal = LauncherActivityInfoInternal(info, IncrementalStatesInfo(false, 1f, 0), Process.myUserHandle())
    val app = ReflectionHelpers.callConstructor(LauncherActivityInfo::class.java,
        ClassParameter.from(Context::class.java, context), ClassParameter.from(LauncherActivityInfoInternal::class.java, internal))
    Shadow.extract<ShadowLauncherApps>(context.getSystemService(LauncherApps::class.java)).addActivity(Process.myUserHandle(), app)
    return app
}

/** Starts the app again, as a new process does, on what is stored now; then opens home as the HOME intent does. */
fun restartHome(): HomeActivity {
    (RuntimeEnvironment.getApplication() as LauncherApplication).onCreate()
    return tipHome().get()
}

/** The home that is shown now: recreating home replaces the activity. */
fun liveHome(): HomeActivity {
    var home: HomeActivity? = null
    (RuntimeEnvironment.getApplication() as LauncherApplication).core.lifecycle
        .forEachActivity { ref -> (ref.get() as? HomeActivity)?.takeIf { !it.isDestroyed }?.let { home = it } }
    return home!!
}

/** The rows that home's list shows now. */
fun HomeActivity.rows(): List<View> {
    shadowOf(Looper.getMainLooper()).idle()
    val list = findViewById<RecyclerView>(R.id.scrollbar_items)
    return (0 until list.childCount).map(list::getChildAt)
}

/** Runs the tip that home shows under [title] through its button. */
fun HomeActivity.acceptTip(title: String) =
    views(rows().first { textsOf(it).first() == title }).first { it is ImageButton }.performClick()
