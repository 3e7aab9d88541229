package app.launcher

/** A package of one user, the user given by its serial number. */
data class PackageUser(val packageName: String, val userSerial: Long)
