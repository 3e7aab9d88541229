/*
 * Adapts a Play Billing Purchase to BuildInfo. Each property reads the matching purchase field
 * again on every access.
 */
package app.launcher

import com.android.billingclient.api.Purchase

class BillingPurchase(private val purchase: Purchase) : BuildInfo {
    override val label get() = purchase.orderId

    override val timestamp get() = purchase.purchaseTime
    override val revision get() = purchase.purchaseToken
    override val branch get() = purchase.sku
    override val channel get() = purchase.packageName
    /**
     * Reports dirty for as long as the purchase is not acknowledged.
     */
    override val isDirty get() = !purchase.isAcknowledged
}
