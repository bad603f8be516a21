/*
 * Asks the user to confirm clearing cached files. The given listener runs only for the positive
 * button, while the negative button has no listener and just closes the dialog. Nothing is deleted
 * here.
 */
package brinevik.com.chinaculture.part.my.presenter;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

public class ClearCacheDialog {

    /**
     * 展示清除缓存确认对话框
     *
     * @param context
     * @param listener
     */
    public void showClearCacheConfirm(Context context, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(context)
                .setTitle("提示")
                .setMessage("将要清除缓存文件")
                .setPositiveButton("是", listener)
                .setNegativeButton("否", null).show();
    }
}
