/*
 * Keeps a formatted clock string current for the launcher host and notifies tick listeners while
 * it is visible. Construction sets the zone, loads patterns, registers the time broadcast
 * receiver, the lifecycle hook, the time source registry entry and the 12/24-hour settings
 * observer. Broadcasts and settings changes all funnel into updateTime, which does nothing until
 * onVisible sets the visible flag. When visible, it stamps the shared calendar, rebuilds timeText
 * and calls every listener. onHidden unregisters the receiver, and onDetach also drops the
 * settings observer.
 */
package app.launcher

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.database.ContentObserver
import android.net.Uri
import android.os.Handler
import android.provider.Settings
import android.text.SpannableStringBuilder
import android.text.format.DateFormat
import android.text.style.TextAppearanceSpan
import dralalio.launcher.core.LauncherHost
import dralalio.launcher.core.WidgetLifecycle
import dralalio.launcher.util.FeatureFlags
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

class ClockWidget(private val host: LauncherHost) : WidgetLifecycle, TimeSourceRegistry.TimeSource {

    interface TickListener { fun onTick(nowMillis: Long) }

    private val context: Context = host.context
    private val listeners = ArrayList<TickListener>()

    /**
     * Replaced on each zone rebuild by setTimeZone; updateTime overwrites its instant, so
     * formatToday reads the moment of the last visible tick.
     */
    private lateinit var calendar: Calendar
    private var visible = false
    /**
     * Tracks the time receiver, but also gates registerSettingsObserver, which is why init calls
     * startTimeUpdates first.
     */
    private var registered = false
    private val handler = Handler()
    private val settingsObserver: ContentObserver = object : ContentObserver(handler) {
        override fun onChange(selfChange: Boolean) {
            reloadFormats()
            updateTime()
        }
        override fun onChange(selfChange: Boolean, uri: Uri?) {
            reloadFormats()
            updateTime()
        }
    }

