/*
 * Runs the runtime-permission flow for MainActivity over one fixed set of camera, storage,
 * location and Wi-Fi-state permissions. requestPermissions either starts location at once when all
 * are held, asks the activity to show a rationale, or asks the system directly. The activity must
 * forward the system's answer to onRequestPermissionsResult, which routes it to initLocation,
 * onPermissionNeverAskAgain or onPermissionDenied. On the rationale path the activity gets a
 * request object whose proceed or cancel continues the same flow.
 */
package brinevik.com.chinaculture.app.ui;

import android.Manifest;
import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class MainPermissions {

    private static final String[] permissions = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_WIFI_STATE};

    /**
     * Request code used by every request made here; onRequestPermissionsResult ignores any other
     * code.
     */
    private static final int REQUEST_PERMISSIONS = 0;

    static void requestPermissions(MainActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, permissions)) {
            target.initLocation();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, permissions)) {
            target.showRationale(new MainPermissionRequest(target));
        } else {
            ActivityCompat.requestPermissions(target, permissions, REQUEST_PERMISSIONS);
        }
    }

    static void onRequestPermissionsResult(MainActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_PERMISSIONS:
                // Every grant result must be granted. If, after a denial, the system would no
                // longer show a rationale, the user has chosen not to be asked again.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.initLocation();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, permissions)) {
                    target.onPermissionNeverAskAgain();
                } else {
                    target.onPermissionDenied();
                }
                break;
            default:
                break;
        }
    }

    private static final class MainPermissionRequest implements PermissionRequest {
        /**
         * Held weakly so a pending rationale does not keep a finished activity alive; both
         * callbacks do nothing once it has been collected.
         */
        private final WeakReference<MainActivity> weakTarget;

        private MainPermissionRequest(MainActivity target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            MainActivity target = weakTarget.get();
            if (target == null) return;
            ActivityCompat.requestPermissions(target, permissions, REQUEST_PERMISSIONS);
        }

        @Override
        public void cancel() {
            MainActivity target = weakTarget.get();
            if (target == null) return;
            target.onPermissionDenied();
        }
    }
}
