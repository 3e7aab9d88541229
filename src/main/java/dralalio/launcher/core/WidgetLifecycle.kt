package dralalio.launcher.core

/** A home-screen widget told when the home screen shows, hides and goes away. */
interface WidgetLifecycle {
    fun onVisible(nowMillis: Long)
    fun onHidden()
    fun onDetach()
}
