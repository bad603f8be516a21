package brinevik.com.chinaculture.part.community.widget;

import cn.jzvd.JzvdStd;

import brinevik.com.chinaculture.R;

public class VideoPlayerView extends JzvdStd {

  @Override
  public int getLayoutId() {
    return R.layout.layout_video_player;
  }

  @Override
  public void onStatePlaying() {
    super.onStatePlaying();
  }

  @Override
  public void onAutoCompletion() {
    super.onAutoCompletion();
  }
}
