/*
 * Exercises the launcher's bottom-sheet dialogs inside one SettingsActivity built for each test
 * instance. Each case builds a sheet through the app component's dialog manager and drains the
 * main looper so showing or hiding completes. It then checks the host view's children and the
 * sheet's texts in layout order. Hiding is asynchronous: the sheet stays attached until the looper
 * runs, and the picker case relies on that gap.
 */
package dralalio.launcher.dialog

import android.os.Looper
import android.os.SystemClock
import android.view.*
import android.widget.*
import com.android.billingclient.api.Purchase
import com.google.android.material.bottomsheet.BottomSheetBehavior
import dralalio.launcher.R
import dralalio.launcher.settings.SettingsActivity
import dralalio.launcher.ui.appComponent
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DialogTest {
    private val activity = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
    private val core = activity.appComponent

    /**
     * Posted work such as sheet animations and dismiss callbacks runs only when the paused main
     * looper is drained here.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    private fun sheet() = activity.hostView.findViewById<View>(R.id.dialog_sheet)
    /**
     * Needs the sheet to be attached; it is looked up fresh on every call.
     */
    private fun state() = BottomSheetBehavior.from(sheet()).state
    /**
     * Walks the tree depth-first: a TextView (buttons included) gives its text, a ViewGroup joins
     * its children in index order, and any other view gives nothing; for the alert sheet this
     * yields Heading, Body, Msg\nSub, Go.
     */
    private fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun alertSheetShowsAndDismisses() {
        var clicks = 0
        core.dialogManager.showDialog {
            setPrefixText("Heading")
            setTitle("Body")
            setMessage("Msg", "Sub")
            setPositiveText("Go") { _, _ -> clicks++ }
        }
        idle()
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, state())
        // The message and its second line come back as one text joined by a newline.
        assertEquals(listOf("Heading", "Body", "Msg\nSub", "Go"), texts(sheet()))
        // The host's second child, present only while a sheet is up, must have faded in fully once
        // the looper is idle.
        assertEquals(1f, activity.hostView.getChildAt(1).alpha)
        sheet().withText("Go").performClick()
        idle()
        // After the positive button runs and the looper drains, only the host's own first child is
        // left.
        assertEquals(1, activity.hostView.childCount)
        // With true as the second argument, a builder that sets no prefix text is rejected.
        assertThrows(IllegalStateException::class.java) { AlertSheet(activity, true) { it.setTitle("No prefix") } }
        val view = DialogDismissView(activity).apply { setOnClickListener { clicks++ } }
        // Every synthetic event has down time 0, x 0 and the given y.
        fun touch(action: Int, y: Float) = view.onTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 0f, y, 0))
        // A 2-pixel drag still counts as a tap, so the click listener runs.
        touch(MotionEvent.ACTION_DOWN, 0f); touch(MotionEvent.ACTION_MOVE, 2f); touch(MotionEvent.ACTION_UP, 2f)
        // A 200-pixel drag that comes back to its start is not a tap; clicks ends at 2, one from
        // the Go button and one from the short drag.
        touch(MotionEvent.ACTION_DOWN, 0f); touch(MotionEvent.ACTION_MOVE, 200f); touch(MotionEvent.ACTION_MOVE, 0f); touch(MotionEvent.ACTION_UP, 0f)
        assertEquals(2, clicks)
    }

    @Test
    fun bindToggleFollowsPremiumState() {
        val got = mutableListOf<Boolean>()
        // Sets a prefix because the true flag demands one, and records each value the toggle
        // reports.
        val toggle = { it: AlertSheet.Builder -> it.setPrefixText("P"); it.bindToggle(core.settings, false) { _, v -> got += v } }
        // Before any purchase the sheet's message is the requires-pro text.
        assertEquals(activity.getText(R.string.desc_requires_pro), AlertSheet(activity, true, toggle).getMessage())
        // A purchase of the pro product unlocks premium for the rest of this case.
        core.billingManager.handlePurchase(Purchase("""{"orderId":"1","purchaseToken":"t","productIds":["pro"]}""", ""))
        core.dialogManager.show(AlertSheet(activity, true, toggle)); idle()
        // One click on this row reports true once and closes the sheet.
        sheet().withText(activity.getString(R.string.feature_requires_device_admin3)).performClick(); idle()
        assertEquals(listOf(true), got)
        assertEquals(1, activity.hostView.childCount)
    }

    @Test
    fun itemPickerCallsBackOnDismissAfterSelection() {
        var got: Collection<String>? = null
        val choice = ChoiceDialog<String>(core) { it.addOption("a", label = "A"); it.addOption("b", label = "B"); it.setSelectionListener { v -> got = v } }
        // Hiding with nothing selected must not call the selection listener.
        core.dialogManager.show(choice)!!.hideSheet(); idle()
        assertNull(got)
        val dialog = core.dialogManager.show(choice)!!; idle()
        // The first text is skipped; an empty text precedes the option labels, which keep the
        // order they were added in.
        assertEquals(listOf("", "A", "B"), texts(sheet()).drop(1))
        sheet().withText("B").performClick()
        dialog.hideSheet()
        // Right after hideSheet the sheet is still attached beside the host's two other children;
        // the listener fires only once the looper runs.
        assertEquals(3, activity.hostView.childCount)
        idle()
        assertEquals(listOf("b"), got?.toList())
        assertEquals(1, activity.hostView.childCount)
    }
}

/**
 * Returns the first view whose text contains the given text, case-insensitively, and throws
 * NoSuchElementException when none matches.
 */
private fun View.withText(text: String) = ArrayList<View>().also { findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }.first()
