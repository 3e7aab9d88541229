/*
 * An abstract bottom sheet that is inflated into the activity's container when constructed and
 * kept invisible until its first global layout, when it slides up from just below the parent.
 * After the slide and a 400 ms pause, an optional elevated view can have its elevation sprung up
 * to the fixed_margin dimension. destroyAndWaitForAnimation reverses the slide, waits for it to
 * finish, and only then detaches the sheet. Subclasses reach its views through protected getters,
 * and the cancel button and content views are looked up lazily.
 */
package app.launcher

import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowInsets
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import dralalio.launcher.ui.MainActivity
import dralalio.launcher.util.LazyUtils
import dralalio.launcher.util.ViewAnimationProperties
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Base class for purchase bottom sheets.
 * Handles layout parenting, animation lifecycle, and lazy view access.
 */
abstract class PurchaseSheet(
    private val host: ScreenHost,
    layoutRes: Int = R.layout.purchase_sheet_light
) : ViewTreeObserver.OnGlobalLayoutListener, ContentOverlay.Listener {

    /**
     * Set only once an elevation animation starts, so animateCachedView can replay it on the same
     * view.
     */
    private var cachedView: TextView? = null

    /**
     * Construction throws if host.toolbar is null, because the toolbar doubles as the MainActivity
     * every other field depends on.
     */
    private val activity: MainActivity = host.toolbar!!
    private val context: Context = activity

    private var elevatedView: TextView? = null
    private val sheetState = host.content
    private val onboardingHost = sheetState.getOnboardingHost()

    private val parent: ViewGroup = activity.getContainer()
    /**
     * Inflated without attaching, so the parent's layout params apply; the view is added to the
     * parent in init.
     */
    private val sheetView: ViewGroup =
        activity.layoutInflater.inflate(layoutRes, parent, false) as ViewGroup

    private val titleView: TextView = sheetView.findViewById(R.id.purchase_title)
    private val subtitleView: TextView = sheetView.findViewById(R.id.purchase_subtitle)
    private val buttonView: TextView = sheetView.findViewById(R.id.purchase_button)

    /**
     * These lookups run on first access rather than in the constructor.
     */
    private val lazyCancelButton: Lazy<TextView> = LazyUtils
        .lazy { getSheetView().findViewById<TextView>(R.id.cancel_subscription_button) }

    private val lazyContent: Lazy<View> = LazyUtils
        .lazy { getSheetView().findViewById<View>(R.id.subscription_content) }

    private val slideAnimator: SlideAnimator = SlideAnimator(
        target = sheetView,
        positionProperty = PhysicsAnimation.Y
    ).apply {
        configureAnimator(this, 150f)
    }

    /**
     * Stays null until animateElevation runs, so every use goes through a null-safe call.
     */
    private var elevationAnimator: SlideAnimator? = null

    protected fun getLazyCancelButton(): TextView = lazyCancelButton.value
    protected fun getLazyContent(): View = lazyContent.value


    /**
     * The sheet is attached but invisible so it gets measured without showing; animateIn needs its
     * real height.
     */
    init {
        parent.addView(sheetView)
        sheetView.visibility = View.INVISIBLE
        sheetView.viewTreeObserver.addOnGlobalLayoutListener(this)

        // The bottom system-window inset is added to the sheet's bottom padding.
        sheetView.setInsetsListener(BottomPaddingApplier::applyBottomPadding)
    }

    abstract fun onContentReady()




    /**
     * The sheet starts at parent.height, just below the visible area, and slides to parent.height
     * minus its own height. With a parent of 2000 px and a sheet of 600 px, it moves from 2000 to
     * 1400.
     */
    private fun animateIn() {
        activity.lifecycleScope.launch {
            val elevatedView = getElevatedView()
            val shouldAnimateElevation = getSheetState().shouldAnimateElevation()
            // Elevation starts at 0 only when it is about to be animated; otherwise it is set
            // straight to fixed_margin.
            elevatedView?.elevation = if (shouldAnimateElevation) {
                0f
            } else {
                DisplayUtils.getDimension(getActivity(), R.dimen.fixed_margin)
            }

            getSheetView().y = parent.height.toFloat()
            getSheetView().visibility = View.VISIBLE
            slideAnimator.setFinalPosition((parent.height - getSheetView().height).toFloat())
            slideAnimator.awaitAnimationCancel()

            delay(400L)
            if (elevatedView != null && shouldAnimateElevation) {
                cachedView = elevatedView
                animateElevation(elevatedView)
            }
        }
    }

    /**
     * A spring with stiffness 5 and a start velocity of five times the screen density drives
     * elevation up to fixed_margin.
     */
    private fun animateElevation(view: View) {
        val animator = SlideAnimator(
            target = view,
            positionProperty = ViewAnimationProperties.elevation(),
            finalPosition = 0f
        )
        animator.setSpring(SpringConfig(0f).apply {
            setStiffness(5f)
            setEndPosition(0f)
        })
        animator.setStartVelocity(DisplayUtils.getDensity(activity) * 5f)
        animator.setFinalPosition(activity.resources.getDimension(R.dimen.fixed_margin))
        elevationAnimator = animator
    }

    /**
     * Targeting parent.height slides the sheet fully out of view, and any elevation animation is
     * stopped.
     */
    private fun resetLayout() {
        slideAnimator.setFinalPosition(parent.height.toFloat())
        elevationAnimator?.cancel()
    }

    fun cancelAnimation() {
        elevationAnimator?.cancel()
    }

    protected fun getSubtitleView(): TextView = subtitleView
    protected fun getButtonView(): TextView = buttonView

    protected fun getOnboardingHost(): OnboardingHost = onboardingHost

    protected fun getSheetState(): SheetState = sheetState

    protected fun getActivity(): MainActivity = activity

    protected open fun getElevatedView(): TextView? = elevatedView

    protected fun getSheetView(): ViewGroup = sheetView

    protected fun getTitleView(): TextView = titleView


    protected fun getContext(): Context = context

    override fun onGlobalLayout() {
        // Removing the listener first means later layout passes never restart the entry animation.
        sheetView.viewTreeObserver.removeOnGlobalLayoutListener(this)
        animateIn()
        host.setTitleRes(sheetView.height)
    }

    /**
     * Removal waits for the slide-out to end so the sheet is not detached mid-animation; it must
     * be called from a coroutine.
     */
    suspend fun destroyAndWaitForAnimation() {
        resetLayout()
        slideAnimator.awaitAnimatorEnd()
        parent.removeView(sheetView)
    }

    fun animateCachedView() {
        // Comparing with false skips both a running animator and a null one, so nothing replays
        // before animateIn has animated.
        if (elevationAnimator?.isRunning == false) {
            cachedView?.let { animateElevation(it) }
        }
    }

    override fun onOverlayUpdated(overlay: ContentOverlay) {

    }

    private object BottomPaddingApplier {
        @JvmStatic
        fun applyBottomPadding(
            v: View,
            insets: WindowInsets,
            padding: Rect,
            margins: Rect
        ) {
            // A bottom padding of 16 px with a 48 px inset gives 64 px.
            val bottomPadding = padding.bottom + insets.systemWindowInsetBottom
            v.setPadding(v.paddingLeft, v.paddingTop, v.paddingRight, bottomPadding)
        }
    }

    companion object
}
