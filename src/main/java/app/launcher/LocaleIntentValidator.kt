package app.launcher

import android.content.Intent

/** Checks a Locale/Tasker EDIT_SETTING intent for a readable, previously saved setting bundle. */
object LocaleIntentValidator {
    const val EXTRA_BUNDLE = "com.twofortyfouram.locale.intent.extra.BUNDLE"
    const val EXTRA_BLURB = "com.twofortyfouram.locale.intent.extra.BLURB"

    fun isValid(intent: Intent): Boolean = try {
        // keySet() unparcels the bundle, so a bundle holding unknown classes fails here.
        intent.getBundleExtra(EXTRA_BUNDLE)?.keySet() != null
    } catch (e: RuntimeException) {
        false
    }
}
