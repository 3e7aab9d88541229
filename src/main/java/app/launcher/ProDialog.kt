package app.launcher

import android.text.TextUtils
import dralalio.launcher.billing.BillingManager
import dralalio.launcher.core.LauncherApplication
import dralalio.launcher.dialog.AlertSheet

// The pro dialog's builder calls: lines appended to the message, a purchase line and a cancel button.

private fun AlertSheet.Builder.appendLine(text: CharSequence) {
    val message = getMessage()
    setMessage(if (message == null) text else TextUtils.concat(message, "\n", text), getSubtitle(), getFooterText(), getMessageAction())
}

private fun text(resId: Int): CharSequence = LauncherApplication.instance.getText(resId)

/** An empty line between the texts before and after it. */
fun AlertSheet.Builder.addDivider() = appendLine("")

fun AlertSheet.Builder.addText(resId: Int) = appendLine(text(resId))

/** A footer line whose tap starts the pro purchase flow; billing stays unpaid until a purchase completes. */
fun AlertSheet.Builder.addPurchaseButton(billingManager: BillingManager) {
    setMessage(getMessage(), getSubtitle(), text(R.string.desc_requires_pro)) { item, _ ->
        billingManager.launchPurchaseFlow(item.context)
    }
}

/** A button that only closes the sheet; [cancelable] is kept with the title. */
fun AlertSheet.Builder.addCancelButton(cancelable: Boolean) {
    setTitle(getTitle(), cancelable)
    setPositiveRes(android.R.string.cancel)
}
