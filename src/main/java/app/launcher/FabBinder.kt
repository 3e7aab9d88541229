package app.launcher

import android.view.ViewGroup
import dralalio.launcher.R
import dralalio.launcher.ui.HomeActivity
import com.google.android.material.floatingactionbutton.FloatingActionButton

/** Sets up the home screen's button and keeps it clear of the side insets. */
class FabBinder {
    private var baseMargin = 0

    fun bind(activity: HomeActivity, fab: FloatingActionButton) {
        fab.setImageResource(R.drawable.ic_settings)
        fab.contentDescription = activity.getString(R.string.open_launcher_settings)
        baseMargin = activity.resources.getDimensionPixelSize(R.dimen.fixed_margin)
    }

    /** insets is the (left, right) pair of window insets. */
    fun update(fab: FloatingActionButton, insets: Pair<Int, Int>) {
        val params = fab.layoutParams as ViewGroup.MarginLayoutParams
        params.marginEnd = baseMargin + insets.second
        params.marginStart = baseMargin + insets.first
        fab.layoutParams = params
    }
}
