/*
 * Runs the launcher's home screen. It builds the view tree, wires a scrollbar presenter,
 * controllers and a router from appComponent, and then keeps the presenter fed with items, insets,
 * clock text, media, notification dots, tips and a widget view. onCreate must call bindViews
 * before settingsController.setup(), because bindViews creates the controllers and setup() returns
 * the presenter that everything else writes to. Layout work waits on layoutReady, which the first
 * global layout sets; after that, inset changes and changes to the root's vertical bounds rerun
 * updateLayoutPositions. Listeners registered in onCreate are removed in onDestroy.
 */
package dralalio.launcher.ui

import android.annotation.SuppressLint
import android.appwidget.AppWidgetHost
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.ActivityInfo
import android.graphics.Rect
import android.os.Bundle
import android.os.IBinder
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowInsets

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView

import app.launcher.ClockWidget
import app.launcher.GestureHelper
import app.launcher.HomeCallbacks
import app.launcher.HomeRouter
import app.launcher.LayoutMetrics
import app.launcher.Loadable
import app.launcher.LocaleIntentValidator
import app.launcher.MediaHsi
import app.launcher.OnboardingItem
import app.launcher.OnboardingHost
import app.launcher.PrefsOwner
import app.launcher.ResourceUtils
import app.launcher.SettingsController
import app.launcher.SizeUtils
import dralalio.launcher.R
import dralalio.launcher.dialog.DialogKind
import dralalio.launcher.notification.NotificationEntry
import dralalio.launcher.notification.NotificationIndex
import dralalio.launcher.notification.NotificationListener
import dralalio.launcher.notification.NotificationStore
import dralalio.launcher.scrollbar.ScrollbarHandle
import dralalio.launcher.scrollbar.ScrollbarPresenter
import dralalio.launcher.scrollbar.ScrollbarView
import dralalio.launcher.settings.SettingsActivity
import dralalio.launcher.util.ThemeHelper
import dralalio.launcher.widget.HomeWidgets

import com.google.android.material.floatingactionbutton.FloatingActionButton

import kotlin.math.abs
import kotlinx.coroutines.CoroutineScope

/**
 * The main activity displayed when the launcher is opened.
 */
