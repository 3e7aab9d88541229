/*
 * Mirrors the system's notifications into a NotificationStore and tells a NotificationDispatcher
 * which entries are visible. Posts and removals are batched. Each callback runs on the calling
 * thread when FeatureFlags.DIRECT_DISPATCH is set, and otherwise on the main handler. It adds the
 * StatusBarNotification to pendingNotifications, and flushRunnable turns the whole batch into
 * shown or hidden entries 250 ms after the first arrival. A batch holds only one UpdateState, so a
 * callback of the other kind flushes the current batch first. An UpdateListener kept in the
 * companion is wired to the store and dispatcher when the service connects or when attachListener
 * runs. Ranking updates and changes to the dots preference re-rank or reload the stored entries.
 */
package dralalio.launcher.notification

import android.content.ComponentName
import android.content.Context
import android.content.SharedPreferences
import android.media.session.MediaController
import android.media.session.MediaSessionManager
import android.os.Handler
import android.os.Looper
import android.preference.PreferenceManager
import android.service.notification.NotificationListenerService
import android.service.notification.NotificationListenerService.Ranking
import android.service.notification.NotificationListenerService.RankingMap
import android.service.notification.StatusBarNotification
import app.launcher.AppSettings
import dralalio.launcher.notification.NotificationIndex
import common.logError
import dralalio.launcher.util.FeatureFlags
import dralalio.launcher.util.SwitchCaseException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The batching state below is read and written from callbacks and from handler tasks, so it only
 * stays consistent when DIRECT_DISPATCH callbacks arrive on the same thread as the handler.
 */
