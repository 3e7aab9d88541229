/*
 * Open, module-internal BaseScreen subclass with no members of its own, for other screens to
 * extend.
 */
package app.launcher

internal open class SettingsScreenBase : BaseScreen()
