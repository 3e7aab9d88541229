package common

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.launcher.PermissionResult
import dralalio.launcher.R
import dralalio.launcher.core.LauncherCore
import dralalio.launcher.dialog.AlertSheet
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/** Asks for runtime permissions from the resumed activity, and explains a permanently denied one. */
class PermissionRequester(private val core: LauncherCore) {
    private val context: Context get() = core.context

    /** Already granted gives GRANTED at once; with no resumed activity to ask from, DENIED. */
    suspend fun requestPermission(permission: String): PermissionResult {
        if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) return PermissionResult.GRANTED
        val activity = core.activity as? FragmentActivity ?: return PermissionResult.DENIED
        return suspendCancellableCoroutine { cont ->
            val fragment = RequestFragment().apply {
                this.permission = permission
                onResult = { if (cont.isActive) cont.resume(it) }
            }
            activity.supportFragmentManager.beginTransaction().add(fragment, "permission").commitAllowingStateLoss()
        }
    }

    /** Sheet saying the permission was denied for good, with a button to the app's system settings. */
    fun explainPermission(host: LauncherCore, permission: String, titleRes: Int) {
        val configure: (AlertSheet.Builder) -> Unit = { builder ->
            builder.setPrefixTextRes(titleRes)
            builder.setTitleRes(R.string.permission_open_settings)
            builder.setMessage(context.getString(R.string.permission_denied_forever, permission), action = { _, _ ->
                context.startActivity(
                    Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null))
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                )
            })
        }
        host.dialogs.showDialog(listener = configure)
    }

    /** Headless fragment that asks for one permission and removes itself with the answer. */
    class RequestFragment : Fragment() {
        var permission = ""
        var onResult: ((PermissionResult) -> Unit)? = null

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            // Recreated without a waiting caller: nothing to ask for.
            if (onResult == null) requireFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss()
            else requestPermissions(arrayOf(permission), 1)
        }

        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
            val result = when {
                grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED -> PermissionResult.GRANTED
                shouldShowRequestPermissionRationale(permission) -> PermissionResult.DENIED
                else -> PermissionResult.DENIED_FOREVER
            }
            onResult?.invoke(result)
            onResult = null
            fragmentManager?.beginTransaction()?.remove(this)?.commitAllowingStateLoss()
        }
    }
}
