/*
 * Holds a sequence number, timestamp and nullable payload in read-only properties.
 */
package app.launcher

class Envelope(
    val sequence: Long,
    val payload: Payload?,
    val timestamp: Long
) {
    /**
     * A null payload appears as the text null in the concatenated string.
     */
    override fun toString(): String =
        "AgTPwgm0Z+0(KQb+yQ=" + sequence + ", JAnswzSZ=" + payload + ", Kwvryw4=" + timestamp + ")"
}