class HomeActivity : BaseActivity(),
    ViewTreeObserver.OnGlobalLayoutListener,
    View.OnApplyWindowInsetsListener,
    OnboardingHost.Listener,
    SharedPreferences.OnSharedPreferenceChangeListener,
    View.OnLayoutChangeListener,
    OnboardingItem.Owner,
    OnboardingItem.Screen,
    NotificationListener.UpdateListener,
    ClockWidget.TickListener {

    override val dialogKind: DialogKind
        get() = DialogKind.HOME
    /**
     * Assigned inside bindViews, so it must not be read before bindViews runs in onCreate.
     */
    lateinit var settingsController: SettingsController

    /**
     * The view which contains all of the home screen's content.
     */
    lateinit var rootGroup: ViewGroup
    /**
     * A forced hide set through setHideStatusBar. It is ORed into updateStatusBarVisibility and
     * also picks the flags in systemUiFlags.
     */
    private var hideStatusBar = false
    /**
     * Kept by onWindowFocusChanged and read only by onNewIntent to build the second argument to
     * router.onHome.
     */
    private var hasWindowFocus = false
    /**
     * Stays false until the first onGlobalLayout. Until then onApplyWindowInsets and
     * onLayoutChange skip updateLayoutPositions, which reads rootGroup's laid-out height.
     */
    private var layoutReady = false
    private lateinit var router: HomeRouter
    private lateinit var controller: HomeController
    /**
     * Assigned once in onCreate, after the presenter exists; only this class can replace it.
     */
    lateinit var callbacks: HomeCallbacks
        private set
    private lateinit var metrics: LayoutMetrics
    private lateinit var scrollbarContainer: ScrollbarView
    private lateinit var scrollbarHandle: ScrollbarHandle
    /**
     * Comes from settingsController.setup() and receives items, insets, clock, media, dots, tips
     * and the widget view.
     */
    lateinit var presenter: ScrollbarPresenter
    private lateinit var fab: FloatingActionButton
    private lateinit var topView: View
    private lateinit var bottomView: View
    private lateinit var topGuideline: Guideline
    private lateinit var bottomGuideline: Guideline
    private lateinit var widgetHost: AppWidgetHost
    /**
     * Holds the latest list from onMediaChanged, so showMedia can show it again when the
     * preference is turned back on.
     */
    private var media: List<MediaHsi> = emptyList()

    /** The tips' scope lives as long as home; showing a tip again shows the posted tips anew. */
    override val scope: OnboardingItem.Scope by lazy {
        // Coroutines run in lifecycleScope, so they are cancelled when the activity is destroyed.
        // The tip view ignores its target and rect and just rebuilds every tip.
        object : OnboardingItem.Scope, CoroutineScope by lifecycleScope {
            override val tipView = object : OnboardingItem.TipView {
                override fun show(target: View, targetRect: Rect?) = showTips()
            }
        }
    }

    /**
     * The window token of the decor view, or null if there is no decor view yet.
     */
    val windowToken: IBinder?
        get() = window.peekDecorView()?.windowToken

    override val hostView: ViewGroup
        get() = rootGroup

    /**
     * Layout-hide-navigation is always set; the hide-navigation flag is added only while
     * hideStatusBar is forced.
     */
    override val systemUiFlags: Int
        get() = if (hideStatusBar) {
            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        } else {
            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
        }

    /**
     * The base class gets the first chance. Otherwise the router handles back, and true is
     * returned either way, so the default back handling never runs here.
     */
    override fun onBackPressedHandled(): Boolean {
        if (super.onBackPressedHandled()) {
            return true
        }
        router.onBackPressed()
        return true
    }

    override fun onApplyWindowInsets(v: View, insets: WindowInsets): WindowInsets {
        // metrics.onInsets runs before layoutReady is checked, so the insets are recorded even
        // before the first layout; positions are only recomputed once the layout is ready. The
        // insets are returned unconsumed.
        if (!isDestroyed && metrics.onInsets(insets) && layoutReady) {
            updateLayoutPositions()
        }
        return insets
    }

    override fun onAttachedToWindow() {
        // Attaches only when the decor view already has a token; onGlobalLayout makes the same
        // attach later.
        windowToken?.let {
            appComponent.windowState.attach(it)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Resources and the theme are set before setContentView, so the inflated views pick them
        // up.
        ThemeHelper.setResources(resources)

        setOrientationLocked(resources.getBoolean(R.bool.locked_orientation))
        setTheme(appComponent.windowState.theme)
        setContentView(R.layout.activity_home)

        router = HomeRouter(this, appComponent)
        metrics = appComponent.layoutMetrics

        bindViews()

        // Depends on bindViews having created settingsController on the line above.
        presenter = settingsController.setup()

        callbacks = HomeCallbacks(appComponent, this)

        metrics.setScrollbar(presenter, false)

        // The global layout listener removes itself on its first call; the other two listeners
        // stay for the activity's life.
        rootGroup.setOnApplyWindowInsetsListener(this)
        rootGroup.addOnLayoutChangeListener(this)
        rootGroup.viewTreeObserver.addOnGlobalLayoutListener(this)

        observeViewModel()

        appComponent.preferences.registerOnSharedPreferenceChangeListener(this)
        appComponent.settings.addListener(this, false)
        appComponent.lifecycle.attach(appComponent)

        updateStatusBarVisibility()
        router.setup()

        // Each router event is run against this activity, which then finishes.
        appComponent.router.events.observe(this, Observer<Loadable> { event ->
            event.run(this)
            finish()
        })

        // What the launcher's parts make: the posted tips, the clock, notification counts, media cards and the home widget.
        appComponent.eventBus.changes.observe(this, Observer { showTips() })
        appComponent.clockWidget.addListener(this)
        showClock()
        NotificationListener.attachListener(this)
        // Created here but only listens between onStart and onStop.
        widgetHost = AppWidgetHost(applicationContext, HomeWidgets.HOST_ID)

        // An edit-setting request is passed to taskerHandler only when LocaleIntentValidator
        // accepts the intent.
        if (intent.action == "com.twofortyfouram.locale.intent.action.EDIT_SETTING") {
            if (LocaleIntentValidator.isValid(intent)) {
                appComponent.taskerHandler.handle(this)
            }
        }
    }

    /**
     * Undoes the registrations from onCreate. The LiveData observers are bound to this lifecycle
     * and drop themselves on destroy.
     */
    override fun onDestroy() {
        super.onDestroy()

        settingsController.onDestroy()
        appComponent.preferences.unregisterOnSharedPreferenceChangeListener(this)
        appComponent.settings.removeListener(this)
        metrics.release(presenter)
        router.onDestroy()
        appComponent.clockWidget.removeListener(this)
        NotificationListener.reset()
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun bindViews() {
        // Every lookup runs on rootGroup through with, so findViewById here searches the root
        // view.
        with(findViewById<ViewGroup>(R.id.root_group)) {
            rootGroup = this
            scrollbarContainer = findViewById(R.id.scrollbar_scrollbar)
            scrollbarHandle = findViewById(R.id.overlay_handle)

            val launcherView = scrollbarContainer.findViewById<RecyclerView>(R.id.scrollbar_items)
            fab = findViewById(R.id.scrollbar_fab)
            topGuideline = findViewById(R.id.overlay_top_guideline)
            bottomGuideline = findViewById(R.id.overlay_bottom_guideline)

            // Taps and long presses anywhere the detector sees are forwarded to the router with
            // the FAB as their target.
            val detector = GestureHelper(this@HomeActivity, object : GestureDetector.OnGestureListener {
                override fun onShowPress(e: MotionEvent) {}

                override fun onSingleTapUp(e: MotionEvent): Boolean {
                    if (isDestroyed) {
                        return true
                    }
                    appComponent.router.onTap(fab)
                    return true
                }

                override fun onLongPress(e: MotionEvent) {
                    appComponent.router.onLongPress(fab)
                }

                override fun onDown(e: MotionEvent): Boolean = false

                // Only an upward fling that is more vertical than horizontal counts. For example,
                // vx=200, vy=-900 passes to isFlingAllowed, while vx=300, vy=-100 returns false at
                // once.
                override fun onFling(e1: MotionEvent, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean =
                    velocityY < 0 && -velocityY > abs(velocityX) && !isDestroyed && appComponent.router.isFlingAllowed(fab)

                override fun onScroll(e1: MotionEvent, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean = false
            })
            detector.isEnabled = true
            // Returning false leaves the event unconsumed, so the FAB's own handling still runs
            // after the detector.
            fab.setOnTouchListener { _, ev -> detector.onTouchEvent(ev); false }

            topView = findViewById(R.id.scrollbar_padding_top)
            bottomView = findViewById(R.id.scrollbar_padding_bottom)

            setPaddingViews(bottomView, topView)

            // Made before settingsController, which takes it as an argument.
            controller = HomeController(this@HomeActivity, appComponent, launcherView)
            settingsController = SettingsController(appComponent, launcherView, scrollbarContainer, scrollbarHandle, controller)
        }
    }

    private fun updateStatusBarVisibility() {
        // && binds tighter than ||, so hidden = (pref && fullscreen allowed) || forced. With the
        // preference on but fullscreen not allowed and nothing forced, the bar stays shown.
        val hidden = appComponent.preferences.getBoolean("dralalio.launcher.key.HIDE_STATUS_BAR", false) &&
                appComponent.settings.system.isFullscreenAllowed || hideStatusBar
        setStatusBarHidden(hidden)
    }

    private fun observeViewModel() {
        with(appComponent.scrollbarComponent) {
            // Null values are ignored, so the presenter keeps its last items and profile flag.
            items.observe(this@HomeActivity, Observer { apps ->
                apps?.let { presenter.setItems(it) }
            })

            multipleProfiles.observe(this@HomeActivity, Observer { multiple ->
                multiple?.let { presenter.setShowProfiles(it) }
            })
        }

        appComponent.fabBinder.bind(this, fab)

        // The first and second values go to the presenter separately; the controller and FAB
        // binder get the whole pair.
        appComponent.windowState.insets.observe(this, Observer { pair ->
            pair?.let {
                presenter.setInsets(it.first, it.second)
                controller.setSideInsets(it)
                appComponent.fabBinder.update(fab, it)
            }
        })

        with(appComponent.analytics.settingsFlag) {
            opened.observe(this@HomeActivity, Observer { flag ->
                flag?.let { settingsController.setOpened(it) }
            })
            // Started after its observer is attached.
            start(this@HomeActivity)
        }
    }

    private fun setOrientationLocked(locked: Boolean) {
        // A true locked_orientation yields NOSENSOR; false yields UNSPECIFIED.
        requestedOrientation = when {
            locked -> ActivityInfo.SCREEN_ORIENTATION_NOSENSOR
            else -> ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        }
    }

    override fun onGlobalLayout() {
        // One-shot: the listener removes itself, and layoutReady is set even if the activity is
        // already destroyed.
        rootGroup.viewTreeObserver.removeOnGlobalLayoutListener(this)

        layoutReady = true
        if (isDestroyed) {
            return
        }

        updateLayoutPositions()
        windowToken?.let {
            appComponent.windowState.attach(it)
        }
    }

    private fun updateLayoutPositions() {
        val topInset = metrics.topInset
        val bottomInset = metrics.bottomInset

        // A guideline's params are written back only when its value changed. Reassigning
        // layoutParams is what makes the view take the new guide offset.
        if ((topGuideline.layoutParams as ConstraintLayout.LayoutParams).guideBegin != topInset) {
            (topGuideline.layoutParams as ConstraintLayout.LayoutParams).guideBegin = metrics.topInset
            topGuideline.layoutParams = topGuideline.layoutParams
        }

        if ((bottomGuideline.layoutParams as ConstraintLayout.LayoutParams).guideEnd != bottomInset) {
            (bottomGuideline.layoutParams as ConstraintLayout.LayoutParams).guideEnd = metrics.bottomInset
            bottomGuideline.layoutParams = bottomGuideline.layoutParams
        }

        // Example: scale 2 and bottomInset 48 give 16 + 48 = 64, which is then passed through
        // SizeUtils.limit with metrics.topHeight.
        val topPadding = SizeUtils.limit((metrics.scale * 8.0F).toInt() + bottomInset, metrics.topHeight)
        // Example: topInset 24 gives 60 before SizeUtils.limit with metrics.bottomHeight.
        val bottomPadding = SizeUtils.limit((topInset * 2.5).toInt(), metrics.bottomHeight)
        settingsController.applyInsets(topInset, topPadding)

        bottomView.layoutParams = bottomView.layoutParams.apply {
            height = bottomPadding
        }

        // The top spacer is shown only when bottomInset exceeds the gap_offscreen dimension;
        // otherwise it is GONE and the container gets no extra bottom padding.
        val showTopView = if (bottomInset > ResourceUtils.dimensionSafe(this, R.dimen.gap_offscreen)) {
            topView.visibility = View.VISIBLE
            true
        } else {
            topView.visibility = View.GONE
            false
        }

        if (showTopView) {
            topView.layoutParams = topView.layoutParams.apply {
                height = topPadding
            }
        }

        // Example: topInset 24 gives a first padding value of 36.
        scrollbarContainer.applyPadding((topInset * 1.5F).toInt(), if (showTopView) topPadding else 0)
        // The root height is stored before controller.refresh and updateClipBounds run.
        metrics.height = rootGroup.height
        controller.refresh()
        updateClipBounds()

        rootGroup.requestLayout()
        rootGroup.invalidate()
    }

    /**
     * Ignored until the first layout. After that only a change in top or bottom reruns positions;
     * width-only changes do nothing.
     */
    override fun onLayoutChange(v: View, l: Int, t: Int, r: Int, b: Int, pl: Int, pt: Int, pr: Int, pb: Int) {
        if (!layoutReady) {
            return
        }

        if (pt != t || pb != b) {
            updateLayoutPositions()
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        // Only MAIN intents are routed, and an intent with no categories is ignored.
        if (Intent.ACTION_MAIN == intent.action) {
            intent.categories?.also {
                if (it.contains(Intent.CATEGORY_HOME)) {
                    // `and` binds tighter than `!=`, so the flag is true when home has focus and
                    // FLAG_ACTIVITY_BROUGHT_TO_FRONT is absent, for example when home is pressed
                    // while home is already showing.
                    router.onHome(this, hasWindowFocus && intent.flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT != Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT)
                } else if (it.contains(Intent.CATEGORY_LAUNCHER)) {
                    router.onLauncher()
                }
            }
        }
    }

    override fun onPause() {
        // The current app is cleared before the base pause runs.
        appComponent.appState.setCurrent(null)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        appComponent.appState.markResumed()
    }

    override fun onStart() {
        super.onStart()
        router.onStart()
        widgetHost.startListening()
        // A fresh widget view is made on each start, after the host has begun listening.
        presenter.widget = appComponent.widgets.createView(widgetHost)
    }

    override fun onStop() {
        super.onStop()
        router.onStop()
        widgetHost.stopListening()
    }

    override fun onSharedPreferenceChanged(prefs: SharedPreferences, key: String?) {
        // Each key is checked on its own. A null key matches none of them, so nothing happens.
        if (key == "dralalio.launcher.key.HIDE_STATUS_BAR") {
            updateStatusBarVisibility()
        }
        if (key == "dralalio.launcher.key.SHOW_CLOCK") showClock()
        if (key == "dralalio.launcher.key.SHOW_MEDIA_PLAYER") showMedia()
        // The theming manager marks a change of the wallpaper-dependent theme: home takes it.
        if (key == PrefsOwner.KEY_WALLPAPER_THEME_CHANGED) recreate()
    }

    override fun activity() = this
    override fun sidePanel() = scrollbarHandle
    override fun appDrawer() = presenter

    /** The posted tips that their sources still enable, each made for this screen. */
    private fun showTips() {
        // Rebuilt from every posted tip on each call: sources that no longer enable a step are
        // dropped, and each remaining step gets a new tip made for this screen.
        presenter.tips = appComponent.eventBus.shown.filter { (step, source) -> source.isEnabled(step) }
            .map { (step, source) -> source.createTip(step, this) }
    }

    /**
     * Each clock tick re-reads the preference and the time text.
     */
    override fun onTick(nowMillis: Long) = showClock()

    private fun showClock() {
        val shown = appComponent.preferences.getBoolean("dralalio.launcher.key.SHOW_CLOCK", true)
        // The preference defaults to shown; null clears the clock from the presenter.
        presenter.clock = if (shown) appComponent.clockWidget.timeText else null
    }

    private fun showMedia() {
        val shown = appComponent.preferences.getBoolean("dralalio.launcher.key.SHOW_MEDIA_PLAYER", true)
        // When the preference is off, the stored list is kept but the presenter gets an empty one.
        presenter.media = if (shown) media else emptyList()
    }

    override fun onMediaChanged(items: List<MediaHsi>) {
        media = items
        showMedia()
    }

    override fun onStoreChanged(store: NotificationStore) {
        // Replaces the whole map. Each key is a (packageName, user) pair and its value is that
        // bucket's entry count; duplicate keys keep the last bucket.
        presenter.dots = store.buckets.associate { (it.index.packageName to it.index.user) to it.entries.size }
    }

    override fun onDotsChanged(index: NotificationIndex, count: Int) {
        // Map plus returns a new map in which this one key is added or overwritten, so the other
        // counts stay as they were.
        presenter.dots = presenter.dots + ((index.packageName to index.user) to count)
    }

    /**
     * Entry-level updates are not used here; only counts reach the presenter.
     */
    override fun onEntriesChanged(entries: List<NotificationEntry>) {}
    override fun onEntryVisibilityChanged(entry: NotificationEntry, visible: Boolean) {}

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        hasWindowFocus = hasFocus
    }

    override fun onHostStateChanged(state: OnboardingHost.State) {
        // Any onboarding state change re-runs the status-bar decision.
        updateStatusBarVisibility()
    }

    /**
     * Forces the status bar to be hidden, regardless of the "Hide Status Bar" preference.
     */
    fun setHideStatusBar(value: Boolean) {
        hideStatusBar = value
        // Forcing also hides the navigation bar.
        setNavigationHidden(value)
        updateStatusBarVisibility()
    }

    /**
     * Opens the settings screen and remembers that it has been opened.
     */
    fun openSettings() {
        // The flag is written only when it is not already true; the analytics event and the launch
        // happen every time.
        appComponent.preferences.getBoolean("dralalio.launcher.key.SETTINGS_OPENED", false)
                .also { if (!it) appComponent.preferences.edit().putBoolean("dralalio.launcher.key.SETTINGS_OPENED", true).apply() }
        appComponent.analyticsTracker.logEvent("hsi_open_settings")
        startActivity(Intent(this, SettingsActivity::class.java))
        overridePendingTransition(R.anim.settings_enter, R.anim.settings_exit)
    }

    /**
     * Clips the scrollbar container below the middle of the controller's view while that view is shown.
     */
    fun updateClipBounds() {
        // Example: hostView at y=100 with height 400 gives a clip top of 300 across the
        // container's full width. null removes the clip when the item is not visible.
        val clipBounds = when {
            controller.isVisibleItem -> controller.hostView.run { Rect(0, (y + height / 2F).toInt(), scrollbarContainer.width, scrollbarContainer.height) }
            else -> null
        }

        scrollbarContainer.clipBounds = clipBounds
    }
}
