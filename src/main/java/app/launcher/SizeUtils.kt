package app.launcher

/** Size arithmetic for layout code. */
object SizeUtils {
    /** Caps value at max; a max of 0 or less means no cap. */
    fun limit(value: Int, max: Int): Int = if (max > 0) minOf(value, max) else value
}
