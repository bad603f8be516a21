// Stand-in for textutillib (com.shuyu:textutillib, GSYRickText): a tap on a #topic# in RichTextView.
package com.shuyu.textutillib.listener;

import android.view.View;

import com.shuyu.textutillib.model.TopicModel;

public interface SpanTopicCallBack {
    void onClick(View view, TopicModel topicModel);
}
