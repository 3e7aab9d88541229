package app.launcher

/** Small number helpers. */
object NumberUtils {
    /** [value] kept within [min]..[max]; min wins when the bounds cross. */
    fun clamp(value: Int, min: Int, max: Int): Int = maxOf(min, minOf(value, max))
}
