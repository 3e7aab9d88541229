package app.launcher

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import java.io.InputStream
import java.io.OutputStream

/** A sequence that can start at a later index. */
interface ElementSequence<out T> : Sequence<T> {
    fun atIndex(i: Int): ElementSequence<T>
}

/** A sequence that can be cut to its first elements. */
interface TrimmableSequence<out T> : Sequence<T> {
    fun sublist(i: Int): TrimmableSequence<T>
}

/** The iterator of an empty sequence. */
internal object NoElementIterator : Iterator<Nothing> {
    override fun hasNext() = false
    override fun next(): Nothing = throw NoSuchElementException()
}

/** The data an [Envelope] carries. */
class Payload(val data: ByteArray) {
    override fun toString() = "Payload(${data.size} bytes)"
}

/** A titled task with an on/off default that tells how long it stays queued. */
abstract class QueuedTask(val title: String, val defaultValue: Boolean) {
    abstract fun getDurationMillis(): Long
}

/** Tests a value. */
fun interface Predicate {
    fun accept(value: Any?): Boolean
}

/** Whether a task may block the thread it runs on. */
enum class TaskContext { NON_BLOCKING, BLOCKING }

object TaskContexts {
    @JvmField
    val DEFAULT = TaskContext.NON_BLOCKING
}

/** A row of the item table. */
data class ItemEntity(val id: String, val component: String, val type: String, val label: String,
                      val section: Int, val position: Int, val timestamp: Long)

/** Name and size of an entry of a [ByteSink]. */
class EntryHeader(val name: String, val size: Long)

/** The bytes of an entry, to read. */
class EntryStream(val input: InputStream)

/** The bytes of an entry, to write. */
class EntryWriter(val output: OutputStream)

/** One entry of a [ByteSink]. */
class SinkEntry(val header: EntryHeader)

/** The protocols a TLS connection may negotiate. */
typealias HttpProtocol = okhttp3.Protocol

/** Draws a bitmap stretched to its bounds. */
open class SimpleBitmapDrawable(val bitmap: Bitmap) : Drawable() {
    val paint = Paint(Paint.FILTER_BITMAP_FLAG)

    override fun draw(canvas: Canvas) {
        canvas.drawBitmap(bitmap, null, bounds, paint)
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity() = PixelFormat.TRANSLUCENT

    override fun getIntrinsicWidth() = bitmap.width

    override fun getIntrinsicHeight() = bitmap.height
}
