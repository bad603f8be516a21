// Stand-in for textutillib (com.shuyu:textutillib, GSYRickText): a #topic# in rich text.
package com.shuyu.textutillib.model;

public class TopicModel {
    private String topicName;
    private String topicId;

    public String getTopicName() {
        return topicName;
    }

    public void setTopicName(String topicName) {
        this.topicName = topicName;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }
}
