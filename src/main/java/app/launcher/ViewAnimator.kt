package app.launcher

import android.content.Context
import android.view.View
import androidx.dynamicanimation.animation.DynamicAnimation
import androidx.dynamicanimation.animation.FloatPropertyCompat
import androidx.dynamicanimation.animation.SpringAnimation
import androidx.dynamicanimation.animation.SpringForce
import kotlin.math.sqrt

/** A spring animation; [Prop] names the view property it drives. */
abstract class AnimProps<T : AnimProps<T>> {
    class Prop(val property: FloatPropertyCompat<View>) {
        override fun toString() = property.toString()
    }

    /** Told when the animation ends: whether it was cancelled, the last value and velocity. */
    interface EndListener {
        fun onAnimationEnd(animation: AnimProps<*>, canceled: Boolean, value: Float, velocity: Float)
    }

    companion object {
        val ALPHA = Prop(DynamicAnimation.ALPHA)
        val TRANSLATION_X = Prop(DynamicAnimation.TRANSLATION_X)
        val TRANSLATION_Y = Prop(DynamicAnimation.TRANSLATION_Y)
        val TRANSLATION_Z = Prop(DynamicAnimation.TRANSLATION_Z)
        val SCALE_X = Prop(DynamicAnimation.SCALE_X)
        val SCALE_Y = Prop(DynamicAnimation.SCALE_Y)
        val ROTATION = Prop(DynamicAnimation.ROTATION)
        val ROTATION_X = Prop(DynamicAnimation.ROTATION_X)
        val ROTATION_Y = Prop(DynamicAnimation.ROTATION_Y)
        val X = Prop(DynamicAnimation.X)
        val Y = Prop(DynamicAnimation.Y)
        val Z = Prop(DynamicAnimation.Z)
        val SCROLL_X = Prop(DynamicAnimation.SCROLL_X)
        val SCROLL_Y = Prop(DynamicAnimation.SCROLL_Y)
    }
}

typealias PhysicsAnimation = AnimProps.Companion

/** A spring's settings. */
typealias SpringConfig = SpringForce

fun SpringForce.setEndPosition(position: Float): SpringForce = setFinalPosition(position)

/** Duration (ms) and damping (targetScale, 1 = no bounce) of a [ViewAnimator]'s spring. */
class AnimatorConfig {
    var duration: Float = 200f
    var targetScale: Float = 1f
}

/** Drives one property of [view] with a spring towards the final positions it is given. */
open class ViewAnimator(private val view: View, prop: AnimProps.Prop) : AnimProps<ViewAnimator>() {
    private val spring = SpringAnimation(view, prop.property)
    private val endListeners = mutableListOf<EndListener>()
    private var delayMillis = 0L

    init {
        spring.spring = SpringForce()
        spring.addEndListener { _, canceled, value, velocity ->
            endListeners.toList().forEach { it.onAnimationEnd(this, canceled, value, velocity) }
        }
    }

    val isRunning: Boolean
        get() = spring.isRunning

    /** Stiffness is chosen so the spring settles in about config.duration. */
    fun setConfig(config: AnimatorConfig) {
        val damping = config.targetScale.coerceAtLeast(0.01f)
        val omega = 4f / (damping * config.duration / 1000f)
        spring.spring.setDampingRatio(damping).setStiffness(omega * omega)
    }

    fun setSpring(force: SpringForce) {
        spring.spring = force
        // start() gives the new force its value threshold, without which it never settles; on a running spring it does nothing else.
        if (spring.isRunning) spring.start()
    }

    fun setDelay(millis: Float) {
        delayMillis = millis.toLong()
    }

    fun setStartVelocity(velocity: Float) {
        spring.setStartVelocity(velocity)
    }

    fun setFinalPosition(position: Float) {
        if (delayMillis > 0 && !spring.isRunning) {
            view.postDelayed({ spring.animateToFinalPosition(position) }, delayMillis)
        } else {
            spring.animateToFinalPosition(position)
        }
    }

    fun cancel() = spring.cancel()

    fun addEndListener(listener: EndListener) {
        endListeners += listener
    }

    fun removeListener(listener: EndListener) {
        endListeners -= listener
    }

    suspend fun awaitAnimatorEnd() = awaitAnimationEnd()
}

/** A view animator that may start from a set final position. */
class SlideAnimator(target: View, positionProperty: AnimProps.Prop, finalPosition: Float? = null) : ViewAnimator(target, positionProperty) {
    init {
        finalPosition?.let { setFinalPosition(it) }
    }
}

fun configureAnimator(animator: ViewAnimator, durationMillis: Float) = animator.configureAnimator(durationMillis)

/** Screen measures in pixels. */
object DisplayUtils {
    fun getDimension(context: Context, resId: Int): Float = context.resources.getDimension(resId)
    fun getDensity(context: Context): Float = context.resources.displayMetrics.density
}

typealias SheetState = HostContent

/** Content drawn over a screen. */
interface ContentOverlay {
    interface Listener {
        fun onOverlayUpdated(overlay: ContentOverlay)
    }
}
