package app.launcher

import dralalio.launcher.core.LauncherHost

/** Conditions under which a changelog prompt is offered. */
object PromptConditions {
    val promptAlways: (LauncherHost) -> Boolean = { true }

    /** The first changelog is for users who started the launcher before, not on this install. */
    val promptCondition100: (LauncherHost) -> Boolean = { app -> app.preferences.contains("dralalio.launcher.key.FIRST_START_TIME") }

    /** Only while this app is the default launcher, since the changes are on the home screen. */
    val promptCondition420: (LauncherHost) -> Boolean = { app -> dralalio.launcher.util.LauncherChecks.isDefaultLauncher(app.context) }
}
