/*
 * Small generic helpers that turn arrays into Object arrays, shuffle a copy and wrap one value.
 */
package app.launcher

import java.util.Arrays
import java.util.Collections

internal object CollectionUtils {
    /**
     * Returns items itself only when asked to and already an Object array; otherwise it copies.
     */
    fun <T> toObjectArray(items: Array<T>, preserveRuntimeArray: Boolean): Array<Any?> = if (preserveRuntimeArray && items.javaClass == Array<Any?>::class.java) {
        @Suppress("UNCHECKED_CAST")
        items as Array<Any?>
    } else {
        Arrays.copyOf(items, items.size, Array<Any?>::class.java)
    }

    /**
     * Shuffles a new list, leaving the input unchanged.
     */
    fun <T> shuffledCopy(items: Iterable<T>): List<T> = items.toMutableList().also { Collections.shuffle(it) }

    fun <T> singletonList(value: T): List<T> = Collections.singletonList(value)
}
