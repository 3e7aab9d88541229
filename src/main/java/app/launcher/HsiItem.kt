package app.launcher

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** An item of the home-screen item list. */
interface HsiItem {
    fun getViewType(): Int
    fun getQueueIndex(): Int
    fun getSourceType(): SourceType
    fun onBind(holder: RecyclerView.ViewHolder)
    fun onClick(holder: RecyclerView.ViewHolder, view: View)
}

/** Where an item comes from. */
enum class SourceType {
    MUSIC_PLAYER
}
