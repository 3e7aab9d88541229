package app.launcher

import android.os.Handler
import android.os.Looper

/** The app's ticker: calls each registered tick on the main thread once a minute while any is registered. */
class Scheduler {
    interface Tick {
        fun onPeriodicCheck(currentTimestamp: Long)
        fun onDestroy()
    }

    private val ticks = ArrayList<Tick>()
    private val handler = Handler(Looper.getMainLooper())
    private val runnable = object : Runnable {
        override fun run() {
            val now = System.currentTimeMillis()
            // A copy, since a tick may unregister itself or register another.
            ticks.toList().forEach { it.onPeriodicCheck(now) }
            if (ticks.isNotEmpty()) handler.postDelayed(this, INTERVAL)
        }
    }

    fun register(tick: Tick) {
        if (ticks.contains(tick)) return
        ticks.add(tick)
        if (ticks.size == 1) handler.postDelayed(runnable, INTERVAL)
    }

    fun unregister(tick: Tick) {
        ticks.remove(tick)
        if (ticks.isEmpty()) handler.removeCallbacks(runnable)
    }

    private companion object {
        const val INTERVAL = 60_000L
    }
}
