package app.launcher

/** Demo mode for screenshots: the system property launcher.demo set to "true" fixes the shown time. */
object Flags {
    private fun demo(): Boolean = System.getProperty("launcher.demo") == "true"

    fun showDemoTimeText(): Boolean = demo()

    fun useDemoTimestamp(): Boolean = demo()
}
