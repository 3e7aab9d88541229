/*
 * Declares a sink type under the Closeable and Flushable contracts, with members for committing
 * and for writing headers and entries, opening entry writers and reading entries back.
 */
package app.launcher

import java.io.Closeable
import java.io.Flushable

/** Stub: every member throws [NullPointerException]. */
class ByteSink : Closeable, Flushable {
    override fun flush(): Unit = throw NullPointerException()
    override fun close(): Unit = throw NullPointerException()
    fun commit(): Unit = throw NullPointerException()
    fun writeHeader(header: EntryHeader): Unit = throw NullPointerException()
    fun openStream(stream: EntryStream): EntryWriter = throw NullPointerException()
    fun writeEntry(entry: SinkEntry): Unit = throw NullPointerException()
    fun readEntry(entry: SinkEntry): EntryStream = throw NullPointerException()
}
