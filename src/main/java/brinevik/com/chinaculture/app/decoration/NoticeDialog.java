/*
 * Confirmation dialog with a message and yes/no buttons, configured through chained setters that
 * each return the same dialog. Both buttons route to onClick, which runs the matching listener if
 * one was set and then always dismisses. Back presses and outside touches cannot cancel it, so
 * pressing a button is the way to close it. Each new dialog also stores itself in the static
 * instance field.
 */
package brinevik.com.chinaculture.app.decoration;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import brinevik.com.chinaculture.R;

/**
 * 通知提示框
 */
public class NoticeDialog extends AlertDialog implements View.OnClickListener {

    /**
     * Holds the most recently constructed dialog. Each constructor call overwrites it, and nothing
     * here clears it.
     */
    public static NoticeDialog instance = null;

    private final TextView messageView;

    private final Button yesButton;

    private final Button noButton;

    private OnPositiveListener positiveListener;

    private OnNegativeListener negativeListener;

    public NoticeDialog(Context context) {
        super(context);
        instance = this;
        View root = LayoutInflater.from(context).inflate(R.layout.window_notice, null);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        messageView = root.findViewById(R.id.tv_msg);
        yesButton = root.findViewById(R.id.bt_yes);
        noButton = root.findViewById(R.id.bt_no);
        yesButton.setOnClickListener(this);
        noButton.setOnClickListener(this);
        setView(root);
    }

    public NoticeDialog setMessage(String message) {
        messageView.setText(message);
        return this;
    }

    public NoticeDialog setPositiveButton(String text, OnPositiveListener listener) {
        positiveListener = listener;
        yesButton.setText(text);
        return this;
    }

    /**
     * The no button is made visible only here; the yes button's visibility is never changed.
     */
    public NoticeDialog setNegativeButton(String text, OnNegativeListener listener) {
        negativeListener = listener;
        noButton.setVisibility(View.VISIBLE);
        noButton.setText(text);
        return this;
    }

    @Override
    public void onClick(View view) {
        // Views are matched by id, so only the two buttons wired in the constructor trigger a
        // listener.
        switch (view.getId()) {
            case R.id.bt_yes:
                if (positiveListener != null) {
                    positiveListener.onPositive();
                }
                break;
            case R.id.bt_no:
                if (negativeListener != null) {
                    negativeListener.onNegative();
                }
                break;
        }
        // Dismiss runs after the listener, and also when no listener was set.
        dismiss();
    }

    public interface OnPositiveListener {
        void onPositive();
    }

    public interface OnNegativeListener {
        void onNegative();
    }
}
