package app.launcher

import android.view.View
import android.widget.Toast

/** One row of a settings page: title, summary, icon and a click action. */
open class SettingsItem(val key: String) {
    interface OnClickListener {
        /** Returns true when the row should be bound again. */
        fun onClick(preference: SettingsItem, holder: SettingsAdapter.ViewHolder): Boolean
    }

    private var titleRes = 0
    private var summaryRes = 0
    private var summary: CharSequence? = null
    private var iconRes = 0
    var infoRes = 0
    /** The key of the stored boolean that must be true for this row to be enabled. */
    var dependency: String? = null
    var enabled = true
    private var onClickListener: OnClickListener? = null
    /** The list now showing this row, if any. */
    internal var adapter: SettingsAdapter? = null

    fun getTitleRes() = titleRes
    fun setTitleRes(res: Int) { titleRes = res }
    fun setTitle(res: Int) = setTitleRes(res)
    fun setSummaryRes(res: Int) { summaryRes = res; summary = null }
    fun setSummary(res: Int) = setSummaryRes(res)
    fun setSummary(text: CharSequence?) { summary = text }
    fun setIconRes(res: Int) { iconRes = res }
    fun setIcon(res: Int) = setIconRes(res)
    fun setOnClickListener(listener: OnClickListener?) { onClickListener = listener }

    /** Binds the row again if it is shown. */
    fun notifyChanged() { adapter?.notifyItemChanged(this) }
    fun refresh() = notifyChanged()

    fun isEnabled(holder: SettingsAdapter.ViewHolder) =
        enabled && dependency.let { it == null || holder.prefs.getBoolean(it, false) }

    open fun bind(holder: SettingsAdapter.ViewHolder) {
        val context = holder.itemView.context
        holder.title.text = if (titleRes != 0) context.getString(titleRes) else null
        val summaryText = summary ?: if (summaryRes != 0) context.getString(summaryRes) else null
        holder.summary.text = summaryText
        holder.summary.visibility = if (summaryText == null) View.GONE else View.VISIBLE
        holder.icon.setImageResource(iconRes)
        holder.icon.visibility = if (iconRes != 0) View.VISIBLE else View.GONE
        holder.switch.visibility = View.GONE
        val enabled = isEnabled(holder)
        holder.itemView.isEnabled = enabled
        holder.switch.isEnabled = enabled
        holder.itemView.alpha = if (enabled) 1f else 0.5f
        holder.itemView.setOnLongClickListener(if (infoRes == 0) null else View.OnLongClickListener {
            Toast.makeText(context, infoRes, Toast.LENGTH_LONG).show()
            true
        })
    }

    /** A click on an enabled row: the listener runs first, then the row's own action. */
    fun performClick(holder: SettingsAdapter.ViewHolder) {
        if (!isEnabled(holder)) return
        val rebind = onClickListener?.onClick(this, holder) ?: false
        onClick(holder)
        if (rebind) notifyChanged()
    }

    /** The row's own click action; none for a plain row. */
    protected open fun onClick(holder: SettingsAdapter.ViewHolder) {}
}
