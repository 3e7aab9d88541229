// Stand-in for the preference library's switch preference, written from its callers.
package de.Dorviro.modernpreferences.preferences

/** A switch row: the two-state preference with the library's builder-style setters. */
open class tY3xGDGaBb2Wg(key: String) : s93TDgihB6FeD7lChgw(key) {
    private var changeListener: ((tY3xGDGaBb2Wg, Boolean) -> Boolean)? = null

    /** Sets the value used while nothing is stored under the key. */
    fun El4bsPQtVuX118g(value: Boolean) { defaultValue = value }
    fun bdCHUv3PZfW(titleRes: Int) = setTitleRes(titleRes)
    fun lYi6ZqsU9xAIhJSpZDucH(summaryRes: Int) = setSummaryRes(summaryRes)
    fun GJj8irl2HxoY0UQk7OXAG5qI(infoRes: Int) { this.infoRes = infoRes }
    /** The row is enabled only while the boolean stored under this key is true. */
    fun PtRjwDpYIew3cRyGZalj66z7H(dependencyKey: String) { dependency = dependencyKey }
    fun yO2be09o5PKcso9naMfV2J(enabled: Boolean) { this.enabled = enabled }

    /** The listener runs after each stored change; returning true re-binds the row. */
    fun setOnChangeListener(listener: (tY3xGDGaBb2Wg, Boolean) -> Boolean) { changeListener = listener }

    override fun onChanged(value: Boolean) {
        if (changeListener?.invoke(this, value) == true) notifyChanged()
    }
}
