/*
 * Extension helpers for launcher views. They turn animation, layout and attach callbacks into
 * suspend calls, keep one animator per view property in the view's tags, and re-apply window
 * insets against the padding and margins captured at setup. Each suspend helper returns at once if
 * its event is already past. Otherwise it registers a listener that removes itself before
 * resuming, so a second event cannot resume the same continuation again, which would throw.
 */
package app.launcher

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.view.ViewPropertyAnimator
import android.view.ViewTreeObserver
import android.view.WindowInsets
import android.widget.EditText
import dralalio.launcher.util.AnimationProps
import dralalio.launcher.util.AnimatorEndAdapter
import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Only the chosen action is consumed by returning true; any other action returns false and is left
 * to the default editor handling.
 */
fun EditText.setOnImeAction(actionId: Int, onAction: () -> Unit) {
    setOnEditorActionListener { _, action, _ ->
        if (action == actionId) {
            onAction()
            true
        } else {
            false
        }
    }
}

suspend fun LottieAnimationView.awaitAnimationEnd() {
    // If nothing is playing, no end event will come, so waiting here would suspend forever.
    if (!isAnimating) return

    suspendCancellableCoroutine<Unit> { cont ->
        val listener = addAnimationEndListener(this@awaitAnimationEnd) {
            // Removing the listener first keeps a later end from resuming the finished
            // continuation.
            removeAnimatorListener(it)
            cont.resume(Unit)
        }

        // On cancellation the listener is detached so it does not stay on the view after the
        // caller has stopped waiting.
        cont.invokeOnCancellation {
            removeAnimatorListener(listener)
        }
    }
}

suspend fun ViewAnimator.awaitAnimationEnd() {
    // Same early return as the Lottie version: an animator that is not running sends no end
    // callback.
    if (!isRunning) return

    suspendCancellableCoroutine<Unit> { cont ->
        val listener = object : AnimProps.EndListener {
            // The canceled flag is ignored, so a cancelled animation ends the wait just as a
            // finished one does.
            override fun onAnimationEnd(
                animation: AnimProps<*>,
                canceled: Boolean,
                value: Float,
                velocity: Float
            ) {
                removeListener(this)
                cont.resume(Unit)
            }
        }
        addEndListener(listener)

        cont.invokeOnCancellation { removeListener(listener) }
    }
}

/** The same wait as awaitAnimationEnd: ViewAnimator's end listeners hear a cancelled end too. */
suspend fun ViewAnimator.awaitAnimationCancel() = awaitAnimationEnd()

/**
 * The animator is cached in a view tag keyed per property, and its config is applied only when it
 * is created. For example, a first call with 300f sets a duration of 300; a later call with 100f
 * returns that same animator, still with 300. Use configureAnimator to change a cached animator.
 */
fun View.getOrCreateAnimator(
    prop: AnimProps.Prop, durationMillis: Float = 200f,
    scaleRatio: Float = 0.75F, delay: Float? = null
): ViewAnimator {
    val id = getViewPropertyResId(prop)
    return (getTag(id) as? ViewAnimator) ?: run {
        val anim = ViewAnimator(this, prop)
        anim.setConfig(AnimatorConfig().apply {
            targetScale = scaleRatio
            duration = durationMillis
            // The delay goes on the animator itself rather than on the config, and only when the
            // caller passes one.
            delay?.let { anim.setDelay(it) }
        })
        setTag(id, anim)
        anim
    }
}

/**
 * Each supported property has its own tag id, so the animators of one view never overwrite each
 * other; any other property throws.
 */
private fun getViewPropertyResId(prop: AnimProps.Prop): Int {
    return when (prop) {
        AnimProps.ALPHA -> R.id.task_contents_view_alpha_anim
        AnimProps.TRANSLATION_X -> R.id.task_contents_view_translation_x_anim
        AnimProps.TRANSLATION_Y -> R.id.task_contents_view_translation_y_anim
        AnimProps.TRANSLATION_Z -> R.id.task_contents_view_translation_z_anim
        AnimProps.SCALE_X -> R.id.task_contents_view_scale_x_anim
        AnimProps.SCALE_Y -> R.id.task_contents_view_scale_y_anim
        AnimProps.ROTATION -> R.id.task_contents_view_rotation_anim
        AnimProps.ROTATION_X -> R.id.task_contents_view_rotation_x_anim
        AnimProps.ROTATION_Y -> R.id.task_contents_view_rotation_y_anim
        AnimProps.X -> R.id.task_contents_view_x_anim
        AnimProps.Y -> R.id.task_contents_view_y_anim
        AnimProps.Z -> R.id.task_contents_view_z_anim
        AnimProps.SCROLL_X -> R.id.task_contents_view_scroll_x_anim
        AnimProps.SCROLL_Y -> R.id.task_contents_view_scroll_y_anim
        else -> throw IllegalAccessException("Unknown ViewProperty: $prop")
    }
}

fun ViewAnimator.applyConfig(config: AnimatorConfig): ViewAnimator {
    setConfig(config)
    return this
}

