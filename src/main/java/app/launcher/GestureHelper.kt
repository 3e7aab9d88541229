package app.launcher

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent

/** A gesture detector that can be switched off. */
class GestureHelper(context: Context, listener: GestureDetector.OnGestureListener) {
    private val detector = GestureDetector(context, listener)
    var isEnabled = false

    fun onTouchEvent(ev: MotionEvent): Boolean = isEnabled && detector.onTouchEvent(ev)
}
