package app.launcher

import com.android.billingclient.api.Purchase

// What a purchase gives as build attribution, and its first product id.

/** The order id. */
fun Purchase.AqTQmGOQ0J5O4WCPI0PSa(): String = orderId

/** The purchase token. */
fun Purchase.UkLOTFc2j35r41v60(): String = purchaseToken

/** The package the purchase was made for. */
fun Purchase.KBYVE3j8v0cZ(): String = packageName

/** A purchase not yet acknowledged. */
fun Purchase.a39NeGfQI3FxKHwdwli(): Boolean = !isAcknowledged

val Purchase.sku: String
    get() = skus.firstOrNull().orEmpty()
