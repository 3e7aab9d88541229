package app.launcher

import androidx.annotation.StringRes
import dralalio.launcher.ui.ClickListener

/** What a settings screen needs from its host. */
interface ScreenHost {
    /**
     * Nullable, so a host may supply no toolbar listener; check before use.
     */
    val toolbar: ClickListener?
    fun setTitleRes(@StringRes res: Int)
    val content: HostContent
}
