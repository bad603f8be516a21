package brinevik.com.chinaculture.app.model;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * A money amount: digits with at most two decimals.
 */
public class DecimalInputFilter implements InputFilter {
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Builds the text as it would read after the edit: the kept prefix, then the inserted
        // characters, then the kept suffix.
        String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        // Null keeps the edit and "" drops it: "12.3" plus "4" passes, but a third decimal or a
        // second dot is refused.
        return result.matches("\\d*(\\.\\d{0,2})?") ? null : "";
    }
}
