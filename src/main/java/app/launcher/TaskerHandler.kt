package app.launcher

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import dralalio.launcher.R
import dralalio.launcher.core.LauncherCore
import dralalio.launcher.ui.HomeActivity

/** Answers a Locale/Tasker EDIT_SETTING request with a new setting, through the router's events. */
class TaskerHandler(private val core: LauncherCore) {
    fun handle(activity: HomeActivity) {
        core.router.post(Loadable { home ->
            home.setResult(Activity.RESULT_OK, Intent()
                .putExtra(LocaleIntentValidator.EXTRA_BUNDLE, Bundle())
                .putExtra(LocaleIntentValidator.EXTRA_BLURB, home.getString(R.string.app_name)))
        })
    }
}
