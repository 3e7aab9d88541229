package dralalio.launcher.util

import android.text.TextUtils
import android.view.View
import java.util.Locale

object LayoutUtils {
    /** Whether the current locale lays out right to left. */
    fun isRtl() = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL
}
