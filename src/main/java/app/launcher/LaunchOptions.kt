/*
 * Makes the util package's LaunchOptions usable under this package's name.
 */
package app.launcher

typealias LaunchOptions = dralalio.launcher.util.LaunchOptions
