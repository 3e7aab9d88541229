package app.launcher

import com.android.billingclient.api.Purchase

/** The purchase's first product id. */
val Purchase.sku: String
    get() = skus.firstOrNull().orEmpty()
