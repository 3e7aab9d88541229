package app.launcher

import android.content.Intent

/** Checks that a Locale/Tasker EDIT_SETTING intent carries no setting bundle (a new setting) or a readable one. */
object LocaleIntentValidator {
    const val EXTRA_BUNDLE = "com.twofortyfouram.locale.intent.extra.BUNDLE"
    const val EXTRA_BLURB = "com.twofortyfouram.locale.intent.extra.BLURB"

    fun isValid(intent: Intent): Boolean = try {
        // keySet() unparcels the bundle, so a bundle holding unknown classes fails here.
        !intent.hasExtra(EXTRA_BUNDLE) || intent.getBundleExtra(EXTRA_BUNDLE)?.keySet() != null
    } catch (e: RuntimeException) {
        false
    }
}
