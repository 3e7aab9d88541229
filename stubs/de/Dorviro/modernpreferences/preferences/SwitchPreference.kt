// Stand-in for the preference library's switch preference, written from its callers.
package de.Dorviro.modernpreferences.preferences

/** A switch row: the two-state preference with a listener for stored changes. */
open class SwitchPreference(key: String) : TwoStatePreference(key) {
    private var changeListener: ((SwitchPreference, Boolean) -> Boolean)? = null

    /** The listener runs after each stored change; returning true re-binds the row. */
    fun setOnChangeListener(listener: (SwitchPreference, Boolean) -> Boolean) { changeListener = listener }

    override fun onChanged(value: Boolean) {
        if (changeListener?.invoke(this, value) == true) notifyChanged()
    }
}