/**
 * This always replaces the config, with defaults of 200f for duration and 1f for scale.
 */
fun ViewAnimator.configureAnimator(
    durationMillis: Float = 200f, targetScale: Float = 1f
): ViewAnimator = applyConfig(AnimatorConfig().apply {
    duration = durationMillis
    this.targetScale = targetScale
})

val View.screenRect: Rect
    get() {
        // getLocationOnScreen fills the top-left corner. At (10, 50) with size 100x40, the result
        // is Rect(10, 50, 110, 90).
        val coordinate = IntArray(2).also { getLocationOnScreen(it) }
        return Rect(
            coordinate[0], coordinate[1],
            coordinate[0] + width, coordinate[1] + height
        )
    }

fun BottomSheetBehavior<*>.runOnSheetHidden(onHidden: () -> Unit) {
    if (state == BottomSheetBehavior.STATE_HIDDEN) {
        // When the sheet is already hidden, onHidden runs at once on the calling thread.
        onHidden()
    } else {
        // The callback is added before the state change so the switch to hidden is seen. It
        // removes itself then, so onHidden runs once.
        addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    removeBottomSheetCallback(this)
                    onHidden()
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {}
        })
        state = BottomSheetBehavior.STATE_HIDDEN
    }
}

fun addAnimationEndListener(view: LottieAnimationView, callback: (Animator.AnimatorListener) -> Unit)
        : Animator.AnimatorListener {
    // Both end overloads forward to the callback, so it fires whichever one the framework calls.
    // The callback gets the listener so that it can remove it.
    val listener = object : AnimatorEndAdapter() {
        override fun onAnimationEnd(animation: Animator) = callback(this)
        override fun onAnimationEnd(animation: Animator, isReverse: Boolean) = callback(this)
    }
    view.addAnimatorListener(listener)
    return listener
}

/**
 * Insets are only dispatched to attached views, so a request made before attachment is deferred
 * until the first attach.
 */
fun View.requestApplyInsetsWhenAttached() {
    if (isAttachedToWindow) {
        requestApplyInsets()
    } else {
        addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                // The listener removes itself, so later re-attachments do not request insets
                // again.
                v.removeOnAttachStateChangeListener(this)
                v.requestApplyInsets()
            }

            override fun onViewDetachedFromWindow(v: View) {}
        })
    }
}

fun View.setInsetsListener(
    listener: (
        view: View,
        insets: WindowInsets,
        initialPadding: Rect, // Don't mutate
        initialMargin: Rect // Don't mutate
    ) -> Unit
) {
    // Padding and margins are captured once, so each dispatch works from the original values and
    // repeated insets do not add up.
    val padding = getPaddingRect()
    val margin = getMarginRect()
    setOnApplyWindowInsetsListener { v, insets ->
        listener(v, insets, padding, margin)
        // The insets are returned unchanged; the listener does not consume any of them.
        insets
    }
    requestApplyInsetsWhenAttached()
}

fun ViewGroup.setChildCount(count: Int, create: () -> View) {
    // For example, count 5 with 3 children adds 2 created views, and count 1 with 3 children
    // removes the last 2.
    val childDiff = count - childCount
    if (childDiff == 0) return

    if (childDiff > 0) {
        repeat(childDiff) {
            addView(create())
        }
    } else {
        removeViews(count, -childDiff)
    }
}

/**
 * The fade starts from the view's current alpha, so the view must already be transparent for the
 * fade to show.
 */
fun View.fadeIn() = animate()
    .alpha(1f)
    .setDuration(300L)
    .setInterpolator(AnimationProps.interpolator())

suspend fun ViewPropertyAnimator.awaitAnimationEnd() =
    suspendCancellableCoroutine<Unit> { cont ->
        // A listener, unlike an end action, also hears the end of a cancelled animation.
        setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                setListener(null)
                cont.resume(Unit)
            }
        })
    }

private fun View.getPaddingRect(): Rect =
    Rect(paddingLeft, paddingTop, paddingRight, paddingBottom)

/**
 * A view whose layout params carry no margins gets a zero Rect.
 */
private fun View.getMarginRect(): Rect =
    ((layoutParams as? ViewGroup.MarginLayoutParams)?.let { params ->
        Rect(
            params.leftMargin,
            params.topMargin,
            params.rightMargin,
            params.bottomMargin
        )
    }) ?: Rect(0, 0, 0, 0)

suspend fun View.awaitLayout() {
    // A view that is already laid out returns at once; otherwise the call waits for the next
    // global layout pass.
    if (isLaidOut) return

    suspendCancellableCoroutine<Unit> { cont ->
        val listener = object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                viewTreeObserver.removeOnGlobalLayoutListener(this)
                cont.resume(Unit)
            }
        }
        // The cancellation handler is set before the listener is added, so a cancellation that
        // arrives between the two steps still removes the listener.
        cont.invokeOnCancellation {
            viewTreeObserver.removeOnGlobalLayoutListener(listener)
        }
        viewTreeObserver.addOnGlobalLayoutListener(listener)
    }
}
