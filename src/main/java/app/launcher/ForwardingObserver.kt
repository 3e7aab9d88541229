package app.launcher

import androidx.lifecycle.Observer

/**
 * A forwarding [Observer] that passes each new value to [target].
 */
internal class ForwardingObserver(private val target: Predicate) : Observer<Any?> {
    /**
     * Every value is forwarded unchanged, null included, with no filtering of repeats.
     */
    override fun onChanged(value: Any?) {
        target.accept(value)
    }
}
