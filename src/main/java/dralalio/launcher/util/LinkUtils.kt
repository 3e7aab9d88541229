/*
 * Opens a URL through an ACTION_VIEW intent. When a view is given, the intent gets the view's
 * screen rectangle and a reveal animation from it. When no app can handle the link, an error
 * message is shown instead.
 */
package dralalio.launcher.util

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import app.launcher.ErrorReporter
import app.launcher.getScreenRect
import app.launcher.setLaunchFlags

/** Opens web links in the browser. */
object LinkUtils {
    fun openLink(context: Context, url: String) = openLinkFromView(context, url, null)

    /** Starts the browser from [view]'s bounds when given. */
    fun openLinkFromView(context: Context, url: String, view: View?) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url)).setLaunchFlags()
        intent.sourceBounds = view?.getScreenRect()
        try {
            // With a null or zero-sized view, makeBundle returns null and the activity starts with
            // no options.
            context.startActivity(intent, ActivityOptionsUtil.makeBundle(view))
        } catch (e: ActivityNotFoundException) {
            ErrorReporter.showNoActivityMessage(context)
        }
    }
}
