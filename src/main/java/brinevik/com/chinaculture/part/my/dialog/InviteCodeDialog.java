/*
 * Shows an alert dialog with one invite-code field and confirm and cancel buttons, and passes a
 * non-blank, trimmed code to the caller's InviteCodeListener when confirm is pressed. The dialog
 * handles both button clicks itself and closes on every click except a blank confirm.
 */
package brinevik.com.chinaculture.part.my.dialog;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import brinevik.com.chinaculture.R;

public class InviteCodeDialog extends AlertDialog implements View.OnClickListener{
    private Context context;
    private final EditText codeInput;
    private InviteCodeListener listener;

    public InviteCodeDialog(Context context,InviteCodeListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        View contentView = LayoutInflater.from(context).inflate(R.layout.window_input_invite_code, null);
        codeInput = (EditText) contentView.findViewById(R.id.et_code);
        Button confirmButton = (Button) contentView.findViewById(R.id.bt_yes);
        Button cancelButton = (Button) contentView.findViewById(R.id.bt_no);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        setView(contentView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bt_yes:
                // A code made only of spaces counts as blank after trim. The field shows an error,
                // and the early return keeps the dialog open so the user can try again.
                if (TextUtils.isEmpty(codeInput.getText().toString().trim())){
                    codeInput.setError("请填写邀请码");
                    return;
                }
                // The listener may be null, in which case the dialog just closes without reporting
                // the code.
                if (listener != null){
                    listener.onCodeEntered(codeInput.getText().toString().trim());
                }

        }
        // Reached for cancel and after a valid confirm, since the confirm case has no break and
        // falls out of the switch.
        dismiss();
    }

    public interface InviteCodeListener{
        void onCodeEntered(String code);
    }
}
