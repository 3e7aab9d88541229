package dralalio.launcher.dialog

/** Which screen a dialog is shown on. */
enum class DialogKind {
    HOME,
    SETTINGS,
}
