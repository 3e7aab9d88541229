package dralalio.launcher.util

/** The icon rows reach LazyUtils under this name. */
typealias LazyUtil = LazyUtils
