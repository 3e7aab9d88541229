package app.launcher

/** A settings page: a row in its parent page that opens its own list of rows. */
class SettingsPage private constructor(key: String, val items: List<SettingsItem>) : SettingsItem(key) {
    var searchable = true
        private set
    var collapsible = true
        private set

    private var showSwitch = false
    private var readonly = false

    /** With showSwitch the row also shows the boolean stored under its key; readonly keeps it fixed. */
    override fun bind(holder: SettingsAdapter.ViewHolder) {
        super.bind(holder)
        holder.switch.visibility = if (showSwitch) android.view.View.VISIBLE else android.view.View.GONE
        holder.switch.isChecked = holder.prefs.getBoolean(key, false)
        holder.switch.isEnabled = !readonly
    }

    override fun onClick(holder: SettingsAdapter.ViewHolder) {
        holder.adapter.openScreen(this)
    }

    /** Collects a page's rows; [parent] is the builder of the page this one is added to. */
    class Builder(val parent: Builder?, private val key: String) {
        private val items = mutableListOf<SettingsItem>()
        private var titleRes = 0
        private var summaryRes = 0
        private var summary: CharSequence? = null
        private var iconRes = 0
        private var showSwitch = false
        private var readonly = false
        private var searchable = true
        private var collapsible = true

        fun setTitleRes(res: Int) { titleRes = res }
        fun setTitle(res: Int) = setTitleRes(res)
        fun setSummaryRes(res: Int) { summaryRes = res }
        fun setSummary(text: CharSequence?) { summary = text }
        fun setIconRes(res: Int) { iconRes = res }
        fun setIcon(res: Int) = setIconRes(res)
        fun setShowSwitch(show: Boolean) { showSwitch = show }
        fun setReadonly(readonly: Boolean) { this.readonly = readonly }
        fun setSearchable(searchable: Boolean) { this.searchable = searchable }
        fun setCollapsible(collapsible: Boolean) { this.collapsible = collapsible }
        fun add(item: SettingsItem) { items.add(item) }

        fun build() = SettingsPage(key, items.toList()).also {
            it.setTitleRes(titleRes)
            it.setSummaryRes(summaryRes)
            if (summary != null) it.setSummary(summary)
            it.setIconRes(iconRes)
            it.searchable = searchable
            it.collapsible = collapsible
            it.showSwitch = showSwitch
            it.readonly = readonly
        }
    }
}
