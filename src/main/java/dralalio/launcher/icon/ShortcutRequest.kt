/*
 * Makes the widget package's ShortcutRequest reachable from the icon package.
 */
package dralalio.launcher.icon

typealias ShortcutRequest = dralalio.launcher.widget.ShortcutRequest
