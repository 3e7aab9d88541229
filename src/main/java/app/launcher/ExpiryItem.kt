/*
 * A queued task that runs its callback each time its duration is requested.
 */
package app.launcher

class ExpiryItem(private val callback: () -> Unit, key: String, disabled: Boolean, title: String, defaultValue: Boolean)
    : QueuedTask(title, defaultValue) {
    override fun getDurationMillis(): Long {
        callback()
        // Returns -1 after the callback runs.
        return -1
    }
}
