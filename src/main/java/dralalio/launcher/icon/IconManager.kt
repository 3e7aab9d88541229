/*
 * Keeps the launcher's icon settings (shape, size, icon pack, reshape switch) in SharedPreferences
 * and turns them into a pixel size, a density bucket and a parsed mask path. The mask is held in
 * companion-level atomic references, so every instance and every static reader sees the same path.
 * The constructor restores the saved mask or falls back to the squircle. Changing the shape
 * invalidates icons, saves and parses the new path, then reloads icons in a coroutine. Companion
 * helpers convert between encoded bytes, drawables, bitmaps and PNG data.
 */
package dralalio.launcher.icon

import android.content.Context
import android.content.SharedPreferences
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.DisplayMetrics
import android.view.View
import androidx.core.content.edit
import app.launcher.BitmapIconDrawable
import app.launcher.DrawableTint
import app.launcher.IconReloader
import app.launcher.IconStorage
import app.launcher.PathUtils
import app.launcher.ResourceUtils
import app.launcher.logError
import dralalio.launcher.R
import dralalio.launcher.core.LauncherIcons
import dralalio.launcher.core.LauncherScope
import dralalio.launcher.dialog.ChoiceDialog
import dralalio.launcher.util.SwitchCaseException
import kotlinx.coroutines.launch
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference

