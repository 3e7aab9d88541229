package dralalio.launcher.core

import android.content.Context
import android.os.Process
import android.os.UserHandle
import android.os.UserManager

/** The device's user profiles, and their serial numbers that are stored instead of handles. */
class LauncherUsers(context: Context) {
    private val userManager = context.getSystemService(Context.USER_SERVICE) as UserManager

    val currentUser: UserHandle
        get() = Process.myUserHandle()

    val allUsers: List<UserHandle>
        get() = userManager.userProfiles

    fun serialNumber(user: UserHandle): Long = userManager.getSerialNumberForUser(user)

    fun getUser(serial: Long): UserHandle? = userManager.getUserForSerialNumber(serial)
}
