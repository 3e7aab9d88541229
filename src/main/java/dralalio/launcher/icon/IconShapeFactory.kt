/*
 * Builds an IconShape from an installed icon pack by reading the iconback, iconmask, iconupon and
 * scale tags of its appfilter XML resource. load gathers these into a PackIconShape, whose draw
 * stacks the back, then the scaled icon with the mask cut out of it, then the upon layer on top.
 */
package dralalio.launcher.icon

import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.drawable.Drawable
import org.xmlpull.v1.XmlPullParser

/** Reads an icon pack's own shape (iconback, iconmask, iconupon, scale) from its appfilter.xml. */
object IconShapeFactory {
    /** Null when the pack defines none of them. */
    fun load(context: Context, packageName: String): IconShape? {
        // This call throws PackageManager.NameNotFoundException for a package that is not
        // installed, and load does not catch it.
        val res = context.packageManager.getResourcesForApplication(packageName)
        val id = res.getIdentifier("appfilter", "xml", packageName)
        if (id == 0) return null
        var back: Drawable? = null
        var mask: Drawable? = null
        var upon: Drawable? = null
        var scale = 1f
        val parser = res.getXml(id)
        // Walks every parser event but reads only start tags; a later tag with the same name
        // overrides an earlier one.
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.eventType != XmlPullParser.START_TAG) continue
            val img = parser.getAttributeValue(null, "img1")
            // A missing or unparsable factor resets scale to 1.
            when (parser.name) {
                "iconback" -> back = drawable(res, packageName, img)
                "iconmask" -> mask = drawable(res, packageName, img)
                "iconupon" -> upon = drawable(res, packageName, img)
                "scale" -> scale = parser.getAttributeValue(null, "factor")?.toFloatOrNull() ?: 1f
            }
        }
        // A pack that defines only a scale tag still yields null.
        if (back == null && mask == null && upon == null) return null
        return PackIconShape(back, mask, upon, scale)
    }

    private fun drawable(res: Resources, packageName: String, name: String?): Drawable? {
        // A missing img1 attribute or an unknown drawable name gives null, so that layer is
        // skipped in draw.
        val id = if (name == null) 0 else res.getIdentifier(name, "drawable", packageName)
        return if (id == 0) null else res.getDrawable(id, null)
    }

    private class PackIconShape(val back: Drawable?, val mask: Drawable?, val upon: Drawable?, val scale: Float) : IconShape() {
        private val maskPaint = Paint().apply { xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT) }

        override fun draw(canvas: Canvas, icon: Drawable, size: Int) {
            back?.run { setBounds(0, 0, size, size); draw(canvas) }
            // The icon and mask go into their own layer, so DST_OUT erases only the icon's pixels
            // and not the back already drawn.
            val layer = canvas.saveLayer(null, null)
            // The inset shrinks the icon to the scale factor; e.g. size 100 and scale 0.8 give an
            // inset of 10 and bounds 10..90.
            val inset = (size * (1 - scale) / 2).toInt()
            icon.setBounds(inset, inset, size - inset, size - inset)
            icon.draw(canvas)
            // Where the mask is opaque, the icon is removed; the mask is stretched to the full
            // size.
            IconManager.drawableToBitmap(mask)?.let { canvas.drawBitmap(it, null, Rect(0, 0, size, size), maskPaint) }
            canvas.restoreToCount(layer)
            upon?.run { setBounds(0, 0, size, size); draw(canvas) }
        }
    }
}
