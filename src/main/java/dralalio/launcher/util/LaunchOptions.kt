package dralalio.launcher.util

import android.app.ActivityOptions
import android.graphics.Rect
import android.os.Bundle
import android.view.View

/** How an item is started: the activity options and the bounds of the view it starts from. */
class LaunchOptions(val options: Bundle?, val sourceBounds: Rect?) {
    companion object {
        /** A reveal animation from view, or null without a view. */
        fun forView(view: View?): Bundle? = view?.let {
            ActivityOptions.makeClipRevealAnimation(it, 0, 0, it.width, it.height).toBundle()
        }
    }
}
