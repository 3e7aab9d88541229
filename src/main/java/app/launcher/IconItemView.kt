package app.launcher

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import dralalio.launcher.R
import kotlinx.coroutines.Job

/** A list row with an icon (R.id.icon) and a title (R.id.title); at most one icon load runs for it. */
class IconItemView(itemView: View) : ItemAdapter.ItemHolder(itemView) {
    private val titleView: TextView = itemView.findViewById(R.id.title)
    private val iconView: ImageView = itemView.findViewById(R.id.icon)
    private var loadJob: Job? = null

    fun getTitleView(): TextView = titleView

    /**
     * Shows [icon] at once when it is at hand (a pending load is then dropped) and tells whether it
     * was; otherwise clears the previous row's icon and returns false.
     */
    fun isIconSet(icon: Drawable?): Boolean {
        loadJob?.cancel()
        loadJob = null
        iconView.setImageDrawable(icon)
        return icon != null
    }

    /** Keeps [job] as the row's one pending load, cancelling the one before. */
    fun setLoadJob(job: Job) {
        loadJob?.cancel()
        loadJob = job
    }

    fun setIcon(icon: Drawable) {
        iconView.setImageDrawable(icon)
    }
}
