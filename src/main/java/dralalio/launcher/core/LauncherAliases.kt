package dralalio.launcher.core

// The app component is reached under these names too.
typealias LauncherHost = LauncherCore
typealias LauncherApp = LauncherCore
typealias Launcher = LauncherCore
typealias LauncherScope = LauncherCore
typealias LauncherItem = LauncherCore
typealias LauncherActivity = LauncherCore
