/*
 * Keeps the one dialog in a static field shared by all callers; showing a new dialog first
 * dismisses the previous one.
 */
package brinevik.com.chinaculture.app.model;

import android.content.Context;

import brinevik.com.chinaculture.app.decoration.LoadingDialog;

/**
 * One loading dialog at a time. dismissLoading does nothing when none is showing.
 */
public class LoadingDialogManager {
    private static LoadingDialog dialog;

    public static void showLoading(Context context) {
        dismissLoading();
        dialog = new LoadingDialog(context);
        dialog.show();
    }

    public static void dismissLoading() {
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (RuntimeException e) {
                // its window is already gone
            }
            // Cleared even when dismiss threw, so the next show starts fresh.
            dialog = null;
        }
    }

    public static boolean isLoadingShowing() {
        // False when no dialog exists or when it is hidden.
        return dialog != null && dialog.isShowing();
    }
}
