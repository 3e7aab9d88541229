/*
 * Builds the root settings screen from an AtAGlanceSettings page, hands it with the preferences to
 * a SettingsAdapter shown in a RecyclerView, and forwards resume, back and destroy to the page and
 * adapter.
 */
package dralalio.launcher.settings

import android.os.Bundle
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.launcher.AtAGlanceSettings
import app.launcher.SettingsAdapter
import app.launcher.SettingsPage
import dralalio.launcher.dialog.DialogKind
import dralalio.launcher.ui.BaseActivity
import dralalio.launcher.ui.appComponent

/** Shows the "at a glance" settings page as a list of rows; back leaves a sub-page first. */
class SettingsActivity : BaseActivity() {
    override val dialogKind get() = DialogKind.SETTINGS
    override lateinit var hostView: ViewGroup
    private lateinit var page: AtAGlanceSettings
    private lateinit var adapter: SettingsAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        page = AtAGlanceSettings(appComponent)
        val screen = page.accept(SettingsPage.Builder(null, "KEY_SCREEN_ROOT"))
        adapter = SettingsAdapter(appComponent.preferences, screen)
        // A screen whose title resource is 0 keeps the title already shown.
        adapter.onScreenChanged = { if (it.getTitleRes() != 0) setTitle(it.getTitleRes()) }
        // Called once here so the root screen's title is set at start.
        adapter.onScreenChanged?.invoke(screen)
        val list = RecyclerView(this).apply {
            layoutManager = LinearLayoutManager(this@SettingsActivity)
            adapter = this@SettingsActivity.adapter
        }
        hostView = FrameLayout(this).apply { addView(list) }
        setContentView(hostView)
    }

    override fun onResume() {
        super.onResume()
        page.onResume()
    }

    /**
     * Back first lets the adapter leave a sub-page; the base handling runs only when goBack
     * returns false.
     */
    override fun onBackPressedHandled() = adapter.goBack() || super.onBackPressedHandled()

    override fun onDestroy() {
        super.onDestroy()
        page.destroy()
    }
}
