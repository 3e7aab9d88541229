package dralalio.launcher.util

import android.content.Context
import android.os.Bundle
import android.view.View

/** The start options of ActivityOptionsUtil under the names the prompts use. */
object ActivityOptionsUtils {
    fun makeOptions(view: View?): Bundle? = ActivityOptionsUtil.makeBundle(view)

    fun makeDefaultOptions(context: Context): Bundle? = ActivityOptionsUtil.defaultBundle(context)
}
