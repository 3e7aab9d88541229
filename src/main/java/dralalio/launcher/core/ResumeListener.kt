package dralalio.launcher.core

/** Told when the launcher's screen resumes. */
interface ResumeListener {
    fun onResume()
}
