/*
 * Represents one launcher entry backed by an ItemData, holding its display state, loading its icon
 * lazily and ordering entries for lists. A subclass must call bind before getTitleText,
 * getSubtitle or getSection, which otherwise hit an uninitialized or null field. setImageAsync and
 * openRemoveConfirmationDialog both go through loadIconAsync, which caches the icon behind the
 * isLoaded flag. Equality and hashing depend on data alone, and the companion returns one of two
 * comparators according to a stored preference.
 */
package app.launcher

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.format.DateUtils
import android.view.View
import dralalio.launcher.core.Launcher
import dralalio.launcher.core.LauncherHost
import dralalio.launcher.dialog.ManagedDialog
import dralalio.launcher.scrollbar.Section
import dralalio.launcher.util.LaunchOptions
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Comparator
import java.util.concurrent.atomic.AtomicInteger

abstract class ShortcutConfigItem(
    private val launcher: LauncherHost,
    private val loader: ItemLoader,
    private val data: ItemData
) : ItemDisplay {

    private val context = launcher.context
    /**
     * Starts at zero, so the first shouldRefresh call with any non-negative time returns true.
     */
    private var nextRefreshTime = 0L
    /**
     * order and count are read by the smart sort comparator; both are zero until bind or setOrder
     * sets them.
     */
    private val order = AtomicInteger(0)
    private val count = AtomicInteger(0)

    override var isLoaded: Boolean = false

    private var position: Int = 0
    private var section: Section? = null
    private lateinit var title: String
    private var subtitle: String? = null
    private var icon: Drawable? = null

    fun getData(): ItemData = data
    /**
     * Throws NullPointerException until bind has run, and comparators call it on every comparison.
     */
    open fun getSection(): Section = section!!
    fun getSubtitle(): String = subtitle!!
    fun getTitleText(): String = title

    fun getPosition(): Int = position
    fun getOrder(): Int = order.get()
    fun getLoader(): ItemLoader = loader
    fun getLoaderTitle(): String = loader.title
    protected fun getLauncher(): LauncherHost = launcher
    fun getDataType(): Int = data.type
    fun getCount(): Int = count.get()
    fun setOrder(value: Int) { order.set(value) }
    protected open fun setSection(sec: Section) { section = sec }
    open fun setIcon(drawable: Drawable?) { icon = drawable }

    override fun getIcon(): Drawable? = icon
    override fun getTitle(): CharSequence = title

    abstract override fun getDefaultIcon(): Drawable

    abstract fun openAfterCheck(
        launcherState: Launcher,
        containerView: View? = null,
        listener: ItemClickListener? = null,
        options: Bundle? = LaunchOptions.forView(containerView)
    )

    open fun isHidden(): Boolean = false
    open fun restoreState(launcherState: Launcher) {
        throw UnsupportedOperationException()
    }

    open fun isRemovable(): Boolean = false
    open fun isWidget(): Boolean = false
    override fun isShortcut(): Boolean = false
    open fun onLayoutChanged(launcherState: Launcher, layoutRect: Rect, callback: Bundle?) {
        // no-op by default
    }

    open fun isEnabled(): Boolean = true
    open fun isPersistable(): Boolean = false

    protected fun bind(
        id: Int,
        titleText: String,
        subtitleText: String,
        iconDrawable: Drawable?,
        positionNum: Int,
        sectionObj: Section,
        orderNum: Int,
        totalCount: Int
    ) {
        // Rejects binding values meant for a different item, so the display fields always describe
        // this item's data.
        if (id != data.id) {
            throw IllegalArgumentException("id doesn't match: $id vs ${data.id}")
        }
        title = titleText
        subtitle = subtitleText
        position = positionNum
        // Section and icon go through open setters, so subclass overrides see the bound values.
        setSection(sectionObj)
        order.set(orderNum)
        count.set(totalCount)
        setIcon(iconDrawable)
        // A null icon leaves isLoaded false, so the first setImageAsync or loadIconAsync call
        // loads the default icon instead.
        isLoaded = getIcon() != null
    }

    protected fun launchItem(launcherState: Launcher, listener: ItemClickListener?) {
        launcher.itemOpener.open(launcherState, this, listener)
    }

    fun setImageAsync(view: ImageTarget) {
        if (isLoaded) {
            view.setIcon(getIcon())
            return
        }
        // The job is handed to the view so it can cancel the load, and the isActive check then
        // stops a cancelled load from overwriting the view's icon.
        view.setJob(launcher.launch {
            loadIconAsync()
            if (isActive) {
                view.setIcon(getIcon())
            }
        })
    }

    // Allows a refresh at most once every 30 minutes.
    fun shouldRefresh(currentTime: Long): Boolean {
        return if (currentTime >= nextRefreshTime) {
            // With currentTime 1,000,000 ms, the next allowed time becomes 2,800,000 ms, and every
            // call before that returns false.
            nextRefreshTime = currentTime + 30 * DateUtils.MINUTE_IN_MILLIS
            true
        } else {
            false
        }
    }

    protected fun openRemoveConfirmationDialog(
        titleRes: Int,
        action: (ManagedDialog, View) -> Unit
    ) {
        launcher.launch {
            // The icon is awaited first so the dialog opens with it already loaded.
            val icon = loadIconAsync()
            launcher.dialogManager.show {
                setPrefixText(getTitleText())
                setIcon(icon, false)
                bindToggle(titleRes)
                setPositiveButton(R.string.remove_button, listener = action)
                open()
            }
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ShortcutConfigItem) return false
        // Two instances with equal data are equal whatever their title or icon, which matches
        // hashCode.
        return this.data == other.data
    }

    override fun hashCode(): Int = data.hashCode()

    protected fun getHostContext(): Context = context

    override fun toString(): String {
        return "$title($data)"
    }

    suspend fun loadIconAsync(): Drawable? {
        if (isLoaded) return getIcon()
        // getDefaultIcon runs on the IO dispatcher, and setIcon runs after returning to the
        // caller's context.
        val loaded = withContext(Dispatchers.IO) { getDefaultIcon() }
        setIcon(loaded)
        // Set even when the default icon is null, so a failed load is not retried.
        isLoaded = true
        return getIcon()
    }

    fun ensurePersistable(): ShortcutConfigItem {
        // data.check runs before the flag test, so its failures surface first.
        data.check()
        if (!isPersistable()) {
            throw IllegalStateException("ItemInfo can only be persisted if isPersistable is set to true")
        }
        return this
    }

    companion object {
        private val defaultComparator = Comparator<ShortcutConfigItem> { first, second ->
            val bySection = first.getSection().compareTo(second.getSection())
            // Sections compare ascending, then subtitles ascending.
            if (bySection != 0) return@Comparator bySection
            val bySubtitle = first.getSubtitle().compareTo(second.getSubtitle())
            if (bySubtitle != 0) return@Comparator bySubtitle
            // Ties fall to descending id: ids 5 and 9 give 9 - 5 = 4, so the item with id 9 comes
            // first.
            second.data.id - first.data.id
        }

        private val smartSortComparator = Comparator<ShortcutConfigItem> { first, second ->
            val bySection = first.getSection().compareTo(second.getSection())
            if (bySection != 0) return@Comparator bySection
            // A higher order sorts earlier, and a higher count breaks ties the same way before the
            // subtitle is compared.
            val byOrder = second.getOrder() - first.getOrder()
            if (byOrder != 0) return@Comparator byOrder
            val byCount = second.getCount() - first.getCount()
            if (byCount != 0) return@Comparator byCount
            val bySubtitle = first.getSubtitle().compareTo(second.getSubtitle())
            if (bySubtitle != 0) return@Comparator bySubtitle
            second.data.id - first.data.id
        }

        fun getSortComparator(host: LauncherHost): Comparator<ShortcutConfigItem> {
            // Smart sort is used when the preference is missing, since the default is true.
            return if (host.preferences.getBoolean("dralalio.launcher.key.SMART_SORT", true)) {
                smartSortComparator
            } else {
                defaultComparator
            }
        }
    }
}
