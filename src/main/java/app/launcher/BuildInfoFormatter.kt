package app.launcher

import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

/** Formats build attribution as `label--timestamp`, with the timestamp in GMT and "unknown" for an empty label. */
object BuildInfoFormatter {

    fun format(info: BuildInfo): String {
        // A new instance per call, because SimpleDateFormat is not thread-safe.
        val formatter = SimpleDateFormat("yy.MM.dd-HH:mm-z", Locale.ROOT)
        
        // Pinned to GMT so the output does not depend on the host's zone.
        formatter.timeZone = TimeZone.getTimeZone("GMT")
        
        val labelText = if (info.label.isEmpty()) {
            "unknown"
        } else {
            info.label
        }
                
        // The Long is formatted as epoch milliseconds.
        return "$labelText--${formatter.format(info.timestamp)}"
    }
}
