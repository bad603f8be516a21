/*
 * Shows NoticeDialog prompts about permissions. One sends the user to the app's system settings
 * page; the other answers a PermissionsDispatcher rationale request. Both put the caller's message
 * on a new line after a fixed explanation.
 */
package brinevik.com.chinaculture.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import permissions.dispatcher.PermissionRequest;
import brinevik.com.chinaculture.app.decoration.NoticeDialog;

/**
 * Permission Dialogs
 */

public class PermissionDialogs {

    public static void showSettingsDialog(final Context context, String message) {
        NoticeDialog dialog = new NoticeDialog(context);
        dialog.setMessage("为了让app能够正常使用，请设置允许以下权限请求。\n" + message)
                .setPositiveButton("去设置", new NoticeDialog.OnPositiveListener() {
                    @Override
                    public void onPositive() {
                        // ACTION_APPLICATION_DETAILS_SETTINGS needs a package: URI naming the app,
                        // so the settings screen opens on this app's own page.
                        Intent intent = new Intent();
                        intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
                        intent.setData(uri);
                        context.startActivity(intent);
                    }
                })
                .setNegativeButton("退出", new NoticeDialog.OnNegativeListener() {
                    @Override
                    public void onNegative() {
                        // Refusing ends the whole process with System.exit(0) rather than only
                        // closing the dialog, so nothing after this runs.
                        System.exit(0);
                    }
                })
                .show();
    }

    /**
     * Both buttons only forward to the request: proceed() on allow and cancel() on exit. The dialog itself
     * decides nothing.
     */
    public static void showRationaleDialog(final Context context, final PermissionRequest request, String message) {
        NoticeDialog dialog = new NoticeDialog(context);
        dialog.setMessage("为了让app能够正常使用，请允许以下权限请求。\n" + message)
                .setPositiveButton("允许", new NoticeDialog.OnPositiveListener() {
                    @Override
                    public void onPositive() {
                        // proceed lets the library go on to the system permission request.
                        request.proceed();
                    }
                })
                .setNegativeButton("退出", new NoticeDialog.OnNegativeListener() {
                    @Override
                    public void onNegative() {
                        // cancel ends the request, and the library then treats the permission as
                        // denied.
                        request.cancel();
                    }
                })
                .show();
    }
}
