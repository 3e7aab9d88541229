package app.launcher

import dralalio.launcher.settings.Setting

/** A setting as it appears in a settings dialog, with the kind of control that edits it. */
class DialogItem(val setting: Setting, val type: Type) {
    enum class Type { TOGGLE, CHOICE }
}
