package dralalio.launcher.ui

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import dralalio.launcher.core.LauncherApplication
import dralalio.launcher.core.LauncherCore
import dralalio.launcher.dialog.DialogHost
import dralalio.launcher.dialog.DialogKind

/** The app component, reached from any context of the app. */
val Context.appComponent: LauncherCore
    get() = (applicationContext as LauncherApplication).core

/** Base of the launcher's activities: back handling, system bar visibility and restart. */
abstract class BaseActivity : AppCompatActivity(), DialogHost {
    /** The kind of dialogs this activity shows. */
    abstract val dialogKind: DialogKind
    /** The view that holds the activity's content; dialogs attach to it. */
    abstract val hostView: ViewGroup

    override fun getContainer() = hostView
    /** System UI flags always applied on top of the hidden-bar flags. */
    open val systemUiFlags: Int
        get() = 0

    private var statusBarHidden = false
    private var navigationHidden = false
    private var paddingViews: List<View> = emptyList()

    /** Returns true when back was consumed; by default pops the fragment back stack. */
    open fun onBackPressedHandled(): Boolean {
        if (supportFragmentManager.backStackEntryCount > 0) {
            supportFragmentManager.popBackStack()
            return true
        }
        return false
    }

    @Suppress("DEPRECATION")
    override fun onBackPressed() {
        if (!onBackPressedHandled()) {
            super.onBackPressed()
        }
    }

    /** Spacer views standing for the system bars: laid out again whenever the bars change. */
    fun setPaddingViews(vararg views: View) {
        paddingViews = views.toList()
        views.forEach { it.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO }
    }

    fun setStatusBarHidden(hidden: Boolean) {
        statusBarHidden = hidden
        if (hidden) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
        applySystemUi()
    }

    fun setNavigationHidden(hidden: Boolean) {
        navigationHidden = hidden
        applySystemUi()
    }

    /** Recreates the activity so changed settings apply. */
    fun restart() {
        recreate()
    }

    // Results of pickers started from here (the font import) go to the listener of the refresh target.
    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (!appComponent.refreshTarget.onActivityResult(this, requestCode, resultCode, data)) super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Immersive flags are dropped by the system when focus leaves; they are set again here.
        if (hasFocus) applySystemUi()
    }

    @Suppress("DEPRECATION")
    private fun applySystemUi() {
        var flags = systemUiFlags or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        if (statusBarHidden) flags = flags or View.SYSTEM_UI_FLAG_FULLSCREEN
        if (navigationHidden) {
            flags = flags or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        }
        window.decorView.systemUiVisibility = flags
        paddingViews.forEach { it.requestLayout() }
    }
}
