package app.launcher

/** Root type of the settings screens. */
open class BaseScreen
