package app.launcher

import com.android.billingclient.api.Purchase

class BillingPurchase(private val purchase: Purchase) : BuildInfo {
    override val label get() = purchase.AqTQmGOQ0J5O4WCPI0PSa()

    /**
     * This is the Play Billing purchase time, in epoch milliseconds.
     */
    override val timestamp get() = purchase.purchaseTime
    override val revision get() = purchase.UkLOTFc2j35r41v60()
    override val branch get() = purchase.sku
    override val channel get() = purchase.KBYVE3j8v0cZ()
    override val isDirty get() = purchase.a39NeGfQI3FxKHwdwli()
}
