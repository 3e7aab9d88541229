/*
 * Holds the state of one app widget placed in the launcher list and turns it into a concrete
 * on-screen size. The constructor passes the request to applyWidgetInfo, which reads the width
 * percent, the height in dp, the flags and the resize mode. applyProviderInfo then sets the
 * minimum resize bounds from the provider and derives the working height. updateWidgetSize
 * combines these with the container's measured width to set the host view's layout params and
 * report the size in dp. sizeApplied skips repeat work until a width, height or alignment change
 * clears it.
 */
package dralalio.launcher.widget

import android.appwidget.AppWidgetHostView
import android.appwidget.AppWidgetProviderInfo
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import app.launcher.AppItem
import app.launcher.AppTarget
import app.launcher.ComponentKey
import app.launcher.ItemInfo
import app.launcher.ItemKey
import app.launcher.ItemLoader
import app.launcher.LaunchOptions
import app.launcher.NumberUtils
import app.launcher.ResourceUtils
import app.launcher.TintedIconDrawable
import app.launcher.logError

import dralalio.launcher.R
import dralalio.launcher.core.LauncherActivity
import dralalio.launcher.core.LauncherHost
import dralalio.launcher.icon.createIcon
import dralalio.launcher.scrollbar.ScrollbarLabel
import dralalio.launcher.util.SwitchCaseException

