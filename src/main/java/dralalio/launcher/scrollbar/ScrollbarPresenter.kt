package dralalio.launcher.scrollbar

import android.content.ContextWrapper
import android.content.pm.LauncherActivityInfo
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.UserHandle
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.launcher.AppTarget
import app.launcher.HsiViewHolder
import app.launcher.ItemLoader
import app.launcher.MediaHsi
import app.launcher.OnboardingItem
import app.launcher.screenRect
import dralalio.launcher.R
import dralalio.launcher.core.LauncherCore
import dralalio.launcher.core.LauncherIcons
import dralalio.launcher.ui.HomeActivity
import dralalio.launcher.util.ThemeHelper
import kotlin.properties.Delegates
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Shows the apps in the home list, below what home hands in; a tap on a row starts that app. */
class ScrollbarPresenter(
    private val core: LauncherCore,
    private val list: RecyclerView,
    private val handle: ScrollbarHandle,
) : OnboardingItem.AppDrawer {
    private var apps: List<LauncherActivityInfo> = emptyList()
    private var showProfiles = false
    private var hintVisible = false
    private val adapter = Adapter()
    /** Icons that the icon settings changed are drawn again. */
    private val iconsChanged = Observer<Any> { adapter.notifyDataSetChanged() }

    /** The rows above the apps: the clock's time, the home widget, the media cards and the tips. */
    var clock: CharSequence? by Delegates.observable<CharSequence?>(null) { _, old, new ->
        // A new time redraws the clock's row alone (the first), so the app rows keep their icons at each tick.
        if (old != null && new != null) adapter.notifyItemChanged(0) else adapter.notifyDataSetChanged()
    }
    var widget: View? by rows(null)
    var media: List<MediaHsi> by rows(emptyList())
    var tips: List<OnboardingItem> by rows(emptyList())
    /** Notification counts by package and user; an app row shows its count while it is above 0. */
    var dots: Map<Pair<String?, UserHandle?>, Int> by rows(emptyMap())

    private fun <T> rows(initial: T) = Delegates.observable(initial) { _, _, _ -> adapter.notifyDataSetChanged() }

    private val headers: List<Any>
        get() = listOfNotNull(clock, widget) + media + tips

    init {
        list.layoutManager = LinearLayoutManager(list.context)
        list.adapter = adapter
        handle.attach(list)
        LauncherIcons.iconsChanged.observeForever(iconsChanged)
    }

    fun setItems(items: List<LauncherActivityInfo>) {
        apps = items
        adapter.notifyDataSetChanged()
    }

    /** With show set, each row's title carries its profile's badge label. */
    fun setShowProfiles(show: Boolean) {
        showProfiles = show
        adapter.notifyDataSetChanged()
    }

    fun setHintVisible(visible: Boolean) {
        if (hintVisible != visible) {
            hintVisible = visible
            adapter.notifyDataSetChanged()
        }
    }

    /** Shows the row that the list hides once settings were opened: the one that opens them. */
    override fun showHidden() {
        setHintVisible(true)
        list.scrollToPosition(headers.size)
    }

    /** Keeps the rows clear of the (left, right) window insets. */
    fun setInsets(left: Int, right: Int) {
        list.setPadding(left, list.paddingTop, right, list.paddingBottom)
    }

    fun scrollToTop() {
        list.scrollToPosition(0)
    }

    fun canScroll(): Boolean = list.canScrollVertically(1) || list.canScrollVertically(-1)

    /** The handle's thumb depends on the height; it is drawn again. */
    fun onHeightChanged(height: Int) {
        handle.invalidate()
    }

    fun release() {
        LauncherIcons.iconsChanged.removeObserver(iconsChanged)
        handle.attach(null)
        list.adapter = null
    }

    /** A text row: the title with the app's icon before it, and a notification count at its end. */
    private class Holder(row: LinearLayout) : RecyclerView.ViewHolder(row) {
        val textView = row.getChildAt(0) as TextView
        val countView = row.getChildAt(1) as TextView
        var iconJob: Job? = null
    }

    /** The app's icon as the launcher draws icons (shape, size, pack's shape, style); a stored one is reused. */
    private fun loadIcon(app: LauncherActivityInfo): Drawable? {
        val drawer = core.iconManager.createIconDrawer()
        val key = "${app.componentName.flattenToShortString()}@${core.users.serialNumber(app.user)}"
        return drawer.getIcon(key, core.settings.iconStyle) { app.getIcon(drawer.iconDpi) }
    }

    /** A tip: its title and summary, and a button with its icon that runs it. */
    private class TipHolder(row: LinearLayout) : RecyclerView.ViewHolder(row) {
        val title = row.getChildAt(0) as TextView
        val summary = row.getChildAt(1) as TextView
        val button = row.getChildAt(2) as ImageButton
    }

    private inner class Adapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private val offset get() = headers.size + if (hintVisible) 1 else 0

        override fun getItemCount(): Int = apps.size + offset

        override fun getItemViewType(position: Int) = when (headers.getOrNull(position)) {
            is MediaHsi -> TYPE_MEDIA
            is OnboardingItem -> TYPE_TIP
            is View -> TYPE_VIEW
            else -> TYPE_TEXT
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val context = parent.context
            val pad = ThemeHelper.dp(16)
            fun text(size: Float) = TextView(context).apply {
                setTextSize(TypedValue.COMPLEX_UNIT_SP, size)
                typeface = core.fontStore.resolveTypeface(null)
            }
            val wide = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            fun row(orientation: Int, vararg views: View) = LinearLayout(context).apply {
                this.orientation = orientation
                layoutParams = wide
                setPadding(pad, pad / 2, pad, pad / 2)
                views.forEach { addView(it) }
            }
            return when (viewType) {
                TYPE_MEDIA -> HsiViewHolder(parent)
                TYPE_VIEW -> object : RecyclerView.ViewHolder(FrameLayout(context).apply { layoutParams = wide }) {}
                TYPE_TIP -> TipHolder(row(LinearLayout.VERTICAL, text(16f), text(14f), ImageButton(context)))
                else -> Holder(row(LinearLayout.HORIZONTAL, text(20f), text(20f)).apply {
                    getChildAt(0).layoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
                    (getChildAt(0) as TextView).compoundDrawablePadding = pad
                    val outValue = TypedValue()
                    context.theme.resolveAttribute(android.R.attr.selectableItemBackground, outValue, true)
                    setBackgroundResource(outValue.resourceId)
                })
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            when (val header = headers.getOrNull(position)) {
                is MediaHsi -> return header.bind(holder)
                is OnboardingItem -> return bindTip(holder as TipHolder, header)
                is View -> return (holder.itemView as FrameLayout).run {
                    if (header.parent === this) return
                    removeAllViews()
                    (header.parent as? ViewGroup)?.removeView(header)
                    addView(header)
                }
            }
            holder as Holder
            val view = holder.textView
            holder.countView.text = ""
            holder.iconJob?.cancel()
            view.setCompoundDrawablesRelative(null, null, null, null)
            holder.itemView.setOnClickListener(null)
            if (position < headers.size) {
                view.text = clock
                return
            }
            if (position < offset) {
                view.setText(R.string.open_launcher_settings)
                holder.itemView.setOnClickListener {
                    generateSequence(it.context) { c -> (c as? ContextWrapper)?.baseContext }
                        .filterIsInstance<HomeActivity>().firstOrNull()?.openSettings()
                }
                return
            }
            val app = apps[position - offset]
            view.text = if (showProfiles) {
                view.context.packageManager.getUserBadgedLabel(app.label, app.user)
            } else {
                app.label
            }
            dots[app.componentName.packageName to app.user]?.takeIf { it > 0 }?.let { holder.countView.text = it.toString() }
            holder.iconJob = core.launch {
                val icon = withContext(Dispatchers.IO) { loadIcon(app) }
                view.setCompoundDrawablesRelativeWithIntrinsicBounds(icon, null, null, null)
            }
            holder.itemView.setOnClickListener {
                val bounds = Rect().also { r -> it.getGlobalVisibleRect(r) }
                core.appState.setCurrent(app.componentName)
                val loader = ItemLoader(core, app.componentName.packageName, app.componentName.className, app.user)
                core.shortcutController.startMainActivity(AppTarget(loader, app.user), bounds, null)
            }
        }

        /** The button runs the tip, then its owner shows the tips again: one that is done goes away. */
        private fun bindTip(holder: TipHolder, tip: OnboardingItem) {
            holder.title.setText(tip.textRes)
            holder.summary.setText(tip.buttonRes)
            holder.button.setImageResource(tip.icon)
            holder.button.setOnClickListener {
                val anchor = OnboardingItem.Anchor(it, it.screenRect)
                tip.accept(anchor, it)
                tip.owner.scope.tipView.show(anchor.target, anchor.targetRect)
            }
        }
    }

    private companion object {
        const val TYPE_TEXT = 0
        const val TYPE_MEDIA = 1
        const val TYPE_TIP = 2
        const val TYPE_VIEW = 3
    }
}
