/*
 * Provides a view that draws nothing and consumes every touch it receives, turning a tap that
 * stays in place into a click. Each gesture is tracked from ACTION_DOWN, and moving farther than
 * the system touch slop on either axis cancels the pending click.
 */
package dralalio.launcher.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import kotlin.math.abs

class DialogDismissView @JvmOverloads constructor(ctx: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        View(ctx, attrs, defStyleAttr) {

    /**
     * The platform's scaled touch slop, in pixels, for this context's display.
     */
    private val touchSlop = ViewConfiguration.get(ctx).scaledTouchSlop.toFloat()

    private var downX = 0f
    private var downY = 0f

    private var tracking = false

    init {
        // Lets the framework skip drawing this view entirely.
        setWillNotDraw(true)
    }

    // A click is only performed if the pointer stayed within the touch slop since it went down
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when(event.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.x
                downY = event.y
                tracking = true
            }
            MotionEvent.ACTION_MOVE -> {
                if (tracking) {
                    val xDelta = abs(event.x - downX)
                    val yDelta = abs(event.y - downY)

                    // Each axis is checked on its own. With a slop of 24 and a move of 30 in x,
                    // tracking ends, and ACTION_UP performs no click.
                    if (xDelta > touchSlop || yDelta > touchSlop) {
                        tracking = false
                    }
                }
            }
            MotionEvent.ACTION_UP -> if (tracking) performClick()
        }

        // Returning true for every action keeps the whole gesture here, so views below never
        // receive it.
        return true
    }
}
