package dralalio.launcher.ui

// The launcher's activities, under the names the settings and purchase screens use.
typealias ClickListener = BaseActivity
typealias MainActivity = BaseActivity
