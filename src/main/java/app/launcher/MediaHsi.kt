/*
 * Connects one media session to a list item: it shows the track title, subtitle, play state and
 * artwork, and turns taps into transport commands or an app launch. Controller callbacks and the
 * artwork-settings observer update the stored state and ask the host's artwork loader to refresh
 * the item. onBind then copies that state into an HsiViewHolder. Artwork comes from the session's
 * icon bitmap first, then from an image loaded off the main thread from the notification entry,
 * then from a cached placeholder. Construction registers a controller callback and a forever
 * observer, and only release removes them.
 */
package app.launcher

import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.media.MediaDescription
import android.media.MediaMetadata
import android.media.session.MediaController
import android.media.session.PlaybackState
import android.view.View
import android.view.ViewConfiguration
import androidx.dynamicanimation.animation.DynamicAnimation
import androidx.dynamicanimation.animation.SpringAnimation
import androidx.dynamicanimation.animation.SpringForce
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import dralalio.launcher.core.LauncherCore
import dralalio.launcher.notification.NotificationEntry
import dralalio.launcher.notification.NotificationFactory
import dralalio.launcher.util.AppLauncher
import dralalio.launcher.util.LayoutUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MediaHsi(
  core: LauncherCore,
  args: NotificationFactory.Args,
) : BaseHsi(core, 6), HsiItem, Observer<ArtworkSettings> {

  private val controller: MediaController = args.controller()
  private val contextId: Int = args.contextId()
  private val transportControls: MediaController.TransportControls = controller.transportControls
  private var notificationModel: NotificationEntry = args.notification()
  private var description: MediaDescription? = controller.metadata?.description
  private var artwork: Drawable? = createIconDrawable(description)
  private var fallbackArtwork: Drawable? = null

  /**
   * Both velocities scale with the device's minimum fling velocity and are negative; with a scaled
   * minimum of 100 px/s, skip is -500 and press is -5.
   */
  private val skipVelocity: Float = -5 * ViewConfiguration.get(core.context).scaledMinimumFlingVelocity.toFloat()
  private val pressVelocity: Float = -.05f * ViewConfiguration.get(core.context).scaledMinimumFlingVelocity.toFloat()
  /**
   * Brings scale back to its rest value of 1 with a visible bounce, since the damping ratio is
   * below 1.
   */
  private val playSpring: SpringForce = SpringForce(1f).apply {
    setDampingRatio(0.6f)
    setStiffness(400f)
  }
  /**
   * Brings horizontal translation back to 0, so a skipped item swings out and settles where it
   * started.
   */
  private val skipSpring: SpringForce = SpringForce(0f).apply {
    setDampingRatio(SpringForce.DAMPING_RATIO_LOW_BOUNCY)
    setStiffness(SpringForce.STIFFNESS_LOW)
  }
  // Placeholder artwork, built once per artwork size and cached
  private val defaultArtwork: Drawable
    get() {
      // The cache is cleared in onChanged, so the next read builds a placeholder at the new width
      // and height.
      defaultArtworkCache?.let { return it }
      val drawable = context.getDrawable(R.drawable.placeholder_media)
      val settings = core.component.artworkSettings.value
      return ArtworkDrawable(
        drawable,
        settings.width,
        settings.height,
        .5f,
      ).also {
        defaultArtworkCache = it
      }
    }
  private var job: Job? = null

  private var defaultArtworkCache: Drawable? = null
  private val sourceType: SourceType = SourceType.MUSIC_PLAYER
  private var queueIndex: Int = 0
  private val controllerCallback = object : MediaController.Callback() {
    // The session icon is rebuilt from the new metadata; if the new track has no icon bitmap,
    // artwork becomes null and bindArtwork falls back to the loaded or placeholder image.
    override fun onMetadataChanged(metadata: MediaMetadata?) {
      description = controller.metadata?.description
      artwork = createIconDrawable(description)
      requestArtwork(false)
    }

    override fun onPlaybackStateChanged(state: PlaybackState?) {
      state?.let { applyPlaybackState(it, true) }
    }
  }
  /**
   * Null means the play state is unknown; updatePlaying treats null as a change.
   */
  private var playing: Boolean? = null
  private var artworkPending: Boolean = false

  init {
    playing = true
    // The playback state is applied with notify false, so it updates only the flag. Because
    // playing was just set to true, a paused session flips it to false without asking for a
    // refresh.
    controller.playbackState?.let { applyPlaybackState(it, false) }
    controller.registerCallback(controllerCallback)
    core.component.artworkSettings.observeForever(this)
    artworkPending = notificationModel.isArtworkPending
  }

  private fun createIconDrawable(description: MediaDescription?): BitmapDrawable? {
    return description?.iconBitmap?.let {
      BitmapDrawable(context.resources, it)
    }
  }

  fun getContextId(): Int {
    return contextId
  }

  fun release() {
    controller.unregisterCallback(controllerCallback)
    core.component.artworkSettings.removeObserver(this)
  }

  /**
   * A session-supplied image takes priority, so the entry swap only affects artwork when none
   * exists. Otherwise any load still running is cancelled, and artwork is requested again if the
   * new entry has pending artwork. It is also requested again if a fallback was loaded earlier;
   * that fallback is dropped so it can be reloaded.
   */
  fun setNotificationModel(model: NotificationEntry) {
    notificationModel = model
    if (artwork != null) return
    job?.cancel()
    artworkPending = notificationModel.isArtworkPending
    when {
      artworkPending -> requestArtwork(false)
      fallbackArtwork != null -> {
        fallbackArtwork = null
        requestArtwork(false)
      }
    }
  }

  fun getControllerPackageName(): String {
    return controller.packageName
  }

  private fun updatePlaying(isPlaying: Boolean, notify: Boolean) {
    // Only a real change, or the first known state, triggers a refresh, and only when notify is
    // true.
    if (playing == null || playing != isPlaying) {
      playing = isPlaying
      if (notify) {
        requestArtwork(true)
      }
    }
  }

  private fun applyPlaybackState(state: PlaybackState, notify: Boolean) {
    // Paused, stopped, error and every other state except buffering count as not playing.
    when (state.state) {
      PlaybackState.STATE_BUFFERING -> {} // buffering keeps the current state
      PlaybackState.STATE_PLAYING -> updatePlaying(true, notify)
      else -> updatePlaying(false, notify)
    }
  }

  private fun requestArtwork(notify: Boolean) {
    host.artworkLoader.updateArtwork(this, notify)
  }

  override fun getViewType(): Int {
    return if (notificationModel.isExpanded) 3 else 0
  }

  override fun getQueueIndex(): Int {
    return queueIndex
  }

  override fun getSourceType(): SourceType {
    return sourceType
  }

  override fun onChanged(value: ArtworkSettings) {
    defaultArtworkCache = null
    requestArtwork(false)
  }

  override fun onClick(holder: RecyclerView.ViewHolder, view: View) {
    when (view.id) {
      // play / pause button
      R.id.media_play_pause -> {
        // An unknown state (null) sends play.
        if (playing == true) transportControls.pause()
        else transportControls.play()
        SpringAnimation(view, DynamicAnimation.SCALE_X).apply {
          setSpring(playSpring)
          // A small negative start velocity first shrinks the button slightly, then the spring
          // returns it to full size.
          setStartVelocity(pressVelocity)
          animateToFinalPosition(1f)
        }
        SpringAnimation(view, DynamicAnimation.SCALE_Y).apply {
          setSpring(playSpring)
          setStartVelocity(pressVelocity)
          animateToFinalPosition(1f)
        }
      }
      // skip forward button
      R.id.media_skip_next -> skipTrack(true, holder.itemView)
      // skip back button
      R.id.media_skip_previous -> skipTrack(false, holder.itemView)
      else -> launchApp(view)
    }
  }

  private fun launchApp(view: View) {
    if (notificationModel.handleClick(core, view)) return
    if (AppLauncher.tryLaunchSession(context, controller.sessionActivity, null, view)) return
    AppLauncher.launch(
      context,
      Intent(Intent.ACTION_MAIN)
        .addCategory(Intent.CATEGORY_LAUNCHER)
        .setPackage(controller.packageName),
      view,
    )
  }

  private fun skipTrack(forward: Boolean, view: View) {
    val rtl = LayoutUtils.isRtl()
    // In right-to-left layouts the buttons swap meaning. For example, forward with rtl true gives
    // next false and skips to the previous track.
    val next = forward xor rtl
    if (next) transportControls.skipToNext()
    else transportControls.skipToPrevious()
    SpringAnimation(view, DynamicAnimation.TRANSLATION_X).apply {
      setSpring(skipSpring)
      // With skipVelocity at -500, skipping to the next track starts at +500 and moving to the
      // previous track starts at -500, before the spring returns the item to 0.
      setStartVelocity(if (next) -skipVelocity else skipVelocity)
      animateToFinalPosition(0f)
    }
  }

  private fun bindArtwork(holder: HsiViewHolder) {
    val current = artwork
    if (current != null) {
      holder.showArtwork(current)
    } else if (!artworkPending) {
      holder.showArtwork(fallbackArtwork ?: defaultArtwork)
    } else {
      // Reached only while an image load is pending. The entry is captured before the thread
      // switch, so a later setNotificationModel cannot change which entry is loaded.
      val artworkJob = core.launch {
        val notification = notificationModel
        val loadedArtwork = withContext(Dispatchers.Default) {
          notification.loadArtwork()
        }
        // ignore the result if this load was cancelled meanwhile
        if (isActive) {
          fallbackArtwork = loadedArtwork
          artworkPending = false
          job = null
          holder.setArtwork(artwork ?: fallbackArtwork ?: defaultArtwork)
        }
      }
      job = artworkJob
      holder.setArtworkJob(artworkJob)
    }
  }

  override fun onBind(holder: RecyclerView.ViewHolder) {
    // Any other holder type throws IllegalArgumentException.
    require(holder is HsiViewHolder)
    holder.title.text = description?.title
    holder.artist.text = description?.subtitle
    val icon = if (playing == true) holder.playingIcon else holder.pausedIcon
    holder.artwork.setImageDrawable(icon)
    bindArtwork(holder)
  }

  override fun onSizeChanged(width: Int, height: Int) {
    // The entry gets first refusal on size changes; the base handling runs only when it reports
    // the size change as not handled.
    if (!notificationModel.isSizeHandled(core, false)) {
      super.onSizeChanged(width, height)
    }
  }

  override fun toString(): String {
    return "AALuxRyTfOAmfV0HaoVaam6CzuU"
  }

  companion object

}
