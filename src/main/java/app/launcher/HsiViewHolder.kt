package app.launcher

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.Job

/**
 * Holder of the media card. [artwork] is also the play/pause button: the artwork is its background and
 * its image is the state glyph, [playingIcon] while playing (a pause glyph) and [pausedIcon] while paused.
 */
class HsiViewHolder(parent: ViewGroup) :
    RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.hsi_media, parent, false)) {

    val title: TextView = itemView.findViewById(R.id.media_title)
    val artist: TextView = itemView.findViewById(R.id.media_artist)
    val artwork: ImageView = itemView.findViewById(R.id.media_play_pause)
    val playingIcon: Drawable = parent.context.getDrawable(android.R.drawable.ic_media_pause)!!
    val pausedIcon: Drawable = parent.context.getDrawable(android.R.drawable.ic_media_play)!!
    var item: HsiItem? = null
    private var artworkJob: Job? = null

    init {
        for (view in listOf(itemView, artwork, itemView.findViewById(R.id.media_skip_next), itemView.findViewById(R.id.media_skip_previous)))
            view.setOnClickListener { item?.onClick(this, it) }
    }

    /** Shows [drawable] at once, dropping any load still running for this holder. */
    fun showArtwork(drawable: Drawable) {
        artworkJob?.cancel()
        artworkJob = null
        artwork.background = drawable
    }

    /** Shows artwork that a finished load delivered. */
    fun setArtwork(drawable: Drawable) {
        artworkJob = null
        artwork.background = drawable
    }

    fun setArtworkJob(job: Job) {
        artworkJob?.cancel()
        artworkJob = job
    }
}
