package dralalio.launcher.util

/** A list of changes in the order they came; adding one that is already in it does nothing. */
class ChangeSet<T>(initialCapacity: Int = 10) : ArrayList<T>(initialCapacity) {
    override fun add(element: T): Boolean = if (contains(element)) false else super.add(element)
}
