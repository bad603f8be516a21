package brinevik.com.chinaculture.part.community.widget;

import cn.jzvd.i;

import brinevik.com.chinaculture.R;

public class VideoPlayerView extends i {

  @Override
  public int getLayoutId() {
    return R.layout.layout_video_player;
  }

  @Override
  public void x() {
    super.x();
  }

  @Override
  public void y() {
    super.y();
  }
}
