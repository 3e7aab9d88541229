package app.launcher

import android.appwidget.AppWidgetProviderInfo
import android.appwidget.AppWidgetProviderInfo.WIDGET_FEATURE_RECONFIGURABLE
import android.content.Context
import android.content.Intent
import android.location.Address
import android.os.Bundle
import android.os.StrictMode
import dralalio.launcher.util.FeatureFlags
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import java.util.Calendar

/**
 * Adds [Intent.FLAG_ACTIVITY_NEW_TASK] and [Intent.FLAG_ACTIVITY_CLEAR_TASK] to [this],
 * and [Intent.FLAG_ACTIVITY_TASK_ON_HOME] if [taskOnHome] is set.
 */
fun Intent.addNewTaskFlags(taskOnHome: Boolean = true): Intent {
	// CLEAR_TASK takes effect only together with NEW_TASK, so both flags are added in one call.
	addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
	if (taskOnHome) {
		addFlags(Intent.FLAG_ACTIVITY_TASK_ON_HOME)
	}
	return this
}

fun Throwable.reportError(context: Context, message: String? = null) = AppLogger.report(context, this, message)

/**
 * The token goes through Strings.abbreviate with 10 instead of being printed whole.
 */
fun Purchase.purchaseToString() = "Purchase(purchaseToken='${Strings.abbreviate(purchaseToken, 10)}', " +
	"sku='$sku', purchaseTime=$purchaseTime, orderId='$orderId', " +
	"isAcknowledged='$isAcknowledged', isAutoRenewing='$isAutoRenewing', purchaseState='$purchaseState'"

/**
 * Because of the short-circuit, widgetFeatures is never read below P, and the check is always
 * false there.
 */
fun AppWidgetProviderInfo.supportsReconfigure() = FeatureFlags.ATLEAST_P && (widgetFeatures and WIDGET_FEATURE_RECONFIGURABLE) == WIDGET_FEATURE_RECONFIGURABLE

fun getWidgetProviderNames(items: List<ItemInfo>): ArrayList<String> {
	val providerNames = arrayListOf<String>()
	for (item in items) {
		// Items that are not AppItem, or have no component, are skipped. Duplicates are kept, and
		// an empty input gives an empty list.
		val componentKey: ComponentKey? = (item as? AppItem)?.componentKey
		val provider = componentKey?.componentName?.flattenToShortString()
		if (provider != null) {
			providerNames.add(provider)
		}
	}
	return providerNames
}

/**
 * Computes the Julian Day number for the given date.
 */
fun Calendar.toJulianDay(): Int {
	val year = get(Calendar.YEAR)
	// Calendar.MONTH is zero-based, so this gives 1 to 12.
	val month = get(Calendar.MONTH) + 1
	val day = get(Calendar.DAY_OF_MONTH)

	// Kotlin integer division truncates toward zero, so a is -1 for January and February and 0 for
	// March to December. This counts those two months at the end of the previous year.
	val a = (month - 14) / 12

	// Integer day-number formula. Example for 2000-01-01: a = -1, so 2483334 + 336 - 51 + 1 -
	// 32075 = 2451545.
	return (year + 4800 + a) * 1461 / 4 + (month - 2 - 12 * a) * 367 / 12 - (year + 4900 + a) / 100 * 3 / 4 + day - 32075
}


/**
 * Enables the StrictMode VM detections that are available on this device.
 */
fun StrictMode.VmPolicy.Builder.applyVmPolicy(): StrictMode.VmPolicy.Builder = apply {
	// --- Core analysis detections ---
	detectLeakedSqlLiteObjects()
	detectActivityLeaks()
	detectLeakedClosableObjects()
	detectLeakedRegistrationObjects()
	detectFileUriExposure()

	// --- Conditional analysis detections ---
	if (FeatureFlags.ATLEAST_M) detectCleartextNetwork()
	// Each of these detections is guarded by the API level that introduced its builder method.
	if (FeatureFlags.ATLEAST_O) detectContentUriWithoutPermission()
	if (FeatureFlags.ATLEAST_Q) detectCredentialProtectedWhileLocked()
}

fun BillingResult.billingResultToString() =
	"Billing code $responseCode: ${debugMessage ?: "no message provided"}"

fun Throwable.logError(message: String? = null) = AppLogger.log(this, message)

val Address.addressLocality: String?
	get() = locality ?: subLocality ?: featureName ?: thoroughfare ?: subAdminArea ?: adminArea ?: addressLine

val Address.addressLine: String?
	get() = getAddressLine(0)

/**
 * Puts [key] as the settings fragment argument key, both directly and inside the
 * show-fragment-args bundle.
 *
 * @return the [Intent] the extras were put on
 */
fun Intent.putSettingsFragmentArgs(key: String): Intent {
	// The same key is stored twice: as a top-level extra and inside the args bundle.
	val args = Bundle().apply { putString(":settings:fragment_args_key", key) }
	putExtra(":settings:fragment_args_key", key)
	putExtra(":settings:show_fragment_args", args)
	return this
}

/**
 * Calendar extension method to zero-out all time components.
 */
fun Calendar.clearTimeOfDay() {
	set(Calendar.HOUR_OF_DAY, 0)
	set(Calendar.MINUTE, 0)
	set(Calendar.SECOND, 0)
	set(Calendar.MILLISECOND, 0)
}
