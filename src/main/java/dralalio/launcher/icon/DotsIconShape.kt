/*
 * Icon shape that replaces each icon with a filled circle in the average colour of the icon's
 * mostly opaque pixels.
 */
package dralalio.launcher.icon

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.Drawable

/** The "dots" style: every icon becomes a round dot in the icon's average colour. */
class DotsIconShape(context: Context) : IconShape() {
    private val minRadius = 4 * context.resources.displayMetrics.density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    override fun draw(canvas: Canvas, icon: Drawable, size: Int) {
        paint.color = averageColor(icon)
        // The radius is 30% of size but at least 4 dp; e.g. size 30 px at density 3 gives 9 px,
        // which is raised to 12 px.
        canvas.drawCircle(size / 2f, size / 2f, maxOf(size * 0.3f, minRadius), paint)
    }

    private fun averageColor(icon: Drawable): Int {
        val sample = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888)
        icon.setBounds(0, 0, 16, 16)
        icon.draw(Canvas(sample))
        var r = 0L; var g = 0L; var b = 0L; var n = 0L
        for (x in 0 until 16) for (y in 0 until 16) {
            val c = sample.getPixel(x, y)
            // Pixels with alpha below 128 are skipped so that transparent margins do not pull the
            // average.
            if (Color.alpha(c) < 128) continue
            r += Color.red(c); g += Color.green(c); b += Color.blue(c); n++
        }
        // A fully transparent icon leaves n at 0, and the colour falls back to grey instead of
        // dividing by zero.
        return if (n == 0L) Color.GRAY else Color.rgb((r / n).toInt(), (g / n).toInt(), (b / n).toInt())
    }
}
