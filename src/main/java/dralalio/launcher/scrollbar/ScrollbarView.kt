package dralalio.launcher.scrollbar

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import dralalio.launcher.R

/** The home list's container; its padding is applied inside the list so rows scroll under the bars. */
class ScrollbarView(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    fun applyPadding(top: Int, bottom: Int) {
        findViewById<RecyclerView>(R.id.scrollbar_items).apply {
            clipToPadding = false
            setPadding(paddingLeft, top, paddingRight, bottom)
        }
    }
}
