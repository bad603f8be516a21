// Stand-in for textutillib (com.shuyu:textutillib, GSYRickText): a TextView showing "#topic#" text
// in the topic colour, tappable through the span callback; links and numbers only when asked for.
package com.shuyu.textutillib;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.shuyu.textutillib.listener.SpanTopicCallBack;
import com.shuyu.textutillib.model.TopicModel;
import com.shuyu.textutillib.model.UserModel;

import java.util.List;

public class RichTextView extends TextView {
    private int topicColor = 0xFF0000FF;
    private boolean needNumberShow = true;
    private boolean needUrlShow = true;
    private SpanTopicCallBack spanTopicCallBack;

    public RichTextView(Context context) {
        this(context, null);
    }

    public RichTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTopicColor(int topicColor) {
        this.topicColor = topicColor;
    }

    public void setNeedNumberShow(boolean needNumberShow) {
        this.needNumberShow = needNumberShow;
    }

    public void setNeedUrlShow(boolean needUrlShow) {
        this.needUrlShow = needUrlShow;
    }

    public void setSpanTopicCallBackListener(SpanTopicCallBack spanTopicCallBack) {
        this.spanTopicCallBack = spanTopicCallBack;
    }

    public void setRichText(String text, List<UserModel> nameList, List<TopicModel> topicList) {
        SpannableString span = new SpannableString(text);
        if (needUrlShow || needNumberShow) {
            Linkify.addLinks(span, (needUrlShow ? Linkify.WEB_URLS : 0) | (needNumberShow ? Linkify.PHONE_NUMBERS : 0));
        }
        if (topicList != null) {
            for (final TopicModel topic : topicList) {
                String tag = "#" + topic.getTopicName() + "#";
                for (int at = text.indexOf(tag); at >= 0; at = text.indexOf(tag, at + tag.length())) {
                    span.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            if (spanTopicCallBack != null) {
                                spanTopicCallBack.onClick(widget, topic);
                            }
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            ds.setColor(topicColor);
                        }
                    }, at, at + tag.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        setText(span);
        setMovementMethod(LinkMovementMethod.getInstance());
    }
}
