package app.launcher

import android.content.Context
import android.util.Log
import android.widget.Toast
import dralalio.launcher.R

/** Tells the user about failed starts and logs the cause. */
object ErrorHandler {
    private const val TAG = "ErrorHandler"

    /** The wallpaper may not be changed on this device. */
    fun logError(context: Context) {
        Log.w(TAG, "Setting the wallpaper is not allowed")
        Toast.makeText(context, R.string.wallpaper_not_allowed, Toast.LENGTH_SHORT).show()
    }

    fun logNoActivity(context: Context) {
        Log.w(TAG, "No activity found")
        Toast.makeText(context, R.string.activity_not_found, Toast.LENGTH_SHORT).show()
    }

    fun logException(context: Context, ex: Exception) {
        Log.e(TAG, "Could not start activity", ex)
        Toast.makeText(context, ex.toString(), Toast.LENGTH_SHORT).show()
    }

    fun report(ex: Throwable) {
        Log.e(TAG, "Unexpected error", ex)
    }
}
