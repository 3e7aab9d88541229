/*
 * Build attribution values; BuildInfoFormatter reads the label and timestamp.
 */
package app.launcher

/** Build attribution. */
interface BuildInfo {
    val label: String
    /**
     * Epoch milliseconds, which the formatter prints in GMT.
     */
    val timestamp: Long
    val revision: String
    val branch: String
    val channel: String
    val isDirty: Boolean
}
