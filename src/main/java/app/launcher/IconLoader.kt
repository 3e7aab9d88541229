package app.launcher

import dralalio.launcher.core.Launcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Runs icon work off the main thread; its progress shows loading while work is running. */
class IconLoader(private val launcher: Launcher) {
    private val progress = ProgressController()

    fun getProgress(): ProgressController = progress

    /** Runs [work] in the background, then [onDone] with its result on the main thread. */
    fun <T> run(work: () -> T, onDone: (T) -> Unit): Job = launcher.launch(Dispatchers.Main) {
        progress.setLoading(true)
        try {
            onDone(withContext(Dispatchers.Default) { work() })
        } finally {
            progress.setLoading(false)
        }
    }
}
