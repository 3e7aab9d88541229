package app.launcher

import androidx.lifecycle.MutableLiveData

/** Rebinds items whose artwork changed; [changes] reports items whose playing state changed. */
class ArtworkLoader {
    val changes = MutableLiveData<BaseHsi>()

    fun updateArtwork(item: BaseHsi, notify: Boolean) {
        item.boundHolder?.let(item::onBind)
        if (notify)
            changes.value = item
    }
}