    private val timeReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // A zone change rebuilds the calendar from the intent's zone id before formatting;
            // tick and time-set broadcasts only reformat.
            if (Intent.ACTION_TIMEZONE_CHANGED == intent.action) setTimeZone(intent.getStringExtra("time-zone"))
            updateTime()
        }
    }

    var timeText: CharSequence = ""
        private set
    private var timeFormat: CharSequence = ""
    private var dateFormat: CharSequence = ""
    private var is24Hour = false
    private var showAmPm = false
    private var compactTimeFormat: CharSequence = ""
    private var fakeHour: Int? = null

    /**
     * Offset from UTC in milliseconds, taken when setTimeZone last ran, e.g. 7200000 for a zone
     * two hours ahead; ticks do not refresh it.
     */
    var timeOffset: Int = 0
        private set

    init {
        setTimeZone(null)
        reloadFormats()
        startTimeUpdates()
        timeText = formatTime()
        host.addLifecycleListener(this)
        host.services().timeSourceRegistry().register(this)
        registerSettingsObserver()
    }

    override fun onVisible(nowMillis: Long) {
        // Runs before updateVisible so the zone and formats (a language change restarts home) are
        // current when updateTime formats.
        startTimeUpdates()
        reloadFormats()
        updateVisible(true)
    }

    override fun onHidden() {
        stopTimeUpdates()
        updateVisible(false)
    }

    /**
     * The settings observer survives hide and show cycles and is released only here.
     */
    override fun onDetach() { stopTimeUpdates(); unregisterSettingsObserver() }

    /**
     * Duplicates are ignored, so each listener gets one onTick per update.
     */
    fun addListener(listener: TickListener) { if (!listeners.contains(listener)) listeners.add(listener) }

    fun removeListener(listener: TickListener) { listeners.remove(listener) }

    fun reloadFormats() {
        val locale = Locale.getDefault()
        is24Hour = DateFormat.is24HourFormat(context)
        showAmPm = false
        // Example: a 12-hour locale may turn h:mm into h:mm a, and stripping every a and space
        // leaves h:mm.
        val base = android.text.format.DateFormat.getBestDateTimePattern(locale, if (is24Hour) "HH:mm" else "h:mm")
        // Pattern without the AM/PM marker and spaces
        timeFormat = base.replace("a", "").replace(" ", "")
        compactTimeFormat = if (is24Hour) "HH:mm" else "h:mm a"
        dateFormat = android.text.format.DateFormat.getBestDateTimePattern(locale, "EEE, MMMd")
    }

    private fun formatTime(): CharSequence {
        if (Flags.showDemoTimeText()) return "13:37"
        // A preview hour uses a fresh calendar in the default zone at that hour and minute zero;
        // otherwise the shared calendar is used.
        val cal = fakeHour?.let { hour ->
            Calendar.getInstance().also { it.set(Calendar.HOUR_OF_DAY, hour); it.set(Calendar.MINUTE, 0) }
        } ?: calendar
        val formatted: CharSequence = DateFormat.format(timeFormat, cal)
        if (!showAmPm) return formatted
        val sb = SpannableStringBuilder().append(formatted)
        try { sb.append(" ${DateFormat.format("a", cal)}", TextAppearanceSpan(context, R.style.LeftMeridiem), 0) }
        catch (ignored: UnsupportedOperationException) {}
        return sb
    }

    fun formatToday(): CharSequence = DateFormat.format(dateFormat, calendar)

    /**
     * Takes a raw instant instead of the shared calendar, so it formats in the default zone.
     */
    fun formatDate(timeMillis: Long): CharSequence = DateFormat.format(dateFormat, timeMillis)

    fun formatCompactTime(timeMillis: Long): CharSequence = DateFormat.format(compactTimeFormat, timeMillis)

    // Toggles between the real time and a fixed preview hour picked from the device flags
    fun cycleFakeHour() {
        // A set preview hour clears back to real time; otherwise the first matching flag wins, so
        // a device flagged both tablet and foldable gets 7.
        fakeHour = when { fakeHour != null -> null; FeatureFlags.isWatch -> 10; FeatureFlags.isTv -> 9; FeatureFlags.isDesktop || FeatureFlags.isCar -> 8; FeatureFlags.isTablet || FeatureFlags.isPhone -> 7; FeatureFlags.isFoldable -> 6; else -> 5 }
        updateTime()
    }

    private fun registerSettingsObserver() { if (registered) context.contentResolver.registerContentObserver(Settings.System.getUriFor(Settings.System.TIME_12_24), true, settingsObserver) }

    private fun unregisterSettingsObserver() { context.contentResolver.unregisterContentObserver(settingsObserver) }

    private fun getOffset(timeMillis: Long, timeZone: TimeZone): Int = timeZone.getOffset(timeMillis)

    private fun updateVisible(becameVisible: Boolean) {
        // Repeated calls with the same state do nothing; becoming visible updates at once, since
        // nothing updated while hidden.
        if (visible == becameVisible) return
        visible = becameVisible
        if (becameVisible) updateTime()
    }

    private fun updateTime() {
        // While hidden, timeText can be stale until onVisible.
        if (!visible) return
        val now = if (Flags.useDemoTimestamp()) 1535635193000L else System.currentTimeMillis()
        calendar.timeInMillis = now
        timeText = formatTime()
        listeners.forEach { it.onTick(now) }
    }

    private fun setTimeZone(id: String?) {
        // A null id falls back to the default zone; an unknown id gets GMT from
        // TimeZone.getTimeZone, not the default.
        calendar = Calendar.getInstance(id?.let(TimeZone::getTimeZone) ?: TimeZone.getDefault())
        timeOffset = getOffset(System.currentTimeMillis(), calendar.timeZone)
    }

    /**
     * Repeat calls do nothing; re-reading the default zone picks up changes missed while the
     * receiver was off.
     */
    private fun startTimeUpdates() { if (!registered) { registered = true; registerTimeReceiver(); setTimeZone(null) } }

    private fun stopTimeUpdates() { if (registered) { unregisterTimeReceiver(); registered = false } }

    private fun registerTimeReceiver() {
        val filter = IntentFilter()
        filter.addAction(Intent.ACTION_TIME_TICK)
        filter.addAction(Intent.ACTION_TIME_CHANGED)
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED)
        // Delivery on handler puts broadcasts on the same thread as the settings observer.
        context.registerReceiver(timeReceiver, filter, null, handler)
    }

    private fun unregisterTimeReceiver() { context.unregisterReceiver(timeReceiver) }

    companion object
}
