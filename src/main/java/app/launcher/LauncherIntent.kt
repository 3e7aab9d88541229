package app.launcher

import android.content.Context
import android.content.Intent

/** Brings this launcher's home screen to the front. */
class LauncherIntent(private val context: Context) {
    fun navigate() {
        context.startActivity(Intent(Intent.ACTION_MAIN)
            .addCategory(Intent.CATEGORY_HOME)
            .setPackage(context.packageName)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
