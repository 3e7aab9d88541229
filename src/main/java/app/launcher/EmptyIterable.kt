/*
 * A single shared empty sequence. Its iterator yields nothing, and indexing and trimming both
 * return the same object.
 */
package app.launcher

internal object EmptyIterable : ElementSequence<Nothing>, TrimmableSequence<Nothing> {
    override fun iterator(): Iterator<Nothing> =
        NoElementIterator

    override fun atIndex(i: Int): EmptyIterable {
        return this
    }

    override fun sublist(i: Int): EmptyIterable {
        return this
    }
}
