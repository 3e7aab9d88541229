package dralalio.launcher.util

import android.content.res.Resources

/** Holds the current resources for size conversions made outside a context. */
object ThemeHelper {
    private var resources: Resources = Resources.getSystem()

    fun setResources(res: Resources) {
        resources = res
    }

    /** Converts dp to whole pixels with the held resources. */
    fun dp(value: Int): Int = (value * resources.displayMetrics.density + 0.5f).toInt()
}
