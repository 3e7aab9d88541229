package dralalio.launcher.util

import android.content.Context
import android.content.Intent
import android.net.Uri

/** App store links. */
object MarketUtils {
    /** Opens [packageName]'s page in whichever store handles market links. */
    fun playStoreIntent(context: Context, packageName: String): Intent =
        Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName"))
            .putExtra("callerId", context.packageName)
}
