package app.launcher

import de.Dorviro.modernpreferences.preferences.tY3xGDGaBb2Wg

// The settings classes are reached under these names too.
typealias SettingsScreen = SettingsPage
typealias PreferenceScreen = SettingsPage
typealias PreferenceEntry = SettingsItem
typealias PreferenceListAdapter = SettingsAdapter
typealias SwitchPreference = tY3xGDGaBb2Wg
