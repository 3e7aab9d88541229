package app.launcher

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable

/** An icon drawn from a bitmap the launcher made or decoded itself. */
class BitmapIconDrawable(bitmap: Bitmap) : BitmapDrawable(null, bitmap)
