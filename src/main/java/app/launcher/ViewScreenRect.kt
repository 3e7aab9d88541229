package app.launcher

import android.graphics.Rect
import android.view.View

/** The view's bounds on screen, in the call form the prompts use. */
fun View.getScreenRect(): Rect = screenRect
