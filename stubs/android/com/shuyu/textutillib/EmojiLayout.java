// Stand-in for textutillib (com.shuyu:textutillib, GSYRickText): the emoji panel; a tap on an emoji
// inserts it into the bound EditText at the cursor.
package com.shuyu.textutillib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class EmojiLayout extends LinearLayout {
    /**
     * A fixed set of eight Unicode emoji, unlike textutillib, which shows its own emoji images.
     */
    private static final String[] EMOJIS = {"😀", "😂", "😍", "😎", "😭", "👍", "👏", "🌹"};
    private EditText editText;

    public EmojiLayout(Context context) {
        this(context, null);
    }

    public EmojiLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (final String emoji : EMOJIS) {
            TextView t = new TextView(context);
            t.setText(emoji);
            t.setTextSize(24);
            t.setPadding(12, 12, 12, 12);
            t.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (editText != null) {
                        editText.getText().insert(Math.max(editText.getSelectionStart(), 0), emoji);
                    }
                }
            });
            addView(t);
        }
    }

    public void setEditTextSmile(EditText editText) {
        this.editText = editText;
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && editText != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }
}
