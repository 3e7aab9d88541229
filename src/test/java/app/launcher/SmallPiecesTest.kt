/*
 * Exercises many small launcher helpers and library adapters, one behaviour per assertion, inside
 * a Robolectric settings activity. The tests drive time by hand: `idle` advances the main looper's
 * clock, and some tests pause the Choreographer so that animation frames advance only with that
 * clock. Views are attached to the activity's `hostView` so that they are measured, laid out and
 * bound. Each assertion pins down a concrete output: a formatted string, a pixel colour, a flag
 * set or a call count.
 */
package app.launcher

import android.appwidget.AppWidgetProviderInfo
import android.content.Intent
import android.content.pm.*
import android.graphics.*
import android.location.Address
import android.view.*
import android.widget.*
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.*
import androidx.recyclerview.widget.*
import app.launcher.ProLockedAdapter.*
import com.android.billingclient.api.*
import com.google.android.material.bottomsheet.BottomSheetBehavior
import dralalio.launcher.settings.SettingsActivity
import dralalio.launcher.shortcut.ShortcutSource
import dralalio.launcher.ui.appComponent
import kotlinx.coroutines.*
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.AbstractEncoder
import kotlinx.serialization.modules.EmptySerializersModule
import okhttp3.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowLooper
import java.util.*
import java.util.concurrent.TimeUnit.MILLISECONDS
import kotlin.coroutines.Continuation

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SmallPiecesTest {
    /**
     * JUnit makes a new test instance for each test, so each test gets a freshly set-up activity.
     */
    private val activity = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
    /**
     * Runs main-looper tasks that are due within `ms` of simulated time, moving the looper clock
     * forward by that amount.
     */
    private fun idle(ms: Long = 0) = ShadowLooper.idleMainLooper(ms, MILLISECONDS)
    /**
     * The purchase JSON has time 0 and the single product "pro", and the signature is left empty.
     */
    private fun purchase(order: String) = Purchase("""{"orderId":"$order","purchaseToken":"abcdefghijklm","purchaseTime":0,"productIds":["pro"]}""", "")

    @Test
    fun proLockedListShowsRowsAndCountsDown() {
        val adapter = ProLockedAdapter(activity.appComponent, activity)
        val list = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity); this.adapter = adapter }
        // The list has to be attached so that it lays out and binds view holders for the positions
        // queried below.
        activity.hostView.addView(list)
        var clicked = 0
        val icon = activity.getDrawable(R.drawable.ic_02)!!
        val now = System.currentTimeMillis()
        // The timer ends are offsets from now: 90,061,500 ms is 25 h 1 min 1.5 s, 345,601,500 ms
        // is 4 days plus 1.5 s, and 1,500 ms is 1.5 s.
        adapter.setItems(listOf(InfoItem(0, "Info", BadgeType.WIP), TextItem(1, "Text"),
            ButtonItem(2, "Buy") { clicked++ }, TimerItem(3, "T", icon, now + 90_061_500),
            TimerItem(4, "T", icon, now + 345_601_500), TimerItem(5, "T", icon, now + 1_500)))
        idle()
        fun row(i: Int) = list.findViewHolderForAdapterPosition(i)!!.itemView
        // Cuts off the 11-character "Expires in " prefix, leaving only the countdown.
        fun timer(i: Int) = row(i).findViewById<TextView>(R.id.timer).text.substring(11)
        // Only the info row is checked for a badge drawable.
        assertNotNull(row(0).findViewById<ImageView>(R.id.badge_view).drawable)
        assertEquals("Text", (row(1) as TextView).text)
        // Button rows are drawn with underlined titles.
        assertTrue(row(2).findViewById<TextView>(R.id.title).paintFlags and Paint.UNDERLINE_TEXT_FLAG != 0)
        row(2).performClick(); assertEquals(1, clicked)
        // The countdown shows whole hours beyond 24 as "25", and the spare half second is
        // truncated.
        assertEquals("Expires in 25:01:01", row(3).findViewById<TextView>(R.id.timer).text)
        // Once four days or more remain, a day field is added in front. Under a day, the text is
        // hours:minutes:seconds.
        assertEquals(listOf("04:00:00:01", "00:00:01"), listOf(timer(4), timer(5)))
        // One second later the 1.5 s timer has dropped below a second, so it reads zero.
        idle(1000); assertEquals(listOf("25:01:00", "00:00:00"), listOf(timer(3), timer(5)))
        // A timer that has already passed stays at zero instead of going negative.
        idle(3000); assertEquals("00:00:00", timer(5))
        // A button row replaced by an info row of the same text is rebound as an info row.
        adapter.setItems(listOf(InfoItem(2, "Buy", BadgeType.INFO)))
        idle()
        // The underline flag is cleared when the holder is rebound as an info row.
        assertEquals(0, list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.title).paintFlags and Paint.UNDERLINE_TEXT_FLAG)
    }

    @Test
    fun purchaseSheetSlidesInSettlesItsElevationAndSlidesOut() {
        ShadowChoreographer.setPaused(true)  // frames follow the clock, so a spring that never settles cannot hang idle()
        val host = object : ScreenHost {
            override val toolbar = activity
            override fun setTitleRes(res: Int) {}
            override val content = HostContent(activity.appComponent.settings, true)
        }
        // Constructing the sheet attaches its view as the last child of `hostView`, which the next
        // line relies on.
        val sheet = object : PurchaseSheet(host) {
            override fun onContentReady() {}
            override fun getElevatedView() = getTitleView()
        }
        val view = activity.hostView.getChildAt(activity.hostView.childCount - 1)
        val title = view.findViewById<TextView>(R.id.purchase_title)
        // 400 frames of 16 ms give the slide-in spring 6.4 s of clock time in which to come to
        // rest.
        repeat(400) { idle(16) }
        // At rest, the sheet's bottom edge lines up with the host's bottom edge.
        assertEquals((activity.hostView.height - view.height).toFloat(), view.y)
        // Once settled, the title view returned by `getElevatedView` has the `fixed_margin`
        // elevation.
        assertEquals(activity.resources.getDimension(R.dimen.fixed_margin), title.elevation)
        // Because this suspends until the slide-out animation ends, it runs in a coroutine while
        // the frames below are advanced.
        activity.lifecycleScope.launch { sheet.destroyAndWaitForAnimation() }
        repeat(60) { idle(16) }
        // The finished slide-out detaches the sheet's view from the host.
        assertNull(view.parent)
    }

    @Test
    fun buildInfoAndAppUtils() {
        // Purchase time 0 formats as the epoch in GMT.
        assertEquals("GPA.1--70.01.01-00:00-GMT", BuildInfoFormatter.format(BillingPurchase(purchase("GPA.1"))))
        // An empty order id is printed as "unknown".
        assertEquals("unknown--70.01.01-00:00-GMT", BuildInfoFormatter.format(BillingPurchase(purchase(""))))
        // Only the first ten characters of the token are printed, followed by "...".
        assertTrue(purchase("x").purchaseToString().startsWith("Purchase(purchaseToken='abcdefghij...', sku='pro', purchaseTime=0"))
        // Feature 1 (reconfigurable) reports true, and feature 2 (hide from picker) reports false.
        assertEquals(listOf(true, false), listOf(1, 2).map { AppWidgetProviderInfo().apply { widgetFeatures = it }.supportsReconfigure() })
        // Response code 7 is the Billing library's "item already owned".
        assertEquals("Billing code 7: owned", BillingResult.newBuilder().setResponseCode(7).setDebugMessage("owned").build().billingResultToString())
        val day = Calendar.getInstance(TimeZone.getTimeZone("GMT")).apply { set(2000, 0, 1, 13, 45, 10) }
        // 1 January 2000 is Julian day 2451545 here. The 13:45:10 time of day does not shift the
        // day number.
        assertEquals(2451545, day.toJulianDay())
        // March 1 is 60 days later, because 2000 is a leap year (31 + 29).
        day.set(Calendar.MONTH, 2); assertEquals(2451605, day.toJulianDay())
        // Clearing the time leaves midnight GMT of 2000-03-01 in epoch milliseconds.
        day.clearTimeOfDay(); assertEquals(951868800000L, day.timeInMillis)
        val newTask = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        // By default `addNewTaskFlags` also adds `FLAG_ACTIVITY_TASK_ON_HOME`, and passing false
        // leaves it out.
        assertEquals(newTask or Intent.FLAG_ACTIVITY_TASK_ON_HOME, Intent().addNewTaskFlags().flags)
        assertEquals(newTask, Intent().addNewTaskFlags(false).flags)
        // The key is stored both as a top-level extra and inside the args bundle.
        val args = Intent().putSettingsFragmentArgs("k")
        assertEquals("k", args.getStringExtra(":settings:fragment_args_key"))
        assertEquals("k", args.getBundleExtra(":settings:show_fragment_args")!!.getString(":settings:fragment_args_key"))
        val address = Address(Locale.US)
        // An address with no fields set has no locality.
        assertNull(address.addressLocality)
        // With nothing better set, locality falls back to the first address line.
        address.setAddressLine(0, "Line"); assertEquals("Line", address.addressLocality)
        // A sub-locality takes precedence over the address line.
        address.subLocality = "Sub"; assertEquals("Sub", address.addressLocality)
    }

    @Test
    fun viewExtensionsAndScrollbarItem() {
        val view = View(activity).apply { setPadding(0, 0, 0, 10) }
        activity.hostView.addView(view, FrameLayout.LayoutParams(40, 30).apply { leftMargin = 5 })
        // Each time, the listener is given the padding the view had when the listener was set, not
        // the current padding.
        view.setInsetsListener { v, insets, padding, _ -> v.setPadding(0, 0, 0, padding.bottom + insets.systemWindowInsetBottom) }
        val insets = WindowInsets.Builder().setSystemWindowInsets(android.graphics.Insets.of(0, 0, 0, 5)).build()
        // Dispatching twice still gives 10 + 5 = 15 rather than 20, because the stored padding is
        // reused rather than added to.
        view.dispatchApplyWindowInsets(insets); view.dispatchApplyWindowInsets(insets)
        assertEquals(15, view.paddingBottom)
        var laidOut = false
        // `awaitLayout` suspends until the view's next layout pass, which `requestLayout` plus
        // `idle` provide.
        activity.lifecycleScope.launch(Dispatchers.Main.immediate) { view.awaitLayout(); laidOut = true }
        view.requestLayout(); idle()
        assertTrue(laidOut)
        // `screenRect` has the size of the 40 × 30 layout params.
        assertEquals(40 to 30, view.screenRect.run { width() to height() })
        // Animators are cached per property, so a later call with another value returns the same
        // instance.
        assertSame(view.getOrCreateAnimator(AnimProps.ALPHA), view.getOrCreateAnimator(AnimProps.ALPHA, 50f))
        assertNotSame(view.getOrCreateAnimator(AnimProps.ALPHA), view.getOrCreateAnimator(AnimProps.X))
        // Fading in drives alpha from 0 to 1 within the 400 ms that are idled.
        view.alpha = 0f; view.fadeIn(); idle(400); assertEquals(1f, view.alpha)
        val group = FrameLayout(activity)
        group.setChildCount(3) { View(activity) }; val first = group.getChildAt(0)
        group.setChildCount(1) { View(activity) }
        // Shrinking keeps the existing leading children and removes only those past the new count.
        assertEquals(1, group.childCount); assertSame(first, group.getChildAt(0))

        val bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
        val canvas = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)
        // Scale 0.6 draws the bitmap as a centred 60 × 60 square covering 20–80 on each axis.
        CenteredBitmapDrawable(bitmap, 0.6f).apply { setBounds(0, 0, 100, 100); draw(Canvas(canvas)) }
        // The diagonal samples at 25 and 75 fall inside the square, and those at 15 and 85 fall
        // outside it.
        assertEquals(listOf(0, Color.RED, Color.RED, 0), listOf(15, 25, 75, 85).map { canvas.getPixel(it, it) })

        val info = ActivityInfo().apply { packageName = "com.ex"; name = "com.ex.Make"; nonLocalizedLabel = "Maker"
            applicationInfo = ApplicationInfo().apply { packageName = "com.ex" } }
        // The entry resolves an activity that makes shortcuts and is labelled "Maker".
        val entry = ShortcutSource.ShortcutResolveEntry(activity.appComponent, info, activity.packageManager, 0, null)
        val item = ScrollbarItem(ItemViewAdapter(activity.appComponent), 0, entry)
        val holder = TextViewHolder(TextView(activity))
        item.bindViewHolder(holder); assertEquals("Maker", holder.textView.text.toString())
        // With `bindFlags` set to 2, the label is not shown.
        item.bindFlags = 2; item.bindViewHolder(holder); assertEquals("", holder.textView.text.toString())
        item.bindItem(holder, holder.textView)
        // Binding the item starts the shortcut-creation activity through the application.
        assertEquals(Intent.ACTION_CREATE_SHORTCUT, shadowOf(activity.application).nextStartedActivity.action)
    }

    @Test
    fun sheetHiddenRunsOncePerCallAndAwaitEndsOnCancel() {
        val sheet = FrameLayout(activity)
        val behavior = BottomSheetBehavior<View>().apply { isHideable = true }
        activity.hostView.addView(CoordinatorLayout(activity).apply { addView(sheet, CoordinatorLayout.LayoutParams(-1, 200).also { it.behavior = behavior }) })
        var hidden = 0
        // In each round the sheet is expanded first, so there is something to hide, and the
        // callback is registered anew. Two rounds giving exactly 2 shows that each call runs its
        // callback once.
        repeat(2) { behavior.state = BottomSheetBehavior.STATE_EXPANDED; idle(500); behavior.runOnSheetHidden { hidden++ }; idle(500) }
        assertEquals(2, hidden)
        ShadowChoreographer.setPaused(true)  // frames follow the clock
        var ended = false
        activity.lifecycleScope.launch { sheet.animate().alpha(0f).setDuration(1000).awaitAnimationEnd(); ended = true }
        // Cancelling before the 1000 ms duration runs out still resumes `awaitAnimationEnd`.
        idle(100); assertFalse(ended); sheet.animate().cancel(); idle()
        assertTrue(ended)
    }

    @Test
    fun libraryPieces() {
        // An array that is already `Array<Any?>` is returned as the same instance.
        val objects = arrayOf<Any?>(1); assertSame(objects, CollectionUtils.toObjectArray(objects, true))
        // A `String` array is copied into a new array whose runtime class is `Object[]`.
        assertEquals(Array<Any?>::class.java, CollectionUtils.toObjectArray(arrayOf("a"), true).javaClass)
        val input = (1..20).toList()
        // The shuffled copy has the same elements, and the source list is left unchanged.
        assertEquals(input, CollectionUtils.shuffledCopy(input).sorted()); assertEquals((1..20).toList(), input)
        assertEquals("Step must be positive, was: 0.", assertThrows(IllegalArgumentException::class.java) { requirePositiveStep(false, 0) }.message)
        // On the empty iterable, `atIndex` and `sublist` return the same object even with
        // out-of-range arguments.
        assertTrue(EmptyIterable.toList().isEmpty()); assertSame(EmptyIterable, EmptyIterable.atIndex(-1).sublist(3))
        val log = mutableListOf<String>()
        val encoder = object : AbstractEncoder() {
            override val serializersModule = EmptySerializersModule()
            override fun beginStructure(descriptor: SerialDescriptor) = also { log += "begin " + descriptor.serialName }
            override fun endStructure(descriptor: SerialDescriptor) { log += "end" }
        }
        // The value passed in is ignored. Only an empty structure named after the serial name is
        // written.
        ObjectSerializer("Obj", "value").serialize(encoder, "other")
        assertEquals(listOf("begin Obj", "end"), log)
        var result: Result<Int>? = null
        val block: suspend String.() -> Int = { length }
        // The result goes through a continuation bound to `Dispatchers.Main`, so it is delivered
        // only when the main looper runs.
        block.startCoroutine("four", Continuation(Dispatchers.Main) { result = it })
        assertNull(result); idle(); assertEquals(4, result!!.getOrThrow())
        val seen = mutableListOf<Any?>()
        // Every value is forwarded, including null and a repeated equal value.
        MutableLiveData<Any?>().apply { observeForever(ForwardingObserver { seen.add(it) }); value = null; value = 1; value = 1 }
        assertEquals(listOf(null, 1, 1), seen)
        assertEquals("AgTPwgm0Z+0(KQb+yQ=1, JAnswzSZ=null, Kwvryw4=2)", Envelope(1, null, 2).toString())
        // A task that overrides only `run` has no delay and uses the default context.
        assertEquals(0L to TaskContexts.DEFAULT, object : ScheduledTask() { override fun run() {} }.run { delayMillis to context })
        var expired = 0
        // This item reports −1 as its duration and runs the callback once.
        assertEquals(-1L, ExpiryItem({ expired++ }, "k", false, "t", true).getDurationMillis()); assertEquals(1, expired)
        // `newCall` only builds the call and does not touch the network.
        val call = OkHttpClient().newCall(Request.Builder().url("http://localhost/").build())
        assertSame(NetworkEventListener.NOOP, NetworkEventListener.Factory { NetworkEventListener.NOOP }.create(call))
        // Closing a freshly made sink through `use` throws `NullPointerException`.
        assertThrows(NullPointerException::class.java) { ByteSink().use { } }
    }
}