class NotificationListener : NotificationListenerService(), MediaSessionManager.OnActiveSessionsChangedListener,
        SharedPreferences.OnSharedPreferenceChangeListener {

    companion object {

        /**
         * Builds the ComponentName of this service class within the given context's package.
         */
        fun getComponentName(context: Context): ComponentName {
            return ComponentName(context, NotificationListener::class.java)
        }

        /**
         * Lives in the companion so it can be set before any service instance exists and survives
         * reconnections; onListenerConnected picks it up.
         */
        private var updateListener: UpdateListener? = null

        /**
         * Set in onListenerConnected and cleared in onListenerDisconnected; attachListener and
         * reset reach the live service through it.
         */
        var instance: NotificationListener? = null

        /**
         * Fills out with the ranking for sbn.key and returns true; returns false when map is null
         * or has no entry for the key, and callers then skip the notification.
         */
        fun fillRanking(sbn: StatusBarNotification, map: RankingMap?, out: Ranking): Boolean {
            return map?.getRanking(sbn.key, out) ?: false
        }

        fun getUpdateListener(): NotificationListener.UpdateListener? {
            return updateListener
        }

        fun setUpdateListener(listener: NotificationListener.UpdateListener?) {
            updateListener = listener
        }

        /**
         * The listener is kept in the companion so that a service connecting later attaches it in
         * onListenerConnected. A service already connected hands it the store first, as then.
         */
        fun attachListener(listener: UpdateListener) {
            setUpdateListener(listener)
            val service = instance
            service?.let { listener.onStoreChanged(it.store) }
            // The store is handed over before attaching, so the listener knows it before store,
            // dispatcher or removal callbacks arrive.
            service?.attachUpdateListener(listener)
        }

        /**
         * Clearing the companion listener means a later connection attaches nothing; the live
         * service also drops its store and dispatcher listeners, while queued pendingEntries are
         * kept.
         */
        fun reset() {
            setUpdateListener(null)
            instance?.detachListener()
        }
    }

    /**
     * Kind of the batch now waiting in pendingNotifications; null means no flush is scheduled.
     */
    enum class UpdateState {
        POSTED,
        REMOVED
    }

    /**
     * onEntriesChanged receives removed entries queued by markRemoved, and onStoreChanged is
     * called with the store before the listener is attached.
     */
    interface UpdateListener : NotificationStore.Listener, NotificationDispatcher.Listener {
        fun onEntriesChanged(entries: List<NotificationEntry>)
        fun onStoreChanged(store: NotificationStore)
    }

    lateinit var preferences: SharedPreferences

    lateinit var dispatcher: NotificationDispatcher

    /**
     * Keyed by sbn.key, so a notification reposted within one batch keeps only its latest object
     * but stays at its first insertion position.
     */
    private val pendingNotifications = linkedMapOf<String, StatusBarNotification>()
    /**
     * Runs the delayed flush, and carries every callback when DIRECT_DISPATCH is off.
     */
    val handler = Handler(Looper.getMainLooper())
    val store = NotificationStore()
    private val index = NotificationIndex()

    /**
     * Removed entries waiting for a listener; deliverPending hands over a copy and empties it.
     */
    private val pendingEntries = ArrayList<NotificationEntry>()

    private var updateState: UpdateState? = null

    private var dotsEnabled = true
    private var connected = false
    /**
     * Set by a ranking update; postPendingUpdates does nothing until it is true and clears it only
     * after a full pass.
     */
    private var pendingRefresh = false

    private lateinit var context: Context
    private lateinit var filter: NotificationFilter
    /**
     * One reusable Ranking that each fillRanking or getRanking call refills, so a
     * RankedNotification is built from it right after each fill.
     */
    private var ranking = Ranking()
    private var rankingMap: RankingMap? = null

    /**
     * Works through the batch in insertion order and then resets. For POSTED, a notification with
     * no ranking in rankingMap is dropped and the rest are shown while connected. For REMOVED, the
     * matching stored entry is hidden. A run with a null updateState throws, which is why
     * cancelPendingFlush checks it first.
     */
    private val flushRunnable = Runnable {
        when (updateState ?: throw SwitchCaseException(null)) {
            UpdateState.POSTED -> {
                for (sbn in pendingNotifications.values) {
                    if (fillRanking(sbn, rankingMap, ranking)) {
                        val entry = NotificationEntry(
                            context,
                            sbn,
                            RankedNotification(sbn, ranking)
                        )
                        if (connected)
                            showEntry(entry)
                    }
                }
            }

            UpdateState.REMOVED -> {
                for (sbn in pendingNotifications.values) {
                    if (connected) {
                        val entry = findEntry(sbn)
                        if (entry != null)
                            hideEntry(entry)
                    }
                }
            }
        }
        // With the state cleared and the map emptied, the next addToPending or handleRemoved sees
        // an empty map and schedules a new flush.
        updateState = null
        pendingNotifications.clear()
    }

    /**
     * Nothing is stored while dots are off or when the filter blocks the entry.
     */
    private fun showEntry(entry: NotificationEntry) {
        if (!dotsEnabled)
            return
        if (filter.isBlocked(entry))
            return

        store.add(entry)
        dispatcher.setEntryVisible(entry, true)
    }

    /**
     * Uses the platform's currentRanking rather than the cached rankingMap.
     */
    fun isRanked(sbn: StatusBarNotification, out: Ranking): Boolean {
        return fillRanking(sbn, currentRanking, out)
    }

    /**
     * The pending batch is applied first. A child that is the only non-summary member of its group
     * also takes the group's summary with it, as findSummary decides. If cancelling throws, the
     * entry is hidden locally and the error logged. The result is true in every case.
     */
    fun cancelEntry(entry: NotificationEntry): Boolean {
        cancelPendingFlush()
        try {
            if (!entry.isSummary && entry.groupKey != null) {
                val summary = findSummary(entry)
                if (summary != null)
                    cancelNotification(summary.key)
            }
            cancelNotification(entry.key)
        } catch (t: Exception) {
            hideEntry(entry)
            logError(t)
        }
        return true
    }

    /**
     * A copy is sent because the queue is cleared right after.
     */
    private fun deliverPending(listener: UpdateListener) {
        listener.onEntriesChanged(ArrayList(pendingEntries))
        pendingEntries.clear()
    }

    private fun hideEntry(entry: NotificationEntry) {
        if (!dotsEnabled)
            return
        store.remove(entry)
        dispatcher.setEntryVisible(entry, false)
    }

    /**
     * The order matters: the listeners are set, then a waiting ranking refresh runs so the
     * listener sees its store changes, then the queued removals are delivered.
     */
    private fun attachUpdateListener(listener: UpdateListener) {
        store.setListener(listener)
        dispatcher.setListener(listener)
        postPendingUpdates()
        if (pendingEntries.isNotEmpty())
            deliverPending(listener)
    }

    /**
     * Runs the batch now instead of after the 250 ms delay. The callback is removed first so it
     * cannot fire later on the emptied state, where updateState is null and the runnable would
     * throw.
     */
    private fun cancelPendingFlush() {
        if (updateState == null)
            return

        handler.removeCallbacks(flushRunnable)
        flushRunnable.run()
    }

    /**
     * Only the store and dispatcher listeners are dropped; the companion listener stays for the
     * next connection.
     */
    private fun detachListener() {
        store.setListener(null)
        dispatcher.setListener(null)
    }

    /**
     * A newer ranking map replaces the cached one. Only the first item of a batch schedules the
     * flush, so three posts within 250 ms produce one flush with three entries.
     */
    private fun addToPending(sbn: StatusBarNotification, newRanking: RankingMap?) {
        if (newRanking != null)
            rankingMap = newRanking

        // A pending removal batch is applied first, because a batch holds only one kind.
        if (updateState == UpdateState.REMOVED)
            cancelPendingFlush()

        if (pendingNotifications.isEmpty()) {
            updateState = UpdateState.POSTED
            handler.postDelayed(flushRunnable, 250)
        }
        pendingNotifications[sbn.key] = sbn
    }

    private fun handlePosted(sbn: StatusBarNotification?, newRanking: RankingMap?) {
        // A null notification is ignored.
        if (sbn == null)
            return

        // Either handle on the calling thread or hand over to the main thread
        if (FeatureFlags.DIRECT_DISPATCH) {
            addToPending(sbn, newRanking)
        } else {
            handler.post {
                addToPending(sbn, newRanking)
            }
        }
    }

    /**
     * Re-ranks stored entries against the cached map. An entry without a ranking there, or whose
     * ranking equals its stored one, is left alone. Each changed entry becomes a copy carrying the
     * new ranking, which is then shown or hidden by the filter.
     */
    private fun postPendingUpdates() {
        if (!pendingRefresh || !dotsEnabled)
            return

        cancelPendingFlush()
        // With no cached map, pendingRefresh stays true, so a later call still performs the
        // refresh.
        val newRanking = rankingMap ?: return
        val entries = ArrayList<NotificationEntry>()
        // Changed entries are gathered first and shown afterwards, because showEntry changes the
        // store while its buckets are being walked. One that may no longer show a dot is hidden.
        for (bucket in store.buckets) {
            for (entry in bucket.entries) {
                if (!newRanking.getRanking(entry.key, ranking))
                    continue
                val ranked = RankedNotification(entry.notification, ranking)
                if (entry.ranked == ranked)
                    continue
                entries.add(NotificationEntry(entry, ranked))
            }
        }
        for (newEntry in entries) {
            if (filter.isBlocked(newEntry)) hideEntry(newEntry) else showEntry(newEntry)
        }
        pendingRefresh = false
    }

    /**
     * The removal counterpart of addToPending. A pending post batch is applied first, and a
     * non-null reason, which only the three-argument overload passes, marks the stored entry
     * before the flush hides it.
     */
    private fun handleRemoved(sbn: StatusBarNotification?, reason: Int?) {
        if (sbn == null)
            return

        if (FeatureFlags.DIRECT_DISPATCH) {
            if (updateState == UpdateState.POSTED)
                cancelPendingFlush()

            if (reason != null) {
                markRemoved(sbn, reason)
            }

            if (pendingNotifications.isEmpty()) {
                updateState = UpdateState.REMOVED
                handler.postDelayed(flushRunnable, 250)
            }
            pendingNotifications[sbn.key] = sbn
        } else {
            handler.post {
                if (updateState == UpdateState.POSTED)
                    cancelPendingFlush()

                if (reason != null) {
                    markRemoved(sbn, reason)
                }

                if (pendingNotifications.isEmpty()) {
                    updateState = UpdateState.REMOVED
                    handler.postDelayed(flushRunnable, 250)
                }
                pendingNotifications[sbn.key] = sbn
            }
        }
    }

    /**
     * Checks AppSettings rather than dotsEnabled. The stored entry records the reason and the
     * current time and is queued. It is delivered at once when a listener exists, otherwise when
     * attachUpdateListener runs.
     */
    private fun markRemoved(sbn: StatusBarNotification, reason: Int) {
        if (!AppSettings.notificationDotsEnabled())
            return
        val entry = findEntry(sbn) ?: return
        entry.setRemoved(reason)
        entry.setRemovedTime(System.currentTimeMillis())
        pendingEntries.add(entry)
        updateListener?.let(::deliverPending)
    }

    /**
     * The single index object is refilled from sbn to select its bucket. Entries are then matched
     * by key, with its hash computed once. The result is null when there is no bucket or no match.
     */
    private fun findEntry(sbn: StatusBarNotification): NotificationEntry? {
        index.register(sbn)
        val bucket = store.getBucket(index) ?: return null
        val key = sbn.key
        val hashCode = key.hashCode()
        for (entry in bucket.entries) {
            if (entry.matchesKey(key, hashCode)) {
                return entry
            }
        }
        return null
    }

    /**
     * Returns the group's summary only when entry is its sole non-summary member in the bucket.
     * With a bucket of summary S and child A, cancelling A returns S. With S, A and B, it returns
     * null because B stays. The first summary found wins.
     */
    private fun findSummary(entry: NotificationEntry): NotificationEntry? {
        val bucket = store.getBucket(entry.index)
        if (bucket == null || bucket.entries.size == 1)
            return null

        var summary: NotificationEntry? = null
        for (groupEntry in bucket.entries) {
            if (entry.groupKey == groupEntry.groupKey) {
                if (groupEntry.isSummary) {
                    if (summary == null)
                        summary = groupEntry
                    continue
                }
                if (entry != groupEntry)
                    return null
            }
        }
        return summary
    }

    /**
     * SecurityException and OutOfMemoryError give null without logging; other exceptions are
     * logged and also give null.
     */
    private fun fetchActiveNotifications(): Array<StatusBarNotification>? {
        try {
            return activeNotifications
        } catch (t: SecurityException) {
        } catch (t: OutOfMemoryError) {
        } catch (t: Exception) {
            logError(t)
        }
        return null
    }

    /**
     * Pending notification changes are applied before the sessions are handed over, and a null
     * list becomes empty.
     */
    override fun onActiveSessionsChanged(list: List<MediaController>?) {
        if (FeatureFlags.DIRECT_DISPATCH) {
            cancelPendingFlush()
            dispatcher.updateSessions(list ?: emptyList())
        } else {
            handler.post {
                cancelPendingFlush()
                dispatcher.updateSessions(list ?: emptyList())
            }
        }
    }

    /**
     * withCustomActions runs off the main thread on a snapshot of the bucket, and entries for
     * which it returns null are dropped. Afterwards the bucket is fetched again. Only results
     * still equal to one of its current entries are stored, and nothing is stored if dots were
     * turned off meanwhile.
     */
    suspend fun addCustomSmartActions(index: NotificationIndex) {
        val bucket = store.getBucket(index) ?: return
        val list = ArrayList(bucket.entries)
        val result = withContext(Dispatchers.Default) {
            list.mapNotNull { it.withCustomActions() }
        }
        if (result.isEmpty())
            return
        // Ensure the bucket still exists
        val refreshed = store.getBucket(index) ?: return
        val reference = refreshed.entries
        if (!dotsEnabled)
            return
        for (entry in result) {
            if (entry in reference) {
                store.add(entry)
                dispatcher.setEntryVisible(entry, true)
            }
        }
    }

    /**
     * Applies any pending batch, clears the store and refreshes media. With dots on, every active
     * notification is requeued as one POSTED batch under currentRanking, so the entries reappear
     * 250 ms later.
     */
    fun refreshActiveNotifications() {
        cancelPendingFlush()
        // The store is cleared even when dots are off, so existing dots and media cards disappear.
        store.clear()
        dispatcher.refreshMedia()

        if (!dotsEnabled)
            return

        val activeNotifications = fetchActiveNotifications()
        if (activeNotifications != null) {
            val ranking = currentRanking
            for (sbn in activeNotifications) {
                addToPending(sbn, ranking)
            }
        }
    }

    /**
     * The lateinit fields are set here. With DIRECT_DISPATCH off they are set in a posted task,
     * and later posts to the same handler run after it. The dots preference defaults to false.
     */
    override fun onCreate() {
        super.onCreate()

        if (FeatureFlags.DIRECT_DISPATCH) {
            context = applicationContext
            preferences = PreferenceManager.getDefaultSharedPreferences(applicationContext)
            preferences.registerOnSharedPreferenceChangeListener(this)

            dotsEnabled = preferences.getBoolean("dralalio.launcher.key.NOTIFICATION_DOTS", false)
            dispatcher = NotificationDispatcher(this)
            filter = NotificationFilter(this)
        } else {
            handler.post {
                context = applicationContext
                preferences = PreferenceManager.getDefaultSharedPreferences(applicationContext)
                preferences.registerOnSharedPreferenceChangeListener(this)

                dotsEnabled = preferences.getBoolean("dralalio.launcher.key.NOTIFICATION_DOTS", false)
                dispatcher = NotificationDispatcher(this)
                filter = NotificationFilter(this)
            }
        }
    }

    /**
     * With DIRECT_DISPATCH off, the cleanup is posted, so it runs after earlier handler tasks.
     */
    override fun onDestroy() {
        super.onDestroy()

        if (FeatureFlags.DIRECT_DISPATCH) {
            preferences.unregisterOnSharedPreferenceChangeListener(this)
            filter.release()
        } else {
            handler.post {
                preferences.unregisterOnSharedPreferenceChangeListener(this)
                filter.release()
            }
        }
    }

    /**
     * The instance is recorded and marked connected before the refresh, because the flush shows
     * entries only while connected. A stored listener is then given the store and attached.
     */
    override fun onListenerConnected() {
        super.onListenerConnected()

        if (FeatureFlags.DIRECT_DISPATCH) {
            instance = this
            connected = true

            dispatcher.start()
            refreshActiveNotifications()

            getUpdateListener()?.let {
                it.onStoreChanged(store)
                attachUpdateListener(it)
            }
        } else {
            handler.post {
                instance = this
                connected = true

                dispatcher.start()
                refreshActiveNotifications()

                getUpdateListener()?.let {
                    it.onStoreChanged(store)
                    attachUpdateListener(it)
                }
            }
        }
    }

    /**
     * The pending batch is applied while still connected, then the store is cleared and the
     * listeners detached. The companion listener is kept for the next connection.
     */
    override fun onListenerDisconnected() {
        super.onListenerDisconnected()

        if (FeatureFlags.DIRECT_DISPATCH) {
            cancelPendingFlush()
            instance = null
            connected = false
            store.clear()
            dispatcher.stop()
            detachListener()
        } else {
            handler.post {
                cancelPendingFlush()
                instance = null
                connected = false
                store.clear()
                dispatcher.stop()
                detachListener()
            }
        }
    }

    /**
     * A null map makes the flush use the last cached ranking map.
     */
    override fun onNotificationPosted(sbn: StatusBarNotification) {
        handlePosted(sbn, null)
    }

    override fun onNotificationPosted(
        sbn: StatusBarNotification?,
        rankingMap: RankingMap?
    ) {
        handlePosted(sbn, rankingMap)
    }

    /**
     * The map is cached and a refresh marked. The refresh runs now only when a listener exists,
     * and otherwise when attachUpdateListener calls postPendingUpdates.
     */
    override fun onNotificationRankingUpdate(rankingMap: RankingMap?) {
        super.onNotificationRankingUpdate(rankingMap)

        if (rankingMap == null)
            return

        if (FeatureFlags.DIRECT_DISPATCH) {
            this.rankingMap = rankingMap
            pendingRefresh = true
            if (getUpdateListener() != null)
                postPendingUpdates()
        } else {
            handler.post {
                this.rankingMap = rankingMap
                pendingRefresh = true
                if (getUpdateListener() != null)
                    postPendingUpdates()
            }
        }
    }

    override fun onNotificationRemoved(sbn: StatusBarNotification) {
        handleRemoved(sbn, null)
    }

    /**
     * Passes no reason, so the entry is hidden without being marked removed; the ranking map is
     * not used.
     */
    override fun onNotificationRemoved(
        sbn: StatusBarNotification?,
        rankingMap: RankingMap?
    ) {
        handleRemoved(sbn, null)
    }

    override fun onNotificationRemoved(
        sbn: StatusBarNotification?,
        rankingMap: RankingMap?,
        reason: Int
    ) {
        handleRemoved(sbn, reason)
    }

    /**
     * Turning dots off empties the store through the refresh, and turning them on requeues every
     * active notification.
     */
    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {
        when (key) {
            "dralalio.launcher.key.NOTIFICATION_DOTS" -> {
                dotsEnabled = preferences.getBoolean("dralalio.launcher.key.NOTIFICATION_DOTS", false)
                refreshActiveNotifications()
            }
        }
    }
}
