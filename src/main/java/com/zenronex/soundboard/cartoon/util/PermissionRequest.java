/*
 * Asks for a set of Android runtime permissions and reports the outcome through callbacks set with
 * chained calls. The caller sets the permissions and callbacks, then calls check. Before Android
 * 6.0, or when nothing is missing, check runs success at once; otherwise it asks the system for
 * only the missing permissions. The activity must pass its permission result to handleResult,
 * which checks each permission again to choose success, failure or never-ask-again.
 */
package com.zenronex.soundboard.cartoon.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionRequest {
    /**
     * Sent with every request and compared in handleResult.
     */
    private static final int PERMISSIONS_REQUEST_CODE = 1005001;
    private Activity activity;
    private String[] permissions;
    private Runnable successCallback;
    private Runnable failureCallback;
    private Runnable neverAskAgainCallback;

    public PermissionRequest(Activity activity) {
        this.activity = activity;
    }

    public PermissionRequest onSuccess(Runnable callback) {
        this.successCallback = callback;
        return this;
    }

    public PermissionRequest withPermissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    /**
     * Throws if the success or failure callback is unset; never-ask-again is optional.
     */
    public void check() {
        if (!hasCallbacks()) {
            throw new RuntimeException("OnPermissionSuccessListener or OnPermissionFailureListener not installed. Please, use onSuccess and onFailure methods");
        }
        if (needsRuntimePermissionCheck()) {
            requestMissingPermissions();
        } else {
            successCallback.run();
        }
    }

    /**
     * Checks current grants instead of reading grantResults, and the first missing permission
     * decides the outcome. A permanent denial runs never-ask-again, any other denial runs failure,
     * and with none missing success runs.
     */
    public void handleResult(int requestCode, String[] permissions, int[] grantResults){
        if (requestCode == PERMISSIONS_REQUEST_CODE && needsRuntimePermissionCheck()) {
            // Empty arrays mean the request was cancelled: neither callback runs.
            if (grantResults.length == 0) {
                return;
            }
            // Loops over the permissions named in the system result (the parameter), not the
            // field.
            for (String permission : permissions) {
                if (isPermissionMissing(permission)) {
                    // If no rationale is due right after a denial, the system will not show its
                    // dialog again.
                    if (isPermanentlyDenied(permission)) {
                        notifyNeverAskAgain();
                        return;
                    }
                    failureCallback.run();
                    return;
                }
            }
        }
        successCallback.run();
    }

    public PermissionRequest onFailure(Runnable callback) {
        this.failureCallback = callback;
        return this;
    }

    public PermissionRequest onNeverAskAgain(Runnable callback) {
        this.neverAskAgainCallback = callback;
        return this;
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void requestMissingPermissions() {
        String[] permissionsToRequest = getMissingPermissions();
        if (permissionsToRequest.length > 0) {
            // The answer arrives later through the activity's onRequestPermissionsResult, not
            // here.
            activity.requestPermissions(permissionsToRequest, PERMISSIONS_REQUEST_CODE);
        } else {
            // Every requested permission is already held, so no dialog appears.
            successCallback.run();
        }
    }

    private boolean needsRuntimePermissionCheck() {
        // Runtime permissions start at Android 6.0 (API 23); before that they are granted at
        // install.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    private String[] getMissingPermissions() {
        List<String> missingPermissions = new ArrayList<>();
        for (String permission : permissions) {
            if (isPermissionMissing(permission)) {
                missingPermissions.add(permission);
            }
        }

        // For example, asking for write and read storage with only read granted gives a
        // one-element array holding the write permission.
        return missingPermissions.toArray(new String[missingPermissions.size()]);
    }

    private boolean isPermissionMissing(String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED;
    }

    private void notifyNeverAskAgain() {
        // With no callback set, a permanent denial ends without any callback.
        if (neverAskAgainCallback != null) {
            neverAskAgainCallback.run();
        }
    }

    private boolean hasCallbacks() {
        return successCallback != null && failureCallback != null;
    }

    @TargetApi(Build.VERSION_CODES.M)
    private boolean isPermanentlyDenied(String permission) {
        return !activity.shouldShowRequestPermissionRationale(permission);
    }
}
