package app.launcher

import dralalio.launcher.ui.HomeActivity

/** A router event, run against the home activity (which then finishes). */
fun interface Loadable {
    fun run(activity: HomeActivity)
}
