package app.launcher

import dralalio.launcher.core.LauncherApplication

/** The app component's ticker. */
val LauncherApplication.ticker: Scheduler
    get() = core.ticker
