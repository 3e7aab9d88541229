package app.launcher

import androidx.lifecycle.MutableLiveData

/** Shows loading while at least one user has asked for it and not yet released it. */
class ProgressController {
    private var count = 0
    val loading = MutableLiveData(false)

    fun setLoading(isLoading: Boolean) {
        count = if (isLoading) count + 1 else maxOf(0, count - 1)
        loading.value = count > 0
    }
}
