/*
 * Base class for one settings entry that can hold child entries. The constructor takes the
 * preferences, context and save system from LauncherCore and registers the item as a
 * preference-change listener. destroy() undoes that registration for this item and every child.
 * The two pro-check helpers attach listeners that go through requirePro. If pro is locked,
 * requirePro shows the purchase dialog and skips the action. Subclasses build their screen in
 * accept().
 */
package app.launcher

import android.content.Context
import android.content.SharedPreferences
import dralalio.launcher.core.LauncherCore
import dralalio.launcher.savesystem.SaveSystem
import dralalio.launcher.settings.Setting
import dralalio.launcher.settings.SettingsActivity
import dralalio.launcher.ui.BaseActivity
import de.Dorviro.modernpreferences.preferences.TwoStatePreference

abstract class BasePreferenceItem(
    protected val app: LauncherCore, protected val key: String
) : SharedPreferences.OnSharedPreferenceChangeListener {
    protected val context: Context = app.getContext()
    protected val prefs: SharedPreferences = app.getPreferences()
    protected val settings: SaveSystem = app.getSaveSystem()

    /**
     * Defaults to true when the save system has no value for this setting.
     */
    protected val valueCentricDescriptions: Boolean = settings.getSetting<Boolean>("value_centric_descriptions") ?: true

    init {
        // Registration starts at construction, so each item must be passed to destroy() or the
        // preferences keep a listener reference to it.
        prefs.registerOnSharedPreferenceChangeListener(this)
    }

    protected fun isProUnlocked() = app.getBillingManager().getProStatus().isUnlocked()

    // Runs the action when pro is unlocked, otherwise shows the pro purchase dialog.
    private fun requirePro(prefixTextRes: Int, titleRes: Int, action: () -> Unit): Boolean {
        if (!isProUnlocked()) {
            app.getDialogManager().showDialog {
                setPrefixTextRes(prefixTextRes)
                addDivider()
                // A titleRes of 0 means no title text line is added to the dialog.
                if (titleRes != 0) addText(titleRes)

                addPurchaseButton(app.getBillingManager())
                addCancelButton(false)
            }
            // Returning false lets callers reject the change when the user is not pro.
            return false
        } else {
            action()
            return true
        }
    }

    fun checkForProOnClick(
        pref: PreferenceEntry,
        prefixTextRes: Int,
        titleRes: Int = 0,
        action: () -> Unit = {}
    ) {
        pref.setOnClickListener(object : SettingsItem.OnClickListener {
            override fun onClick(
                preference: PreferenceEntry, instanceState: SettingsAdapter.ViewHolder
            ): Boolean {
                requirePro(prefixTextRes, titleRes, action)
                // The click result is always false, whether or not the action ran.
                return false
            }
        })
    }

    fun onCheckedChangeRequirePro(
        pref: TwoStatePreference,
        prefixTextRes: Int,
        titleRes: Int = 0,
        action: () -> Unit = {}
    ) {
        pref.checkedChangeListener = object : TwoStatePreference.OnCheckedChangeListener {
            override fun onCheckedChanged(
                preference: TwoStatePreference,
                holder: SettingsAdapter.ViewHolder,
                checked: Boolean
            ): Boolean {
                // When pro is locked this returns false, so the checked change is refused;
                // otherwise the action runs first and true is returned.
                return requirePro(prefixTextRes, titleRes, action)
            }
        }
    }

    open fun newDialogItem(setting: Setting, type: DialogItem.Type) = DialogItem(setting, type)

    abstract fun getTitle(): String?
    open fun onResume() {}
    /**
     * Unregisters this item, then destroys the children recursively through the same method.
     */
    open fun destroy() {
        prefs.unregisterOnSharedPreferenceChangeListener(this)
        children.forEach { it.destroy() }
    }

    protected fun finishActivities() {
        // A reference whose activity is gone yields null, which matches neither branch and is
        // skipped. Settings activities are finished; any other BaseActivity is restarted.
        app.getActivityTracker().forEachActivity { reference ->
            val activity = reference.get()
            if (activity is SettingsActivity) {
                activity.finish()
            } else if (activity is BaseActivity) {
                activity.restart()
            }
        }
    }

    /**
     * Empty by default; destroy() and findChild() both walk this list.
     */
    open val children: List<BasePreferenceItem> = emptyList()
    /**
     * Returns the first child with a matching key, or null when none matches.
     */
    fun findChild(key: String) = children.firstOrNull { it.key == key }
    abstract fun accept(parent: SettingsPage.Builder): SettingsScreen

    /**
     * Does nothing here, so subclasses override it to react to preference changes.
     */
    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {
    }
}
