/*
 * Delivers each posted event synchronously to every registered listener in registration order; the
 * copy-on-write list lets a listener unregister during a post without breaking that post's loop.
 */
package dralalio.launcher.core

import java.util.concurrent.CopyOnWriteArrayList

/** Hands posted events to every registered listener. */
class EventBus {
    private val listeners = CopyOnWriteArrayList<(Any) -> Unit>()

    fun register(listener: (Any) -> Unit) { listeners.add(listener) }
    fun unregister(listener: (Any) -> Unit) { listeners.remove(listener) }
    fun post(event: Any) = listeners.forEach { it(event) }
}
