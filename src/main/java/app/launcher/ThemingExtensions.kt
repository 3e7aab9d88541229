package app.launcher

import android.content.Intent

/** Flags for starting another app's activity from the launcher. */
fun Intent.setLaunchFlags(): Intent =
        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
