package dralalio.launcher.util

import android.app.ActivityOptions
import android.content.Context
import android.os.Bundle
import android.view.View

/** Start options for activities opened from a view or from nowhere in particular. */
object ActivityOptionsUtil {
    /** Reveals the new activity from the view's bounds; null while the view has no size. */
    fun makeBundle(view: View?): Bundle? {
        if (view == null || view.width == 0 || view.height == 0) return null
        return ActivityOptions.makeClipRevealAnimation(view, 0, 0, view.width, view.height).toBundle()
    }

    fun defaultBundle(context: Context): Bundle? =
            ActivityOptions.makeCustomAnimation(context, android.R.anim.fade_in, android.R.anim.fade_out).toBundle()
}
