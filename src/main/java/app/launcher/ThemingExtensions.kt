package app.launcher

import android.content.Intent
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/** Sets the value at once on the main thread, posts it from any other. */
fun <T> MutableLiveData<T>.LZyDnGH62J2mD2Ou(value: T) {
    if (Looper.myLooper() == Looper.getMainLooper()) this.value = value else postValue(value)
}

/** The dispatcher for blocking system calls. */
fun Dispatchers.ZNHDaaffErNhlCSR8sHzox5WokhX(): CoroutineDispatcher = IO

/** Flags for starting another app's activity from the launcher. */
fun Intent.setLaunchFlags(): Intent =
        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
