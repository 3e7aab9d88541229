/*
 * Drives the notification listener service in Robolectric. Posts, removals and ranking updates
 * reach an update listener in batches, and the store keeps per-package buckets whose sizes become
 * dot counts. Cancelling a group's children also takes its summary away. The top-level helpers
 * build notifications, fake ranking maps by setting private Ranking fields through reflection,
 * switch the dots preference and connect the service as the system would. Changes reach the
 * listener 250 ms after they arrive, so each case advances the main looper clock by hand.
 */
package dralalio.launcher.notification

import android.app.Notification
import android.os.Process
import android.preference.PreferenceManager
import android.provider.Settings
import android.service.notification.NotificationListenerService.REASON_CANCEL
import android.service.notification.NotificationListenerService.Ranking
import android.service.notification.NotificationListenerService.RankingMap
import android.service.notification.StatusBarNotification
import app.launcher.MediaHsi
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.util.ReflectionHelpers.setField
import java.util.concurrent.TimeUnit.MILLISECONDS

/**
 * Every notification shares the app's uid, user and channel "c"; its key comes from package and
 * id, so ids within a package must differ.
 */
fun sbn(pkg: String, id: Int, group: String? = null, summary: Boolean = false, edit: Notification.Builder.() -> Unit = {}) =
    StatusBarNotification(pkg, pkg, id, null, Process.myUid(), 0, 0,
        Notification.Builder(RuntimeEnvironment.getApplication(), "c").setGroup(group).setGroupSummary(summary).apply(edit).build(),
        Process.myUserHandle(), 0L)

/** A ranking map giving each notification its rank; a negative rank forbids the badge. */
fun ranks(vararg keys: Pair<StatusBarNotification, Int>) = RankingMap(keys.map { (sbn, rank) ->
    Ranking().apply { setField(this, "mKey", sbn.key); setField(this, "mRank", rank); setField(this, "mShowBadge", rank >= 0) }
}.toTypedArray())

/**
 * Moves the main looper clock forward by ms and runs whatever falls due; 0 runs only what is
 * already due.
 */
fun idle(ms: Long = 0) = ShadowLooper.idleMainLooper(ms, MILLISECONDS)

/**
 * commit writes synchronously, so the next idle already sees the new value.
 */
fun dots(on: Boolean) = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
    .putBoolean("dralalio.launcher.key.NOTIFICATION_DOTS", on).commit()

/**
 * Turns callbacks into comparable strings: dot counts as "package=count", visibility as
 * "id:visible"; entries given to onEntriesChanged are kept as removals, and media holds the latest
 * list.
 */
class Recorder : NotificationListener.UpdateListener {
    val shown = ArrayList<String>()
    val removed = ArrayList<NotificationEntry>()
    var media = emptyList<MediaHsi>()
    override fun onEntriesChanged(entries: List<NotificationEntry>) { removed += entries }
    override fun onStoreChanged(store: NotificationStore) {}
    override fun onDotsChanged(index: NotificationIndex, count: Int) { shown += "${index.packageName}=$count" }
    override fun onEntryVisibilityChanged(entry: NotificationEntry, visible: Boolean) { shown += "${entry.notification.id}:$visible" }
    override fun onMediaChanged(items: List<MediaHsi>) { media = items }
}

/** Starts the listener as Android does, with dots on, [active] ranked and [listener] kept in the companion. */
fun connect(listener: NotificationListener.UpdateListener?, vararg active: StatusBarNotification): NotificationListener {
    dots(true)
    NotificationListener.setUpdateListener(listener)
    val service = Robolectric.buildService(NotificationListener::class.java).create().get()
    active.forEach { shadowOf(service).addActiveNotification(it) }
    // Makes the shadow hand out a map where every active notification is ranked 0 with its badge
    // allowed.
    setField(shadowOf(service), "emptyRankingMap", ranks(*active.map { it to 0 }.toTypedArray()))
    idle()
    // Connects only after the active notifications are added, so the first load sees them.
    service.onListenerConnected()
    idle()
    return service
}

@RunWith(RobolectricTestRunner::class)
class NotificationTest {
    private val a = sbn("com.example.mail", 1)
    private val b = sbn("com.example.mail", 2)
    private val c = sbn("com.example.mail", 3)

    @Test
    fun postedAndRemovedNotificationsReachTheListenerAfterTheBatch() {
        val rec = Recorder()
        val service = connect(rec)
        service.onNotificationPosted(a, ranks(a to 0, b to 0))
        service.onNotificationPosted(b, ranks(a to 0, b to 0))
        // At 249 ms nothing has arrived; the next millisecond delivers both posts in one batch,
        // with the count rising once per entry, each followed by its visibility.
        idle(249)
        assertEquals(listOf<String>(), rec.shown)
        idle(1)
        assertEquals(listOf("com.example.mail=1", "1:true", "com.example.mail=2", "2:true"), rec.shown)
        rec.shown.clear()
        service.onNotificationRemoved(a, null, REASON_CANCEL)
        idle(250)
        assertEquals(listOf("com.example.mail=1", "1:false"), rec.shown)
        // The removal arrives with its reason, and the count drops to 1.
        assertEquals(REASON_CANCEL, rec.removed.single().reason)
    }

