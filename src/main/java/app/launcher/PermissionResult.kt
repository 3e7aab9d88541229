package app.launcher

/** Outcome of a runtime permission request. */
enum class PermissionResult { GRANTED, DENIED, DENIED_FOREVER }
