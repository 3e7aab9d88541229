/*
 * Gives code in this package a one-element list through CollectionUtils.singletonList.
 */
package app.launcher

internal object Lists {
    fun <T> singleton(value: T): List<T> = CollectionUtils.singletonList(value)
}
