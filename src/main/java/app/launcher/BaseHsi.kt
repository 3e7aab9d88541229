package app.launcher

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import dralalio.launcher.core.LauncherCore
import dralalio.launcher.core.LauncherHost

/** Base of home-screen items: keeps the component and the holder the item is bound to. */
abstract class BaseHsi(protected val core: LauncherCore, val spanSize: Int) : HsiItem {
    protected val host: LauncherHost = core
    protected val context: Context = core.context

    var boundHolder: RecyclerView.ViewHolder? = null
        private set

    fun bind(holder: RecyclerView.ViewHolder) {
        boundHolder = holder
        (holder as? HsiViewHolder)?.item = this
        onBind(holder)
    }

    /** Artwork is sized square to the card's height. */
    open fun onSizeChanged(width: Int, height: Int) {
        val settings = ArtworkSettings(height, height)
        if (height > 0 && core.component.artworkSettings.value != settings)
            core.component.artworkSettings.value = settings
    }
}
