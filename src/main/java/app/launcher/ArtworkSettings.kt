package app.launcher

import androidx.lifecycle.MutableLiveData

/** Size of media artwork and its placeholder. */
data class ArtworkSettings(val width: Int, val height: Int)

/** Live artwork settings that always hold a value. */
class ArtworkSettingsData(initial: ArtworkSettings) : MutableLiveData<ArtworkSettings>(initial) {
    override fun getValue(): ArtworkSettings = super.getValue()!!
}
