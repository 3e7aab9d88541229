package app.launcher

/** Stateless singleton. */
object Sentinel