class IconManager(
        private val context: Context,
        private val prefs: SharedPreferences,
        private val iconStorage: IconStorage
) {
    /**
     * Result of loadShape for the current icon pack; null when no pack is set or loading failed.
     * The shape dialog shows an override subtitle only when this is non-null.
     */
    private var shape: IconShape? = null
    /**
     * Holds icons for one pack only; it is dropped on setIconPack and returned only while the pack
     * package still matches.
     */
    private var iconPackIcons: List<ShortcutRequest>? = null
    /**
     * Set before the first load so getOrLoadShape loads at most once until setIconPack clears it.
     */
    private val shapeLoading: AtomicBoolean
    /**
     * iconSizePx and iconDpi are always updated together, here and in setIconSizeType, so the
     * bucket matches the size.
     */
    private var iconSizePx: Int
    private var iconDpi: Int
    /**
     * getIdentifier returns 0 when the system has no such string; getSystemIconMask checks for
     * that.
     */
    private val iconMaskResId: Int

    /**
     * The default 3 selects the squircle in adaptiveIconShapePath.
     */
    private val iconShape: Int
        get() = prefs.getInt("dralalio.launcher.key.ICON_SHAPE", 3)

    init {
        shapeLoading = AtomicBoolean(false)

        iconSizePx = getIconSizeDimen(iconSizeType)
        iconDpi = getDensityBucket(iconSizePx)

        iconMaskResId = Resources.getSystem().getIdentifier("config_icon_mask", "string", "android")

        // The fallback string is the same squircle as shape 3. Because the targets are companion
        // statics, constructing another IconManager overwrites the path every reader sees.
        val savedShape = prefs.getString("dralalio.launcher.key.ADAPTIVE_ICON_SHAPE_PATH", null)
        val shape = if (savedShape != null) savedShape
        else "M50,0 C10,0 0,10 0,50 0,90 10,100 50,100 90,100 100,90 100,50 100,10 90,0 50,0 Z"
        // The string and the parsed Path are stored together; setAdaptiveIconShape compares the
        // string to decide whether anything changed.
        shapePathString.set(shape)
        shapePath.set(PathUtils.parse(shape))
    }

    val iconPackPackage: String?
        get() = prefs.getString("dralalio.launcher.key.ICON_PACK_PACKAGE", null)

    val defaultIconSizeType: Int
        get() = context.resources.getInteger(R.integer.defaultIconSize)

    private val iconSizeType: Int
        get() = prefs.getInt("dralalio.launcher.key.ICON_SIZE_TYPE", defaultIconSizeType)

    // Shapes: 1 = system icon mask, 2 = circle, 3 = squircle, 4 = rounded square
    private val adaptiveIconShapePath: String
        get() = when (iconShape) {
            1 -> getSystemIconMask(context)
            2 -> "M50 0A50 50,0,1,1,50 100A50 50,0,1,1,50 0"
            3 -> "M50,0 C10,0 0,10 0,50 0,90 10,100 50,100 90,100 100,90 100,50 100,10 90,0 50,0 Z"
            4 -> "M50,0L80,0 A20,20,0,0 1 100,20 L100,80 A20,20,0,0 1 80,100 L20,100 A20,20,0,0 1 0,80 L 0,20 A20,20,0,0 1 20,0z"
            else -> throw SwitchCaseException(iconShape)
        }

    // Falls back to a circle when the system defines no icon mask
    private fun getSystemIconMask(context: Context): String {
        if (iconMaskResId == 0) return "M50 0A50 50,0,1,1,50 100A50 50,0,1,1,50 0"
        return context.resources.getString(iconMaskResId)
    }

    private fun getShapeLabel(shapeDef: Int): Int = when (shapeDef) {
            1 -> R.string.icon_shape_system
            2 -> R.string.icon_shape_circle
            3 -> R.string.icon_shape_squircle
            4 -> R.string.icon_shape_rounded_square
            else -> {
                throw SwitchCaseException(shapeDef)
            }
        }

    /**
     * Returns null when the cache belongs to another pack, so a list from a previously selected
     * pack is never handed out.
     */
    fun getIconPackIcons(packId: IconPackSource): List<ShortcutRequest>? {
        if (iconPackPackage != packId.packageName) return null
        return iconPackIcons
    }

    /**
     * Size and dpi are passed as Int values, so a drawer made before setIconSizeType keeps the old
     * size.
     */
    fun createIconDrawer(): IconCache {
        return IconCache(context, this, iconStorage, iconDpi, iconSizePx)
    }

    fun getIconDpi(): Int {
        return iconDpi
    }

    /**
     * With force false, it returns early when the resolved path string equals the stored one.
     * Icons are invalidated before the new path is saved and parsed, and the reload starts only
     * after the static path holds the new value.
     */
    fun setAdaptiveIconShape(launcher: LauncherScope, force: Boolean = false) {
        val currentShape = shapePathString.get()
        val newShape = adaptiveIconShapePath
        if (currentShape == newShape && !force) return // Already the same
        LauncherIcons.invalidateIcons(launcher)
        prefs.edit { putString("dralalio.launcher.key.ADAPTIVE_ICON_SHAPE_PATH", newShape) }
        shapePathString.set(newShape)
        shapePath.set(PathUtils.parse(newShape))
        launcher.launch { IconReloader(launcher, IconReloader.IconSet.ALL_ICONS, false).reload() }
    }

    /**
     * The first call after a reset sets the flag and loads. Later calls return the cached shape,
     * even when it is null.
     */
    @Synchronized
    fun getOrLoadShape(): IconShape? {
        if (shapeLoading.getAndSet(true)) return shape
        shape = loadShape(iconPackPackage)
        return shape
    }

    /**
     * Only shape 1 depends on the system mask, so only it needs rechecking. setAdaptiveIconShape
     * exits early if the mask string is unchanged.
     */
    fun refreshIconShape(launcher: LauncherScope) {
        if (iconShape == 1) setAdaptiveIconShape(launcher)
    }

    /**
     * "~dots~" is a built-in shape. Any exception from the factory gives null, the same result as
     * having no pack.
     */
    fun loadShape(iconPack: String?): IconShape? {
        return when (iconPack) {
            null -> null
            "~dots~" -> DotsIconShape(context)
            else -> try {
                IconShapeFactory.load(context, iconPack)
            } catch (e: Exception) {
                null
            }
        }
    }

    /**
     * The default viewSize is evaluated per call, so it follows later setIconSizeType changes.
     */
    fun setViewSize(view: View, viewSize: Int = iconSizePx) {
        view.layoutParams = view.layoutParams.apply {
            height = viewSize
            width = viewSize
        }
    }

    /**
     * -1 selects the system size and 0 to 6 select XS through XXXL. Any other value throws
     * SwitchCaseException.
     */
    fun getIconSizeDimen(type: Int): Int {
        val dimen = when (type) {
            -1 -> R.dimen.icon_system_size
            0 -> R.dimen.icon_xs_size
            1 -> R.dimen.icon_s_size
            2 -> R.dimen.icon_n_size
            3 -> R.dimen.icon_l_size
            4 -> R.dimen.icon_xl_size
            5 -> R.dimen.icon_xxl_size
            6 -> R.dimen.icon_xxxl_size
            else -> throw SwitchCaseException(type)
        }
        return context.resources.getDimensionPixelSize(dimen)
    }

    /**
     * Only the in-memory size and bucket change; nothing is saved and no icons are reloaded here.
     */
    fun setIconSizeType(type: Int) {
        iconSizePx = getIconSizeDimen(type)
        iconDpi = getDensityBucket(iconSizePx)
    }

    /**
     * Clearing the flag makes the next getOrLoadShape load the new pack's shape. A null packId
     * writes null values, which SharedPreferences treats as removing the keys.
     */
    fun setIconPack(launcher: LauncherScope, packId: IconPack?) {
        shapeLoading.set(false)
        prefs.edit {
            putString("dralalio.launcher.key.ICON_PACK_PACKAGE", packId?.packageName)
            putString("dralalio.launcher.key.ICON_PACK_LABEL", packId?.label)
        }
        clearIconPackIcons()
        IconReloader(launcher, IconReloader.IconSet.APP_ICONS_WITHOUT_LAUNCHER_ICON)
    }

    private fun clearIconPackIcons() {
        iconPackIcons = null
    }

    /**
     * Results for a pack that is no longer selected are discarded.
     */
    fun cacheIconPackIcons(packId: IconPackSource, packIcons: List<ShortcutRequest>) {
        if (iconPackPackage == packId.packageName) iconPackIcons = packIcons
    }

    val isUseRoundIcons: Boolean
        get() = prefs.getBoolean("dralalio.launcher.key.USE_ROUND_ICONS", false)

    val shapeLabel: Int
        get() = getShapeLabel(iconShape)

    fun showIconShapeDialog(launcher: LauncherScope) {
        // The preview drawer is created once per dialog with the current size and dpi.
        launcher.dialogs.show(ChoiceDialog<Int>(launcher) { dialog ->
            val iconDrawer = launcher.iconManager.createIconDrawer()
            dialog.setTitle(R.string.pref_icon_shape_label)
            if (shape != null) dialog.setSubtitle(R.string.theme_override_sub)

            // Choices appear as circle, squircle, rounded square, then system. System has no
            // preview drawable, so its icon callback yields null.
            for (s in listOf(2, 3, 4, 1)) {
                val path = when (s) {
                    1 -> null
                    2 -> R.drawable.shape_circle
                    3 -> R.drawable.shape_squircle
                    4 -> R.drawable.shape_rounded_square
                    else -> throw SwitchCaseException(s)
                }
                // Only the squircle gets a description; the others pass 0.
                val description = if (s == 3) R.string.icon_shape_squircle_description else 0
                dialog.addChoice(s, getShapeLabel(s), null, description, null, {
                    if (path != null) {
                        // Preview shapes are tinted grey and passed through prepareIcon with the
                        // current icon style.
                        val drawable = ResourceUtils.getDrawable(context, path)
                        DrawableTint.setTint(drawable, ResourceUtils.getColor(context, R.color.material_grey_600))
                        iconDrawer.prepareIcon(drawable, launcher.settings.iconStyle)
                    } else null
                })
            }

            val currentShape = iconShape
            dialog.setSelected(currentShape)

            val reshapeNonAdaptiveIcons = isReshapeNonAdaptiveIcons
            // Int.MIN_VALUE marks the switch among the selected values
            dialog.addSwitch(Int.MIN_VALUE, R.string.pref_icon_shape_reshape_non_adaptive_label, null, R.string.pref_icon_shape_reshape_non_adaptive, null, null, reshapeNonAdaptiveIcons)

            dialog.addFinalListener { selected ->
                val newSwitchValue = selected.contains(Int.MIN_VALUE)
                // The shape is the first selected value that is not the switch marker.
                val selectedShape = selected.first { it != Int.MIN_VALUE }
                // Nothing is written when neither the shape nor the switch changed.
                if (currentShape == selectedShape && reshapeNonAdaptiveIcons == newSwitchValue) return@addFinalListener

                launcher.preferences.edit { putInt("dralalio.launcher.key.ICON_SHAPE", selectedShape) }
                launcher.preferences.edit { putBoolean("dralalio.launcher.key.RESHAPE_NON_ADAPTIVE_ICONS", newSwitchValue) }

                // force is needed because a change to the switch alone leaves the path string
                // equal, which would otherwise return early.
                setAdaptiveIconShape(launcher, true)
            }
        })
    }

    fun applyAdaptiveInset(view: View) {
        // For example, 96 px becomes (96 * 0.9167).toInt() = 88 px.
        setViewSize(view, (iconSizePx * 0.9167).toInt())
    }

    val isReshapeNonAdaptiveIcons: Boolean
        get() {
            return prefs.getBoolean("dralalio.launcher.key.RESHAPE_NON_ADAPTIVE_ICONS", true)
        }

    companion object {

        /**
         * These are shared by all instances and set in init and setAdaptiveIconShape.
         */
        private val shapePathString = AtomicReference<String>()
        private val shapePath = AtomicReference<Path>()

        /**
         * Every caller gets the same Path instance, so a change made to it is seen by all other
         * readers.
         */
        val currentShapePath: Path get() = shapePath.get()

        // Parses the stored shape path string again instead of returning the cached path
        val parseCurrentShapePath: Path get() = PathUtils.parse(shapePathStringRef.get())

        val shapePathStringRef: AtomicReference<String> get() = shapePathString

        /**
         * A null array, an exception, or data BitmapFactory cannot decode (it returns null) all
         * give null.
         */
        fun decodeIcon(bytes: ByteArray?): BitmapIconDrawable? {
            if (bytes == null) return null
            val bitmap = try { BitmapFactory.decodeByteArray(bytes, 0, bytes.size, null) }
                         catch (ignore: Exception) { null }
            return if (bitmap != null) BitmapIconDrawable(bitmap) else null
        }

        /**
         * Existing bitmaps are returned without copying. Otherwise the drawable is drawn at its
         * intrinsic size, or at 1x1 when either dimension is not positive. setBounds also changes
         * the drawable's own bounds.
         */
        fun drawableToBitmap(drawable: Drawable?): Bitmap? {
            if (drawable == null) return null
            if (drawable is BitmapIconDrawable) return drawable.bitmap

            // Try to extract existing bitmap if available
            if (drawable is BitmapDrawable) {
                val existingBitmap = drawable.bitmap
                if (existingBitmap != null) return existingBitmap
            }

            // Otherwise draw the drawable into a new bitmap
            val bitmap = if (drawable.intrinsicWidth > 0 && drawable.intrinsicHeight > 0) {
                Bitmap.createBitmap(
                    drawable.intrinsicWidth,
                    drawable.intrinsicHeight,
                    Bitmap.Config.ARGB_8888
                )
            } else {
                Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
            }
            val canvas = Canvas(bitmap)
            drawable.setBounds(0, 0, canvas.width, canvas.height)
            drawable.draw(canvas)
            return bitmap
        }

        fun bitmapToPng(bitmap: Bitmap): ByteArray? {
            try {
                // Initial capacity is the raw ARGB_8888 size, for example 192 * 192 * 4 = 147456
                // bytes.
                val bytes = ByteArrayOutputStream(bitmap.width * bitmap.height * 4)
                // PNG is lossless, so the quality value 100 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes)
                bytes.flush()
                bytes.close()
                // toByteArray still works after close on a ByteArrayOutputStream.
                return bytes.toByteArray()
            } catch (e: IOException) {
                logError(e, "Could not write bitmap")
            }
            return null
        }

        /**
         * A 48 dp icon is scaled to each density as 48 * bucket / 160.
         */
        fun getDensityBucket(sizePx: Int): Int {
            val iconSize = 48
            val buckets = intArrayOf(DisplayMetrics.DENSITY_LOW, DisplayMetrics.DENSITY_MEDIUM, DisplayMetrics.DENSITY_TV, DisplayMetrics.DENSITY_HIGH, DisplayMetrics.DENSITY_XHIGH, DisplayMetrics.DENSITY_XXHIGH, DisplayMetrics.DENSITY_XXXHIGH)
            var result = DisplayMetrics.DENSITY_XXXHIGH
            // Ends with the lowest density whose icon size still covers the requested size
            for (i in buckets.indices.reversed()) {
                val bucket = buckets[i]
                val bucketSizePx = (iconSize.toFloat() * bucket) / DisplayMetrics.DENSITY_DEFAULT
                if (bucketSizePx >= sizePx) {
                    result = bucket
                }
            }
            return result
        }
    }
}
