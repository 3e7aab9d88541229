/*
 * Checks the media card that home's list shows for a player notification that carries a media
 * session. It covers the card's texts, artwork, play/pause and skip buttons, what its clicks open,
 * its removal when the session goes, and the notification count on the app row. The session
 * controller is backed by a dynamic proxy of the binder interface, which records transport calls
 * into calls so each test can assert the exact command sequence. card() sets metadata and state on
 * the shadow controller and posts the notification through a connected listener service. It then
 * adds the controller to the session manager and binds to the single card that results.
 */
package app.launcher

import android.app.Notification
import android.app.PendingIntent
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.media.MediaMetadata
import android.media.session.ISessionController
import android.media.session.MediaController
import android.media.session.MediaSession
import android.media.session.MediaSessionManager
import android.media.session.PlaybackState
import android.os.Binder
import android.os.Process
import android.view.View
import android.widget.ImageButton
import dralalio.launcher.core.LauncherApplication
import dralalio.launcher.notification.NotificationListener
import androidx.recyclerview.widget.RecyclerView
import dralalio.launcher.installApp
import dralalio.launcher.liveHome
import dralalio.launcher.notification.connect
import dralalio.launcher.notification.dots
import dralalio.launcher.notification.idle
import dralalio.launcher.notification.ranks
import dralalio.launcher.notification.sbn
import dralalio.launcher.rows
import dralalio.launcher.textsOf
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.lang.reflect.Proxy
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class MediaHsiTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Names of the transport methods invoked on the proxy, in call order.
     */
    private val calls = ArrayList<String>()
    private val binder = Binder()
    /**
     * The proxy answers asBinder with a fixed binder and hashCode with 0 so the token can be built
     * and compared. Every other method returns null, and play, pause, next and previous are logged
     * before returning.
     */
    private val token = MediaSession.Token(Process.myUid(), Proxy.newProxyInstance(javaClass.classLoader,
        arrayOf(ISessionController::class.java)) { _, m, _ ->
        if (m.name == "asBinder") binder else if (m.name == "hashCode") 0 else null.also { if (m.name in listOf("play", "pause", "next", "previous")) calls += m.name }
    } as ISessionController)
    /**
     * The shadow's package name is the same as the installed player's and the notification's.
     */
    private val controller = MediaController(app, token).also { shadowOf(it).setPackageName("com.example.player") }
    private val player = installApp("com.example.player", "Player")
    private val home = tipHome().get()
    private lateinit var service: NotificationListener
    // Posts wait 250 ms for their batch, and behind a frame of home's list where one is due: idle(300) covers both.
    private lateinit var item: MediaHsi
    private lateinit var holder: HsiViewHolder

    /**
     * Notification id 7 from the player, styled with the session token; a non-null action becomes
     * its content intent, which a body click on the card opens.
     */
    private fun song(intent: String?) = sbn("com.example.player", 7) {
        setStyle(Notification.MediaStyle().setMediaSession(token))
        intent?.let { setContentIntent(PendingIntent.getActivity(app, 0, Intent(it), PendingIntent.FLAG_IMMUTABLE)) }
    }

    /** The player's notification is shown, then its session becomes active and the card is bound. */
    private fun card(state: Int = PlaybackState.STATE_PLAYING, art: Bitmap? = null) {
        shadowOf(controller).setMetadata(MediaMetadata.Builder().putString(MediaMetadata.METADATA_KEY_TITLE, "Song")
            .putString(MediaMetadata.METADATA_KEY_ARTIST, "Band").putBitmap(MediaMetadata.METADATA_KEY_ART, art).build())
        shadowOf(controller).setPlaybackState(PlaybackState.Builder().setState(state, 0, 1f).build())
        service = connect(home)
        // The ranking passed with the post lists the same notification at rank 0.
        service.onNotificationPosted(song("open"), ranks(song(null) to 0))
        idle(300)
        shadowOf(app.getSystemService(MediaSessionManager::class.java)).addController(controller)
        // The idle lets the session change reach home's list, which then holds the card.
        idle()
        // single() fails the test if there is no card or more than one.
        holder = cards().single()
        item = holder.item as MediaHsi
    }

    /** The media cards that home's list shows. */
    private fun cards() = liveHome().let { home -> home.findViewById<RecyclerView>(R.id.scrollbar_items).let { list -> home.rows().map(list::getChildViewHolder).filterIsInstance<HsiViewHolder>() } }

    /**
     * The !! makes a missing button fail the test instead of skipping the click.
     */
    private fun click(id: Int) = holder.itemView.findViewById<View>(id)!!.performClick()

    @Test
    fun mediaCardShowsTheSongAndPauses() {
        card()
        assertEquals("Song", holder.title.text.toString())
        assertEquals("Band", holder.artist.text.toString())
        // Tapping the artwork of a playing card sends pause, the one call recorded.
        holder.artwork.performClick()
        assertEquals(listOf("pause"), calls)
    }

    @Test
    fun artworkIsTheSessionsOrASizedPlaceholder() {
        card()
        val settings = (app as LauncherApplication).core.artworkSettings
        // With no art in the metadata, the placeholder's width comes from artworkSettings.
        assertEquals(settings.value.width, holder.artwork.background.intrinsicWidth)
        item.onSizeChanged(500, 100)
        // After a 500 by 100 size change the placeholder is 100 wide, matching the height, not the
        // width.
        assertEquals(100, holder.artwork.background.intrinsicWidth)
        val art = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)
        val meta = MediaMetadata.Builder().putBitmap(MediaMetadata.METADATA_KEY_ART, art).build()
        shadowOf(controller).setMetadata(meta)
        // Setting metadata on the shadow alone is not enough; executeOnMetadataChanged delivers it
        // to the card's registered callback.
        shadowOf(controller).executeOnMetadataChanged(meta)
        idle()
        // assertSame shows the card draws the session's own bitmap object.
        assertSame(art, (holder.artwork.background as BitmapDrawable).bitmap)
    }

    @Test
    fun buttonsFollowThePlaybackStateAndLayoutDirection() {
        card(PlaybackState.STATE_PAUSED)
        assertSame(holder.pausedIcon, holder.artwork.drawable)
        // The first click sends play; the state change to playing then swaps the icon, and the
        // next click sends pause.
        holder.artwork.performClick()
        shadowOf(controller).executeOnPlaybackStateChanged(PlaybackState.Builder().setState(PlaybackState.STATE_PLAYING, 0, 1f).build())
        idle()
        assertSame(holder.playingIcon, holder.artwork.drawable)
        holder.artwork.performClick()
        click(R.id.media_skip_next)
        click(R.id.media_skip_previous)
        val locale = Locale.getDefault()
        // Arabic lays out right to left; the default locale is process-wide, so finally restores
        // it.
        Locale.setDefault(Locale("ar"))
        try {
            // The card takes the locale's direction, as from the window's root, so its right-hand button skips forward.
            holder.itemView.apply { layoutDirection = View.LAYOUT_DIRECTION_LOCALE; measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY), 0); layout(0, 0, 500, measuredHeight) }
            // The button with the greater left edge is the one on the right.
            val right = listOf(R.id.media_skip_next, R.id.media_skip_previous).map { holder.itemView.findViewById<ImageButton>(it) }.maxBy { it.left }
            assertTrue(right.drawable.run { isAutoMirrored && layoutDirection == View.LAYOUT_DIRECTION_RTL })  // its icon shows "next"
            right.performClick()
        } finally {
            Locale.setDefault(locale)
        }
        // Order: play from the paused card, pause once playing, next and previous by id, then next
        // again from the right-hand button in right-to-left layout.
        assertEquals(listOf("play", "pause", "next", "previous", "next"), calls)
    }

    @Test
    fun otherClicksOpenTheAppAndAGoneSessionIsReleased() {
        card()
        // A click outside the buttons opens the notification's content intent.
        holder.itemView.performClick()
        assertEquals("open", shadowOf(app).nextStartedActivity.action)
        // Reposting without a content intent makes the card fall back to the session activity, and
        // with neither, to the app's launch intent.
        service.onNotificationPosted(song(null), ranks(song(null) to 0))
        idle(300)
        shadowOf(controller).setSessionActivity(PendingIntent.getActivity(app, 0, Intent("session"), PendingIntent.FLAG_IMMUTABLE))
        holder.itemView.performClick()
        assertEquals("session", shadowOf(app).nextStartedActivity.action)
        shadowOf(controller).setSessionActivity(null)
        holder.itemView.performClick()
        val launch = shadowOf(app).nextStartedActivity
        // The last fallback is a MAIN intent for the player's package.
        assertEquals(listOf(Intent.ACTION_MAIN, "com.example.player"), listOf(launch.action, launch.`package`))
        // An empty active-session list removes the card, unregisters its controller callbacks and
        // stops it observing artworkSettings.
        service.onActiveSessionsChanged(emptyList())
        idle()
        assertEquals(listOf<HsiViewHolder>(), cards())
        assertEquals(0, shadowOf(controller).callbacks.size)
        assertFalse((app as LauncherApplication).core.artworkSettings.hasObservers())
    }

    @Test
    fun appRowsCountNotificationsAndDotsOffDropsCountAndCard() {
        card()
        val other = sbn("com.example.player", 8)
        // A second notification, id 8, from the same package; the ranking now lists both.
        service.onNotificationPosted(other, ranks(song(null) to 0, other to 0))
        idle(300)
        fun playerRow() = liveHome().rows().map(::textsOf).first { it.first() == player.label }
        // The player's row shows its label and the count 2.
        assertEquals(listOf(player.label, "2"), playerRow())
        home.recreate()  // as a rotation or a theme change does: the new home shows the counts too
        idle(300)
        assertEquals(listOf(player.label, "2"), playerRow())
        // Turning dots off clears the count to empty text and drops the media card too.
        dots(false)
        idle()
        assertEquals(listOf(player.label, ""), playerRow())
        assertEquals(listOf<HsiViewHolder>(), cards())
    }
}
