package dralalio.launcher.billing

import android.app.Activity
import android.content.Context
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetailsParams

/** Whether pro is unlocked; locked until a completed purchase arrives. */
class ProStatus {
    @Volatile private var unlocked = false
    fun isUnlocked() = unlocked
    internal fun unlock() { unlocked = true }
}

/** Starts the pro purchase flow and keeps the pro status from the purchases it reports. */
class BillingManager : PurchasesUpdatedListener {
    private val proStatus = ProStatus()

    fun getProStatus() = proStatus

    /** Connects to Play billing and opens the purchase screen for pro over [context]'s activity. */
    fun launchPurchaseFlow(context: Context) {
        val activity = context as? Activity ?: return
        val client = BillingClient.newBuilder(activity.applicationContext).setListener(this).enablePendingPurchases().build()
        client.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(result: BillingResult) {
                if (result.responseCode != BillingClient.BillingResponseCode.OK) return
                val params = SkuDetailsParams.newBuilder().setSkusList(listOf(PRO_SKU)).setType(BillingClient.SkuType.INAPP).build()
                client.querySkuDetailsAsync(params) { _, details ->
                    details?.firstOrNull()?.let { client.launchBillingFlow(activity, BillingFlowParams.newBuilder().setSkuDetails(it).build()) }
                }
            }

            override fun onBillingServiceDisconnected() {}
        })
    }

    override fun onPurchasesUpdated(result: BillingResult, purchases: MutableList<Purchase>?) {
        if (result.responseCode == BillingClient.BillingResponseCode.OK) purchases?.forEach(::handlePurchase)
    }

    /** A completed purchase of pro unlocks it; pending ones and other products do not. */
    fun handlePurchase(purchase: Purchase) {
        if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED && PRO_SKU in purchase.skus) proStatus.unlock()
    }

    companion object {
        const val PRO_SKU = "pro"
    }
}
