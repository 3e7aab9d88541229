package dralalio.launcher.notification

/** Shown notifications, in one bucket per package and user. */
class NotificationStore {

    interface Listener {
        /** [count] entries are now shown for [index]; 0 means its dot goes away. */
        fun onDotsChanged(index: NotificationIndex, count: Int)
    }

    class Bucket(val index: NotificationIndex) {
        val entries = ArrayList<NotificationEntry>()
    }

    private val map = LinkedHashMap<NotificationIndex, Bucket>()
    private var listener: Listener? = null

    val buckets: Collection<Bucket>
        get() = map.values

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    fun getBucket(index: NotificationIndex): Bucket? = map[index]

    /** Adds the entry, replacing one with the same key. */
    fun add(entry: NotificationEntry) {
        val bucket = map.getOrPut(entry.index) { Bucket(entry.index.copy()) }
        val at = bucket.entries.indexOf(entry)
        if (at >= 0) bucket.entries[at] = entry else bucket.entries.add(entry)
        listener?.onDotsChanged(bucket.index, bucket.entries.size)
    }

    fun remove(entry: NotificationEntry) {
        val bucket = map[entry.index] ?: return
        if (!bucket.entries.remove(entry))
            return
        if (bucket.entries.isEmpty())
            map.remove(entry.index)
        listener?.onDotsChanged(bucket.index, bucket.entries.size)
    }

    fun clear() {
        val removed = ArrayList(map.keys)
        map.clear()
        for (index in removed)
            listener?.onDotsChanged(index, 0)
    }
}
