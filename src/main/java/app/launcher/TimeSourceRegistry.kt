package app.launcher

/** Keeps the app's time sources (the clock) so others can find the shown time. */
class TimeSourceRegistry {
    /** A source of the shown time. */
    interface TimeSource

    private val sources = ArrayList<TimeSource>()

    fun register(source: TimeSource) {
        if (!sources.contains(source)) sources.add(source)
    }
}
