package dralalio.launcher.savesystem

import dralalio.launcher.core.ResumeListener

/** An object told when the home screen resumes and when it goes away. */
interface LifecycleAware : ResumeListener {
    fun onDestroy()
}
