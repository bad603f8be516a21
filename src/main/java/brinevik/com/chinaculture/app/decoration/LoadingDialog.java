/*
 * Blocking progress dialog that shows the layout_loading view. Back presses and outside touches
 * cannot cancel it, so the code that shows it must dismiss it.
 */
package brinevik.com.chinaculture.app.decoration;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;

import brinevik.com.chinaculture.R;

/**
 * 加载中提示框
 */
public class LoadingDialog extends AlertDialog {
    public LoadingDialog(Context context) {
        super(context);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        View view = LayoutInflater.from(context).inflate(R.layout.layout_loading, null);
        setView(view);
    }
}
