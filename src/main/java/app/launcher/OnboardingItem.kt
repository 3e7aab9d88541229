package app.launcher

import android.graphics.Rect
import android.view.View
import kotlinx.coroutines.CoroutineScope

typealias OnboardingItemOwner = OnboardingItem.Owner

/** One tip: its text, button and icon resources, and the action its button runs. */
class OnboardingItem(
    val owner: Owner,
    val textRes: Int,
    val buttonRes: Int,
    val icon: Int,
    val onAccepted: (Anchor, View) -> Unit
) {
    /** Runs the tip's action for the button [view], the tip being shown at [anchor]. */
    fun accept(anchor: Anchor, view: View) = onAccepted(anchor, view)

    /** Where the tip points: the target view and its bounds on screen. */
    class Anchor(val target: View, val targetRect: Rect?)

    /** The screen that shows the tips. */
    interface Owner {
        val scope: Scope
        fun activity(): Screen
    }

    /** The coroutine scope of the shown tips, with the view showing them. */
    interface Scope : CoroutineScope {
        val tipView: TipView
    }

    interface TipView {
        fun show(target: View, targetRect: Rect?)
    }

    interface Screen {
        fun sidePanel(): SidePanel
        fun appDrawer(): AppDrawer
    }

    interface SidePanel {
        fun expand()
    }

    interface AppDrawer {
        fun showHidden()
    }

    companion object {
        /** The onboarding form: title and summary texts, the dismiss icon and the action. */
        operator fun invoke(
            owner: Owner,
            title: Int,
            summary: Int,
            dismiss: Int,
            action: (Anchor, View) -> Unit
        ) = OnboardingItem(owner, title, summary, dismiss, onAccepted = action)
    }
}
