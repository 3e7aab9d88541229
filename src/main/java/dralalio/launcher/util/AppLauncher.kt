/*
 * Starts activities and pending intents from a tapped view, with a clip reveal that grows from the
 * view's full bounds. launch also gives the intent the view's on-screen rectangle as its source
 * bounds. Both methods report the outcome as a Boolean rather than throwing for a missing activity
 * or a cancelled intent.
 */
package dralalio.launcher.util

import android.app.ActivityOptions
import android.app.PendingIntent
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import common.logError

/** Starts apps and their pending intents with a reveal from the tapped view. */
object AppLauncher {

    private fun options(view: View): Bundle =
        ActivityOptions.makeClipRevealAnimation(view, 0, 0, view.width, view.height).toBundle()

    /** Sends [intent]; false when there is none or it was cancelled. */
    fun tryLaunchSession(context: Context, intent: PendingIntent?, options: Bundle?, view: View): Boolean {
        if (intent == null)
            return false
        return try {
            // Options from the caller take priority; the reveal from view is used only when they
            // are null.
            intent.send(context, 0, null, null, null, null, options ?: options(view))
            true
        } catch (e: PendingIntent.CanceledException) {
            false
        }
    }

    fun launch(context: Context, intent: Intent, view: View): Boolean {
        // Fills in the screen position of the view's top-left corner; a view at (100, 400) sized
        // 200 by 80 gives Rect(100, 400, 300, 480).
        val bounds = IntArray(2).also(view::getLocationOnScreen)
        // NEW_TASK lets a context that is not an activity start the app.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            .setSourceBounds(Rect(bounds[0], bounds[1], bounds[0] + view.width, bounds[1] + view.height))
        return try {
            context.startActivity(intent, options(view))
            true
        } catch (e: ActivityNotFoundException) {
            logError(e)
            false
        }
    }
}
