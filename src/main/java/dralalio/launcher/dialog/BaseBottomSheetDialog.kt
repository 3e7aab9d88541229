/*
 * Shows a bottom sheet inside the host's root container instead of a separate window. The
 * constructor adds a full-screen dismiss view and an overlay to that container, then attaches a
 * BottomSheetBehavior to the sheet view, starting hidden. After the first layout pass, the sheet
 * is settled to expanded or collapsed, and it is settled again on every insets dispatch. Slide
 * callbacks fade the dismiss view. State callbacks hold hardware layers only during the opening
 * animation. dismiss() blocks any further settling, and the views are removed in onDismissed
 * through runOnSheetHidden.
 */
package dralalio.launcher.dialog

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver.OnGlobalLayoutListener
import dralalio.launcher.R
import app.launcher.runOnSheetHidden
import app.launcher.setInsetsListener
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_COLLAPSED
import com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_EXPANDED
import com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_HIDDEN
import com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_SETTLING

abstract class BaseBottomSheetDialog<DM: DialogModel>(host: DialogHost, model: DM, private val styleRes: Int)
    : BaseDialog<DM>(host, model), OnGlobalLayoutListener {

    val dismissView: DialogDismissView
        get() = _dismissView

    /**
     * Must be initialized before overlay, whose apply block reads dismissView. Property
     * initializers run in declaration order.
     */
    private val _dismissView = inflater.inflate(R.layout.dialog_sheets_dismiss, host.rootContainer, false) as DialogDismissView
    private val overlay = (inflater.inflate(R.layout.dialog_sheets, host.rootContainer, false) as ViewGroup).apply {
        // The dismiss view is added first, so the overlay is stacked above it.
        host.rootContainer.addView(dismissView)
        host.rootContainer.addView(this)

        // The view starts invisible, and onSlide and settleSheet raise its alpha as the sheet
        // appears.
        dismissView.alpha = 0f

        setOnClickListener {
            hideSheet()
        }
    }
    val sheetView = createSheetView()
    private val sheetBehavior = BottomSheetBehavior
            .from(sheetView)
            .apply {
                // The state is set before the callback is registered, so this initial hide reaches
                // neither callback.
                state = BottomSheetBehavior.STATE_HIDDEN

                addBottomSheetCallback(object: BottomSheetBehavior.BottomSheetCallback() {
                    override fun onSlide(bottomSheet: View, slideOffset: Float) {
                        this@BaseBottomSheetDialog.onSlide(bottomSheet, slideOffset)
                        // Offsets below zero mean the sheet is between collapsed and hidden. For
                        // example, an offset of -0.25 gives alpha 0.75. Any offset at or above
                        // collapsed gives full opacity.
                        dismissView.alpha = if (slideOffset < 0) 1f + slideOffset else 1f
                    }

                    override fun onStateChanged(bottomSheet: View, newState: Int) {
                        this@BaseBottomSheetDialog.onStateChanged(bottomSheet, newState)
                        // animating starts true, so the first SETTLING enables hardware layers.
                        // The next non-settling state calls onAnimationEnd, which clears
                        // animating, so this applies only to the opening animation.
                        if (animating) {
                            if (newState == BottomSheetBehavior.STATE_SETTLING) {
                                sheetView.setLayerType(View.LAYER_TYPE_HARDWARE, null)
                                dismissView.setLayerType(View.LAYER_TYPE_HARDWARE, null)
                            }
                            else {
                                this@BaseBottomSheetDialog.onAnimationEnd()
                            }
                        }
                    }
                })
            }

    private var dismissing = false
    private var animating = true

    init {
        sheetView.viewTreeObserver.addOnGlobalLayoutListener(this)
    }

    override fun onGlobalLayout() {
        // Removed at once, so this setup runs only after the first layout.
        sheetView.viewTreeObserver.removeOnGlobalLayoutListener(this)
        overlay.setInsetsListener { overlay, windowInsets, paddings, margins ->
            (overlay.layoutParams as ViewGroup.MarginLayoutParams).apply {
                // Pushes the overlay below the system top inset, adding it to any margin already
                // recorded.
                topMargin = margins.top + windowInsets.systemWindowInsetTop
                overlay.layoutParams = this
            }
            // Every insets dispatch settles the sheet again. shouldExpand picks expanded or
            // collapsed.
            settleSheet(shouldExpand())
        }
        getSheetContent().setInsetsListener { content, windowInsets, paddings, margins ->
            val bottomPadding = paddings.bottom + windowInsets.systemWindowInsetBottom
            content.setPadding(content.paddingLeft, content.paddingTop, content.paddingRight, bottomPadding)
        }
        // A host whose parent consumes the insets dispatches none to the overlay, so settle once here too.
        settleSheet(shouldExpand())
    }

    override fun onShow() {
    }

    override fun dismiss() {
        super.dismiss()
        // Set after super.dismiss(), so later insets dispatches or layouts cannot expand the sheet
        // again while it closes.
        dismissing = true
        sheetBehavior.runOnSheetHidden {
            onDismissed()
        }
    }

    protected open fun shouldExpand(): Boolean {
        return true
    }

    @SuppressLint("SwitchIntDef")
    private fun settleSheet(preferTop: Boolean) {
        if (dismissing) {
            return
        }
        // Only a hidden or settling sheet is moved. For example, preferTop false while hidden
        // gives STATE_COLLAPSED. An expanded sheet just gets a fully opaque dismiss view, and
        // other states are left alone.
        when(sheetBehavior.state) {
            STATE_SETTLING, STATE_HIDDEN -> {
                sheetBehavior.state = if (preferTop) STATE_EXPANDED else STATE_COLLAPSED
            }
            STATE_EXPANDED -> {
                dismissView.alpha = 1f
            }
        }
    }

    protected open fun onSlide(bottomSheet: View, slideOffset: Float) {
    }

    protected open fun onStateChanged(bottomSheet: View, newState: Int) {
        // A sheet swiped fully down is routed through hideSheet, like a tap on the overlay.
        if (newState == STATE_HIDDEN) {
            hideSheet()
        }
    }

    protected open fun onAnimationEnd() {
        sheetView.setLayerType(View.LAYER_TYPE_NONE, null)
        dismissView.setLayerType(View.LAYER_TYPE_NONE, null)
        animating = false
    }

    protected open fun getSheetContent(): View {
        return sheetView
    }

    final override fun getContainer(): ViewGroup {
        return overlay
    }

    protected open fun onDismissed() {
        // Undoes the two addView calls made when the overlay was created.
        host.rootContainer.removeView(overlay)
        host.rootContainer.removeView(dismissView)
    }

    override fun getStyleRes(): Int {
        return styleRes
    }
}
