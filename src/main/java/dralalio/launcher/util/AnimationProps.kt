package dralalio.launcher.util

import android.animation.AnimatorListenerAdapter
import android.animation.TimeInterpolator
import android.view.View
import android.view.animation.DecelerateInterpolator
import androidx.dynamicanimation.animation.FloatPropertyCompat
import app.launcher.AnimProps

/** The interpolator and extra view properties the launcher's animations use. */
object AnimationProps {
    fun interpolator(): TimeInterpolator = DecelerateInterpolator()

    fun elevation() = AnimProps.Prop(object : FloatPropertyCompat<View>("elevation") {
        override fun getValue(view: View) = view.elevation
        override fun setValue(view: View, value: Float) {
            view.elevation = value
        }
    })
}

typealias ViewAnimationProperties = AnimationProps

/** An animator listener that overrides only the end callbacks it needs. */
typealias AnimatorEndAdapter = AnimatorListenerAdapter

/** Lazy values that are only touched from the main thread. */
object LazyUtils {
    fun <T> lazy(initializer: () -> T): Lazy<T> = kotlin.lazy(LazyThreadSafetyMode.NONE, initializer)
}
