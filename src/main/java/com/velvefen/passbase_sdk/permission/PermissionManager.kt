package com.velvefen.passbase_sdk.permission

import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

//permission handler class that checks and requests runtime permissions for an attached activity
internal class PermissionManager private constructor() : PermissionHandler {

    private var activity: Activity? = null
    private var grantedCallback: (() -> Unit)? = null
    private var restrictedCallback: (() -> Unit)? = null

    private val pendingPermissions: MutableList<String> = mutableListOf()


    private fun ensureActivity() {
        // Throws until attachActivity has attached an activity, and again after dismiss; every
        // check and request goes through here first.
        activity ?: throw RuntimeException("${this::class.java.simpleName} dependency not set")
    }


    private fun launchRequest(
        permissions: List<String>, permissionGranted: () -> Unit, permissionRestricted: () -> Unit
    ) {
        // A new request replaces the callbacks of any earlier one still waiting, so only the
        // latest pair is ever invoked.
        grantedCallback = permissionGranted
        restrictedCallback = permissionRestricted
        //reset old permissions from tracker
        pendingPermissions.clear()
        //keep track of new permissions
        permissions.forEach {
            // Only permissions not yet granted are requested, so the system dialog lists just the
            // missing ones.
            if (!hasPermission(it)) {
                pendingPermissions.add(it)
            }
        }

        // Request permission; 1001 is the request code matched in onRequestPermissionsResult
        ActivityCompat.requestPermissions(
            activity!!, pendingPermissions.toTypedArray(), 1001
        )
    }

    override fun dismiss() {
        //reset fields
        activity = null
        grantedCallback = null
        restrictedCallback = null
    }

    override fun hasPermission(permission: String): Boolean {
        ensureActivity()
        return ContextCompat.checkSelfPermission(
            activity!!, permission
        ) == PackageManager.PERMISSION_GRANTED
    }


    override fun attachActivity(activity: Activity) {
        this.activity = activity
    }

    override fun requestPermission(
        permission: String, permissionGranted: () -> Unit, permissionRestricted: () -> Unit
    ) {
        requestPermissions(listOf(permission), permissionGranted, permissionRestricted)
    }

    // checks every permission, true only if all of them are granted
    fun allGranted(permissions: List<String>): Boolean {
        ensureActivity()
        // hasPermission runs before `&& all`, so every permission is checked even after one fails.
        // An empty list folds to true, so requestPermissions calls permissionGranted at once.
        return permissions.fold(true) { all, permission ->
            hasPermission(permission) && all
        }
    }
    // request a list of permissions
    fun requestPermissions(
        permissions: List<String>, permissionGranted: () -> Unit, permissionRestricted: () -> Unit
    ) {
        ensureActivity()
        if (allGranted(permissions)) {
            permissionGranted()
        } else {
            launchRequest(permissions, permissionGranted, permissionRestricted)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // The outcome is re-checked against the current grant state rather than grantResults. This
        // throws if dismiss ran before the result arrived. Clearing the callbacks afterwards means
        // a repeated result with this code invokes nothing. An empty array, as a cancelled dialog
        // returns, counts as restricted.
        if (requestCode == 1001) {
            if (permissions.isNotEmpty() && allGranted(permissions.toList())) {
                grantedCallback?.invoke()
            } else {
                restrictedCallback?.invoke()
            }
            //reset callback values
            grantedCallback = null
            restrictedCallback = null
        }
    }

    companion object Factory {
        fun create(): PermissionManager {
            return PermissionManager()
        }
    }

}
