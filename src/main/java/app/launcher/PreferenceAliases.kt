package app.launcher

// The settings classes are reached under these names too.
typealias SettingsScreen = SettingsPage
typealias PreferenceScreen = SettingsPage
typealias PreferenceEntry = SettingsItem
typealias PreferenceListAdapter = SettingsAdapter
