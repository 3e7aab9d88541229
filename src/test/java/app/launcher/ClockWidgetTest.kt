/*
 * Drives the home activity through its lifecycle under Robolectric and checks the clock widget.
 * Tick broadcasts reach listeners only while home is started. Every clock drops its time
 * receivers, and home its 12/24-hour observer, once home is destroyed. Times and dates follow the
 * hour setting, the default locale and time-zone broadcasts. Broadcasts and setting changes are
 * delivered by idling the main looper after each one.
 */
package app.launcher

import android.content.Intent
import android.content.pm.PackageManager
import android.provider.Settings.System.*
import android.text.format.DateFormat
import dralalio.launcher.ui.appComponent
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import dralalio.launcher.rows
import dralalio.launcher.textsOf
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class ClockWidgetTest {
    private val home = tipHome()
    private val app = RuntimeEnvironment.getApplication()
    private val clock = home.get().appComponent.clockWidget
    /**
     * Counts listener calls: the first listener adds 1 per tick, the one added later adds 10.
     */
    private var ticks = 0

    /**
     * Receivers run on the main looper, so without the idle the assertions would see no delivery.
     */
    private fun send(intent: Intent) { app.sendBroadcast(intent); ShadowLooper.idleMainLooper() }
    private fun tick() = send(Intent(Intent.ACTION_TIME_TICK))
    private fun set24(on: Boolean) {
        // Notifying the setting's URI is what makes content observers registered on it fire.
        putString(app.contentResolver, TIME_12_24, if (on) "24" else "12")
        app.contentResolver.notifyChange(getUriFor(TIME_12_24), null)
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun ticksWhileVisibleOnly() {
        clock.addListener(object : ClockWidget.TickListener { override fun onTick(nowMillis: Long) { ticks++ } })
        home.pause().stop()
        tick()
        assertEquals(0, ticks)
        home.restart()
        tick()
        // The count goes from 0 to 2 after one restart and one broadcast, so showing home again
        // also delivers a tick.
        assertEquals(2, ticks)
        home.pause().stop()
        tick(); set24(true)
        // While home is stopped, neither the tick nor the hour-setting change reaches the
        // listener.
        assertEquals(2, ticks)
        // A clock made while home is shown ticks at once.
        home.restart()
        ClockWidget(home.get().appComponent).addListener(object : ClockWidget.TickListener { override fun onTick(nowMillis: Long) { ticks += 10 } })
        tick()
        // Worked: 2, plus 1 to the first listener on restart, plus 1 and 10 to both listeners on
        // the broadcast, gives 14.
        assertEquals(14, ticks)
        // When home goes, every clock lets go of the time broadcasts, one never shown too.
        home.pause().stop()
        ClockWidget(home.get().appComponent)
        home.destroy()
        // Counts the receivers still filtering for the tick action anywhere in the application;
        // zero includes the clock made while home was stopped.
        assertEquals(0, shadowOf(app).registeredReceivers.count { it.intentFilter.hasAction(Intent.ACTION_TIME_TICK) })
    }

    @Test
    fun formatsFollowHourSettingLocaleAndZone() {
        val zone = TimeZone.getDefault()
        val locale = Locale.getDefault()
        // The default zone and locale are process-wide, so finally restores them for other tests.
        try {
            TimeZone.setDefault(TimeZone.getTimeZone("UTC"))
            home.pause().stop().restart()
            set24(false)
            // Epoch millis 0 in UTC is Thursday 1 January 1970 at midnight, which 12-hour mode
            // shows as 12:00 AM.
            assertEquals("Thu, Jan 1|12:00 AM", "${clock.formatDate(0)}|${clock.formatCompactTime(0)}")
            assertEquals(clock.formatDate(System.currentTimeMillis()), clock.formatToday())
            // With the leanback feature set, cycleFakeHour makes the clock show 9:00 instead of
            // the real time.
            shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_LEANBACK, true)
            clock.cycleFakeHour()
            assertEquals("9:00", clock.timeText.toString())
            set24(true)
            // The 24-hour setting pads the hour, so 9:00 becomes 09:00 and epoch 0 becomes 00:00.
            assertEquals("09:00|00:00", "${clock.timeText}|${clock.formatCompactTime(0)}")
            Locale.setDefault(Locale("fi", "FI"))
            home.pause().stop().restart()  // a language change restarts home
            // The Finnish locale shows the same hour with a dot separator.
            assertEquals("9.00", clock.timeText.toString())
            // A second cycle returns to the real time, compared against now in the H.mm pattern.
            clock.cycleFakeHour()
            assertEquals(DateFormat.format("H.mm", System.currentTimeMillis()).toString(), clock.timeText.toString())
            send(Intent(Intent.ACTION_TIMEZONE_CHANGED).putExtra("time-zone", "Asia/Kathmandu"))
            // 20,700,000 ms is 5 h 45 min, the offset of the zone named in the extra.
            assertEquals(20_700_000, clock.timeOffset)
            // Home's first row shows the time in the new zone; with the clock switched off it goes.
            fun shown() = home.get().rows().map { textsOf(it).first() }
            assertEquals(DateFormat.format("H.mm", Calendar.getInstance(TimeZone.getTimeZone("Asia/Kathmandu"))).toString(), shown()[0])
            home.get().appComponent.preferences.edit().putBoolean("dralalio.launcher.key.SHOW_CLOCK", false).commit()
            assertFalse(clock.timeText.toString() in shown())
            send(Intent(Intent.ACTION_TIMEZONE_CHANGED))
            // A zone-change broadcast without the extra resets the offset to 0.
            assertEquals(0, clock.timeOffset)
            home.pause().stop().destroy()
            // Destroying home also removes the observer on the 12/24 setting URI.
            assertTrue(shadowOf(app.contentResolver).getContentObservers(getUriFor(TIME_12_24)).isEmpty())
        } finally {
            TimeZone.setDefault(zone); Locale.setDefault(locale)
        }
    }
}
