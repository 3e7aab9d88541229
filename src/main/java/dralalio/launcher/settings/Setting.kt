package dralalio.launcher.settings

/** A stored setting, named by its preference key. */
class Setting(val key: String)
