// Stand-in for textutillib (com.shuyu:textutillib, GSYRickText): RichEditText calls it when the user
// types '@' (notifyAt) or '#' (notifyTopic), so the app can open its chooser.
package com.shuyu.textutillib.listener;

public interface OnEditTextUtilJumpListener {
    void notifyAt();

    void notifyTopic();
}
