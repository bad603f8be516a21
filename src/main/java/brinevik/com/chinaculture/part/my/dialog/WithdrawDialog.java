/*
 * Collects a withdrawal amount typed as a decimal, checks it against a balance kept in hundredths,
 * and reports the amount in hundredths to a WithdrawListener. The balance comes from the
 * constructor or setBalance and is read when confirm is pressed. The listener is optional. onClick
 * validates through isAmountValid, converts the amount, then closes the dialog.
 */
package brinevik.com.chinaculture.part.my.dialog;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import java.math.BigDecimal;
import java.math.RoundingMode;

import brinevik.com.chinaculture.R;
import brinevik.com.chinaculture.app.model.DecimalInputFilter;
import brinevik.com.chinaculture.util.MessageUtils;

public class WithdrawDialog extends AlertDialog implements View.OnClickListener{

    private Context context;
    private final View contentView;
    private final EditText amountInput;
    private final Button confirmButton;
    private final Button cancelButton;
    /**
     * Held in hundredths, so 1000 is shown to the user as 10.00.
     */
    private int balance;
    private WithdrawListener listener;

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public WithdrawDialog(Context context,int balance) {
        super(context);
        this.context = context;
        this.balance = balance;
        contentView = LayoutInflater.from(context).inflate(R.layout.window_withdrawals, null);
        amountInput = (EditText) contentView.findViewById(R.id.et_take_cash);
        amountInput.setFilters(new InputFilter[]{new DecimalInputFilter()});
        confirmButton = (Button) contentView.findViewById(R.id.bt_yes);
        cancelButton = (Button) contentView.findViewById(R.id.bt_no);

        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        setView(contentView);
    }

    public void setListener(WithdrawListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bt_yes:
               if (isAmountValid()){
                   if (listener != null){
                       BigDecimal amount = new BigDecimal(amountInput.getText().toString());
                       // Parsed as BigDecimal so no binary rounding creeps in: "12.5" becomes
                       // 1250. intValue drops anything past two decimals, so 12.345 gives 1234.
                       listener.onAmountConfirmed(amount.multiply(new BigDecimal(100)).intValue());
                   }
               }
               break;
        }
        // Runs for either button, and whether or not the amount passed validation.
        dismiss();
    }

    /**
     * Returns false for text that does not parse as a number, such as an empty field or a lone
     * ".". Otherwise it compares the amount in hundredths with the balance, and shows the balance
     * in a toast when the amount is larger.
     */
    private boolean isAmountValid(){
        String amount = amountInput.getText().toString();
        double amountValue;
        try {
            amountValue = Double.valueOf(amount);
        } catch (NumberFormatException e) {
            // empty or incomplete input is not a valid amount
            return false;
        }
        int amountParsed =  new BigDecimal(amount).multiply(new BigDecimal(100)).intValue();
        if (amountParsed > balance){
            // Dividing an int by 100 at scale 2 is always exact, so UNNECESSARY cannot throw here;
            // a balance of 1000 becomes "10.00".
            String balanceValue = new BigDecimal(balance).divide(new BigDecimal(100),2, RoundingMode.UNNECESSARY).toString();
            MessageUtils.showToast(context, "钱包余额不足，您的余额是"+balanceValue+"元");
            return false;
        }
        return true;
    }

    public interface WithdrawListener{
        void onAmountConfirmed(int finalValue);
    }
}