    @Test
    fun unrankedAndBlockedNotificationsAreDropped() {
        val rec = Recorder()
        val service = connect(rec)
        service.onNotificationPosted(a, null)
        service.onNotificationPosted(b, null)
        // The latest ranking map decides for the whole batch: a is ranked by the map sent with c,
        // b is missing from it, and c forbids its badge, so only a gets a dot.
        service.onNotificationPosted(c, ranks(a to 0, c to -1))
        idle(250)
        assertEquals(listOf("com.example.mail=1", "1:true"), rec.shown)
        // With the system's badging setting off nothing gets a dot.
        Settings.Secure.putInt(service.contentResolver, "notification_badging", 0)
        idle()
        service.onNotificationPosted(b, ranks(b to 0))
        idle(250)
        assertEquals(listOf("com.example.mail=1", "1:true", "com.example.mail=0"), rec.shown)
    }

    @Test
    fun dotsPreferenceRebuildsTheStore() {
        val rec = Recorder()
        val service = connect(rec, a, b)
        idle(250)
        // Both active notifications from connect land in one bucket.
        assertEquals(2, service.store.buckets.single().entries.size)
        dots(false)
        idle(250)
        // Turning dots off reports 0 for the package; posts arriving while off create no bucket.
        assertEquals("com.example.mail=0", rec.shown.last())
        service.onNotificationPosted(c, ranks(c to 0))
        idle(250)
        assertEquals(0, service.store.buckets.size)
        dots(true)
        idle(250)
        // Turning dots back on rebuilds from the active notifications, so c, which was only posted
        // and never made active, is missing.
        assertEquals(listOf(a.key, b.key), service.store.buckets.single().entries.map { it.key })
    }

    @Test
    fun removalsKeepOrderAndReasonsWaitForAListener() {
        // No update listener is attached yet.
        val service = connect(null, a, b)
        idle(250)
        // A removal right after a post applies the post first.
        service.onNotificationPosted(c, ranks(a to 0, b to 0, c to 0))
        service.onNotificationRemoved(c, null, REASON_CANCEL)
        service.onNotificationRemoved(a, null, REASON_CANCEL)
        // b is removed without a reason, and it is not among the removals replayed below.
        service.onNotificationRemoved(b, null)
        idle(250)
        assertEquals(0, service.store.buckets.size)
        val rec = Recorder()
        NotificationListener.attachListener(rec)
        // Attaching later replays the removals kept while no listener was attached, in the order
        // they happened.
        assertEquals(listOf(c.key, a.key), rec.removed.map { it.key })
    }

    @Test
    fun rankingUpdateShowsOnlyChangedEntries() {
        val rec = Recorder()
        val service = connect(rec, a, b)
        idle(250)
        rec.shown.clear()
        service.onNotificationRankingUpdate(ranks(a to 0, b to 5))
        idle()
        // Only b's rank changed, so only b is re-sent; a stays silent.
        assertEquals(listOf("com.example.mail=2", "2:true"), rec.shown)
        assertEquals(5, service.store.buckets.single().entries[1].ranked.rank)
        // Dots switched off for the second one in the system's settings: its dot goes.
        rec.shown.clear()
        // Rank -1 forbids b's badge: the count falls to 1 and b is reported hidden.
        service.onNotificationRankingUpdate(ranks(a to 0, b to -1))
        idle()
        assertEquals(listOf("com.example.mail=1", "2:false"), rec.shown)
    }

    @Test
    fun cancellingTheLastChildCancelsItsSummary() {
        val summary = sbn("com.example.chat", 1, "g", true)
        val one = sbn("com.example.chat", 2, "g")
        val two = sbn("com.example.chat", 3, "g")
        val service = connect(Recorder(), summary, one, two)
        idle(250)
        val entries = service.store.buckets.single().entries.toList()
        // Entries follow the order summary, one, two; cancelling one child leaves the summary
        // while the other child remains.
        service.cancelEntry(entries[1])
        assertEquals(listOf(summary.key, two.key), service.activeNotifications.map { it.key })
        // The removal has to be delivered and its batch processed before cancelling the last child
        // also cancels the summary.
        service.onNotificationRemoved(one, null, REASON_CANCEL)
        idle(250)
        service.cancelEntry(entries[2])
        assertEquals(listOf<String>(), service.activeNotifications.map { it.key })
    }
}
