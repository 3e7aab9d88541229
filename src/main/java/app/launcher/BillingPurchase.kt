package app.launcher

import com.android.billingclient.api.Purchase

class BillingPurchase(private val purchase: Purchase) : BuildInfo {
    override fun getLabel() = purchase.AqTQmGOQ0J5O4WCPI0PSa()

    /**
     * This is the Play Billing purchase time, in epoch milliseconds.
     */
    override fun getTimestamp() = purchase.purchaseTime
    override fun getRevision() = purchase.UkLOTFc2j35r41v60()
    override fun getChannel() = purchase.KBYVE3j8v0cZ()
    override fun isDirty() = purchase.a39NeGfQI3FxKHwdwli()
}