class WidgetItemView(
    host: LauncherHost,
    request: ShortcutRequest,
) : ItemInfo(host, ItemLoader(host, request.packageName, request.className), ItemKey(request.id, 1)), AppItem {
    val widgetHolder = AppTarget(loader, request.user)
    override val componentKey: ComponentKey
        get() = ComponentKey(widgetHolder.component, widgetHolder.user)

    var widgetId = request.widgetId

    /**
     * Share of the available row width, as a percent, that updateWidgetSize gives the widget.
     */
    private var widthPercent: Int = 0

    /**
     * Height in pixels
     */
    private var defaultHeight: Int = 0
    /**
     * Working height in pixels. It is only set by changeDefaultHeight and setMinResizeHeight, so
     * it stays 0 until one of them runs.
     */
    var height: Int = 0
        private set
    var minHeight: Int = 0
        private set

    private var minResizeWidth: Int = 0
    private var minResizeHeight: Int = 0

    /**
     * Last width in pixels computed by updateWidgetSize.
     */
    private var currentWidth = 0

    private val density: Float
        get() = context.resources.displayMetrics.density
    var cellSpan = 0
    /**
     * Cleared by every size or alignment change so the next updateWidgetSize recomputes the
     * layout; set only after a full pass succeeds.
     */
    private var sizeApplied: Boolean = false

    private var flags: Int = 0
    /**
     * updateWidgetSize accepts only 0 (symmetric horizontal margins) or 1 (no margins).
     */
    var resizeMode: Int = 0

    var launchIntent: Intent? = null

    fun changeWidthPercent(percent: Int) {
        widthPercent = percent
        sizeApplied = false
    }

    fun changeDefaultHeight(heightPx: Int) {
        defaultHeight = heightPx
        height = heightPx
        sizeApplied = false
    }

    private fun setMinResizeHeight(value: Int) {
        minResizeHeight = value
        // The height never drops below the resize minimum: a minimum of 120 with a default of 200
        // gives 200, and a minimum of 250 gives 250.
        height = maxOf(value, defaultHeight)
    }

    fun applyWidgetInfo(request: ShortcutRequest) {
        // widgetId is assigned by its initializer before the init block runs, so on construction
        // this check always compares the request with itself.
        require(request.widgetId == widgetId) {
            "Widget id doesn't match"
        }

        widthPercent = request.widthPercent
        // Converts dp to pixels with truncation, for example 100 dp at density 2.75 gives 275.
        defaultHeight = (request.heightDp * density).toInt()

        flags = request.flags
        resizeMode = request.resizeMode

        bind(
            request.id,
            request.position,
            request.pageId,
            null,
            0,
            ScrollbarLabel.EMPTY,
            0,
            0,
        )
    }

    fun setFlag(flag: Int, value: Boolean) {
        flags = if (value) {
            flags or flag
        } else {
            // flags 0b1010 with flag 0b0010 cleared gives 0b1000.
            flags and flag.inv()
        }
    }

    fun clampHeight(heightPx: Int): Int {
        val maxHeight = context.resources.getDimensionPixelSize(
            R.dimen.widget_max_height
        )
        return NumberUtils.clamp(
            heightPx,
            minResizeHeight,
            maxHeight,
        )
    }

    /**
     * True only when every bit of flag is set: with flags 0b101, flag 0b100 matches but 0b110 does
     * not.
     */
    fun hasFlags(flag: Int): Boolean = (flags and flag) == flag

    /**
     * Only the lower six bits are tested, so FLAG_START_ALIGNED (bit 6) does not count as a
     * modification.
     */
    fun hasNoFlags(): Boolean = (flags and MODIFICATION_FLAGS) == 0

    fun clearFlags() {
        // Clears the lower six bits and keeps higher bits such as start alignment.
        flags = flags and MODIFICATION_FLAGS.inv()
    }

    fun pushSizeToHost() {
        launcher.database.widgetDao.updateSize(
            data.key,
            widthPercent,
            (height / density).toInt(),
        )
    }

    fun persistFlags() {
        launcher.database.widgetDao.updateFlags(
            data.key,
            flags
        )
    }

    fun applyProviderInfo(info: AppWidgetProviderInfo) {
        val resources = context.resources
        // Never narrower than the launcher's own minimum widget width.
        minResizeWidth = maxOf(info.minResizeWidth, resources.getDimensionPixelSize(R.dimen.widget_min_width))
        // Clamped between the launcher's minimum and maximum widget heights, then raised into
        // height through setMinResizeHeight.
        setMinResizeHeight(
            NumberUtils.clamp(
                info.minResizeHeight,
                resources.getDimensionPixelSize(R.dimen.widget_min_height),
                resources.getDimensionPixelSize(R.dimen.widget_max_height),
            )
        )
        minHeight = info.minHeight
    }

    override fun restoreState(activity: LauncherActivity) {
        // On confirmation the editor's current item is cleared; the dialog arguments are ignored.
        openRemoveConfirmationDialog(
            R.string.revert_widget_title
        ) { _, _ ->
            activity.itemController
                .editor
                .setItem(null)
        }
    }

    /**
     * Widgets cannot be launched like apps, so this always throws.
     */
    override fun open(launcher: LauncherActivity, view: View, options: LaunchOptions, customIntent: Bundle?) = throw UnsupportedOperationException()

    fun setStartAligned(startAligned: Boolean) {
        // Unlike setFlag, this resets sizeApplied, so the gravity change shows on the next
        // updateWidgetSize.
        sizeApplied = false
        flags = if (startAligned) {
            flags or FLAG_START_ALIGNED
        } else {
            flags and FLAG_START_ALIGNED.inv()
        }
    }

    fun updateWidgetSize(
        container: View,
        hostView: AppWidgetHostView,
        force: Boolean,
    ) {
        if (!sizeApplied || force) {
            // Before layout the container width is 0. Returning here leaves sizeApplied false, so
            // a later call retries.
            if (container.width <= 0) {
                logError(RuntimeException("Root view width is zero. Aborting updating widget size"))
                return
            }

            // Throws IllegalStateException if any dimension is not positive, for example when
            // applyProviderInfo has not run yet.
            check(
                minResizeWidth > 0 &&
                minResizeHeight > 0 &&
                container.width > 0 &&
                height > 0
            ) {
                "At least one widget dimension is invalid (<= 0): " +
                    "containerWidth=${container.width}, " +
                    "minResizeWidth=$minResizeWidth, " +
                    "minResizeHeight=$minResizeHeight, " +
                    "height=$height"
            }

            // The container must use margin layout params, or this cast throws.
            val containerParams = container.layoutParams as ViewGroup.MarginLayoutParams

            // Adds the old margins back to get the full span that the new margins are taken from.
            val containerWidthWithMargins = container.width + containerParams.marginStart + containerParams.marginEnd
            val resources = context.resources


            val (widgetMarginStart, widgetMarginEnd) = when (resizeMode) {
                0 -> {
                    with(resources) {
                        Pair(
                            getDimensionPixelSize(R.dimen.widget_horizontal_margin),
                            getDimensionPixelSize(R.dimen.widget_horizontal_margin),
                        )
                    }
                }
                1 -> {
                    Pair(0, 0)
                }
                else -> {
                    throw SwitchCaseException(resizeMode)
                }
            }


            containerParams.apply {
                this.marginStart = widgetMarginStart
                this.marginEnd = widgetMarginEnd
            }
            // Reassigning the params makes the view lay out again with the new margins.
            container.layoutParams = container.layoutParams


            // Example: 1000 px of span, 16 px margins on each side and 24 px padding leave 944 px.
            val maxWidthToOccupy =
                containerWidthWithMargins -
                        widgetMarginStart -
                        widgetMarginEnd -
                        launcher.listLayout.horizontalPadding
            // With 944 px available, 50 percent gives 472 px. At 10 percent (94 px), a 300 px
            // minResizeWidth wins. The minimum itself is capped at the available width.
            currentWidth = maxOf(
                ((widthPercent / 100f) * maxWidthToOccupy).toInt(),
                minOf(maxWidthToOccupy, minResizeWidth)
            )
            with(resources) {
                // Convert px -> dp. AppWideget works with dp units.
                val width = (currentWidth / density).toInt()
                val height = (height / density).toInt()
                // Posted to the current thread's looper, so the size update runs after this layout
                // change rather than inside it. The same width and height are passed as both
                // minimum and maximum.
                Handler().post {
                    hostView.updateAppWidgetSize(null, width, height, width, height)
                }
            }

            val gravity = if ((flags and FLAG_START_ALIGNED) == FLAG_START_ALIGNED) {
                Gravity.START
            } else {
                Gravity.CENTER_HORIZONTAL
            }
            hostView.layoutParams = FrameLayout.LayoutParams(
                currentWidth,
                height,
                gravity,
            )
            // Marks this size as applied so later calls skip the work until a change or force.
            sizeApplied = true
        }
    }

    override fun getDefaultIcon(): Drawable {
        val iconDrawable = TintedIconDrawable(
            context,
            ResourceUtils.getDrawable(context, R.drawable.ic_widget_24),
            ResourceUtils.getColor(
                context,
                R.color.widget_icon_background,
            ),
            ResourceUtils.getColor(
                context,
                R.color.widget_icon_foreground,
            )
        )
        // The tinted widget glyph and the loader's icon are both handed to the configured icon
        // shape.
        return launcher.iconConfig.iconShape.createIcon(
            iconDrawable,
            loader.icon,
        )
    }

    override fun isRemovable(): Boolean = true

    override fun isHidden(): Boolean = true

    override fun isPersistable(): Boolean = true

    companion object {
        /**
         * Bit 6 (value 64) lies just outside MODIFICATION_FLAGS.
         */
        const val FLAG_START_ALIGNED = 1 shl 6

        // Mask of the lower six flag bits.
        const val MODIFICATION_FLAGS = 0x3f
    }

    /**
     * Declared last so that every property initializer, including widgetId, has run before
     * applyWidgetInfo reads them.
     */
    init {
        applyWidgetInfo(request)
    }
}
