package dralalio.launcher.savesystem

/** An object told when the home screen resumes and when it goes away. */
interface LifecycleAware {
    fun onResume()
    fun onDestroy()
}
