/*
 * Builds the list of permissions the app asks for, checks and requests them through the platform
 * compat helpers, and keeps at most one rationale dialog reference in shared state. hasPermissions
 * and shouldShowRationale only read the current grant state. requestPermissions passes the array
 * to the system, whose answer comes back in the activity's result callback under the given request
 * code. dismissPermissionDialog and resetPermissionState both clear the stored reference; only the
 * first one also closes the dialog.
 */
package app.ads

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.lorsaria.calenderplanner.R

/**
 * Runtime permission checks and requests, and the one rationale dialog that explains them.
 */
object PermissionUtils {

    private var permissionDialog: AlertDialog? = null

    /** The calendar permissions, and from API 33 the notification permission too. */
    fun getRequiredPermissions(context: Context): Array<String> {
        // Calendar read and write are always asked for together, on every API level.
        val permissions = arrayListOf(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
        // Before API 33, posting notifications needs no runtime grant, so that permission is left
        // out there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions.add(Manifest.permission.POST_NOTIFICATIONS)
        }
        return permissions.toTypedArray()
    }

    /**
     * An empty array counts as granted, since all is true when there are no elements; a single
     * missing grant makes the whole check false.
     */
    fun hasPermissions(context: Context, permissions: Array<String>): Boolean =
        permissions.all { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }

    fun requestPermissions(activity: Activity, permissions: Array<String>, requestCode: Int) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode)
    }

    /** True while the system would still show its own prompt for one of the permissions. */
    fun shouldShowRationale(activity: Activity, permissions: Array<String>): Boolean =
        permissions.any { ActivityCompat.shouldShowRequestPermissionRationale(activity, it) }

    fun showPermissionDialog(
        activity: Activity,
        title: String,
        message: String,
        onAllow: () -> Unit,
        onDeny: () -> Unit
    ) {
        // Because the dialog can't be cancelled, back or an outside tap won't close it; only the
        // two buttons do. The new dialog replaces the stored reference, so an earlier dialog still
        // on screen can no longer be closed by dismissPermissionDialog.
        permissionDialog = AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage(message)
            .setCancelable(false)
            .setPositiveButton(R.string.allow) { _, _ -> onAllow() }
            .setNegativeButton(R.string.deny) { _, _ -> onDeny() }
            .show()
    }

    fun dismissPermissionDialog() {
        permissionDialog?.dismiss()
        // Cleared so that a later call doesn't dismiss a dialog that is already gone.
        permissionDialog = null
    }

    /** Forgets the dialog of an earlier request without touching it. */
    fun resetPermissionState() {
        permissionDialog = null
    }
}
