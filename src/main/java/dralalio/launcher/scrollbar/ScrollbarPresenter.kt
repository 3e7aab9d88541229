package dralalio.launcher.scrollbar

import android.content.ContextWrapper
import android.content.pm.LauncherActivityInfo
import android.graphics.Rect
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.launcher.AppTarget
import app.launcher.ItemLoader
import dralalio.launcher.R
import dralalio.launcher.core.LauncherCore
import dralalio.launcher.ui.HomeActivity
import dralalio.launcher.util.ThemeHelper

/** Shows the apps in the home list; a tap on a row starts that app. */
class ScrollbarPresenter(
    private val core: LauncherCore,
    private val list: RecyclerView,
    private val handle: ScrollbarHandle,
) {
    private var apps: List<LauncherActivityInfo> = emptyList()
    private var showProfiles = false
    private var hintVisible = false
    private val adapter = Adapter()

    init {
        list.layoutManager = LinearLayoutManager(list.context)
        list.adapter = adapter
        handle.attach(list)
    }

    fun setItems(items: List<LauncherActivityInfo>) {
        apps = items
        adapter.notifyDataSetChanged()
    }

    /** With the flag set, each row's title carries its profile's badge label. */
    fun setFlag(flag: Boolean) {
        showProfiles = flag
        adapter.notifyDataSetChanged()
    }

    fun setHintVisible(visible: Boolean) {
        if (hintVisible != visible) {
            hintVisible = visible
            adapter.notifyDataSetChanged()
        }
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
        handle.attach(null)
        list.adapter = null
    }

    private class Holder(val textView: TextView) : RecyclerView.ViewHolder(textView)

    private inner class Adapter : RecyclerView.Adapter<Holder>() {
        private val offset get() = if (hintVisible) 1 else 0

        override fun getItemCount(): Int = apps.size + offset

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            val view = TextView(parent.context).apply {
                layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
                val pad = ThemeHelper.dp(16)
                setPadding(pad, pad / 2, pad, pad / 2)
                val outValue = TypedValue()
                context.theme.resolveAttribute(android.R.attr.selectableItemBackground, outValue, true)
                setBackgroundResource(outValue.resourceId)
            }
            return Holder(view)
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val view = holder.textView
            if (position < offset) {
                view.setText(R.string.open_launcher_settings)
                view.setOnClickListener {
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
            view.setOnClickListener {
                val bounds = Rect().also { r -> it.getGlobalVisibleRect(r) }
                core.appState.setCurrent(app.componentName)
                val loader = ItemLoader(core, app.componentName.packageName, app.componentName.className, app.user)
                core.shortcutController.startMainActivity(AppTarget(loader, app.user), bounds, null)
            }
        }
    }
}
