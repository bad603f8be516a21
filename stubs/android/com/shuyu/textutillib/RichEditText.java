// Stand-in for textutillib (com.shuyu:textutillib, GSYRickText): an EditText that tells its listener
// when '#' or '@' is typed and inserts chosen topics as coloured "#name#" text.
package com.shuyu.textutillib;

import android.content.Context;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.EditText;

import com.shuyu.textutillib.listener.OnEditTextUtilJumpListener;
import com.shuyu.textutillib.model.TopicModel;
import com.shuyu.textutillib.model.UserModel;

import java.util.ArrayList;
import java.util.List;

public class RichEditText extends EditText {
    private List<TopicModel> topicModels = new ArrayList<>();
    private int topicColor = 0xFF0000FF;
    private OnEditTextUtilJumpListener listener;

    public RichEditText(Context context) {
        this(context, null);
    }

    public RichEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (listener != null && count == 1 && before == 0) {
                    char c = s.charAt(start);
                    if (c == '#') {
                        listener.notifyTopic();
                    } else if (c == '@') {
                        listener.notifyAt();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    void setUp(List<TopicModel> topics, List<UserModel> users, int topicColor, OnEditTextUtilJumpListener listener) {
        if (topics != null) {
            this.topicModels = topics;
        }
        this.topicColor = topicColor;
        this.listener = listener;
    }

    /** Inserts "#name#" at the cursor. */
    public void resolveTopicResult(TopicModel topicModel) {
        String text = "#" + topicModel.getTopicName() + "#";
        int at = Math.max(getSelectionStart(), 0);
        Editable editable = getText();
        editable.insert(at, text);
        editable.setSpan(new ForegroundColorSpan(topicColor), at, at + text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        setSelection(at + text.length());
        topicModels.add(topicModel);
    }

    /** The user already typed the '#' before the cursor: it is replaced by "#name#". */
    public void resolveTopicResultByEnter(TopicModel topicModel) {
        int at = getSelectionStart();
        if (at > 0 && getText().charAt(at - 1) == '#') {
            getText().delete(at - 1, at);
        }
        resolveTopicResult(topicModel);
    }
}
