package app.launcher

import android.content.Context
import java.io.File

/** Prepared icons kept as PNG files in the app's files, so they need not be drawn again. */
class IconStorage(context: Context) {
    private val dir = File(context.filesDir, "icons")

    private fun file(name: String) = File(dir, name.replace('/', '_'))

    fun read(name: String): ByteArray? = file(name).takeIf { it.isFile }?.readBytes()

    fun write(name: String, bytes: ByteArray) {
        dir.mkdirs()
        file(name).writeBytes(bytes)
    }

    /** Deletes the stored icons whose name passes [filter]. */
    fun clear(filter: (String) -> Boolean = { true }) {
        dir.listFiles()?.filter { filter(it.name) }?.forEach { it.delete() }
    }
}
