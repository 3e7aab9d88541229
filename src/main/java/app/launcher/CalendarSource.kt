/*
 * Declares a calendar source that can be refreshed and report a count.
 */
package app.launcher

interface CalendarSource {
    fun refresh()
    fun count(): Int
}
