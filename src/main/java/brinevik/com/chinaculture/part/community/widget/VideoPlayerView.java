/*
 * Full-screen video player that keeps JzvdStd's behaviour but draws it with its own layout; the
 * state overrides only call super.
 */
package brinevik.com.chinaculture.part.community.widget;

import android.content.Context;

import cn.jzvd.JzvdStd;

import brinevik.com.chinaculture.R;

public class VideoPlayerView extends JzvdStd {

  // Jzvd.startFullscreen builds the player through this constructor
  public VideoPlayerView(Context context) {
    super(context);
  }

  @Override
  public int getLayoutId() {
    // The base player inflates the layout returned here.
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
