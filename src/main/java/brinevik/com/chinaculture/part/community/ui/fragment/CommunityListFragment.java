/*
 * Shows one page of community posts in a vertical list with pull-to-refresh and load-more, and
 * reacts to each row's action callbacks by opening screens, dialogs or toasts. CommunityFragment
 * uses it for the second pager page and for the five pages added after the activity page. Audio
 * follows the same model as the hot feed: one player plus playingPosition, mirrored in the
 * adapter. Playback stops on scroll-out, on pause, or when an IntHolder of 67 arrives.
 */
package brinevik.com.chinaculture.part.community.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.jzvd.JzvdStd;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import brinevik.com.chinaculture.R;
import brinevik.com.chinaculture.app.MyApplication;
import brinevik.com.chinaculture.app.base.EmptyRecyclerView;
import brinevik.com.chinaculture.app.model.AudioPlayer;
import brinevik.com.chinaculture.app.model.IntHolder;
import brinevik.com.chinaculture.app.model.OnItemClickListener;
import brinevik.com.chinaculture.part.community.adapter.CommunityAdapter;
import brinevik.com.chinaculture.part.community.ui.activity.CommunityDetailActivity;
import brinevik.com.chinaculture.part.community.ui.activity.PersonalCenterActivity;
import brinevik.com.chinaculture.part.community.widget.CommunityMenuDialog;
import brinevik.com.chinaculture.part.community.widget.VideoPlayerView;
import brinevik.com.chinaculture.part.home.ui.activity.EditCommentActivity;
import brinevik.com.chinaculture.part.home.wiget.GiftDialog;
import brinevik.com.chinaculture.part.home.wiget.PraiseWindow;
import brinevik.com.chinaculture.util.MessageUtils;

public class CommunityListFragment extends Fragment implements OnLoadMoreListener, OnRefreshListener, CommunityAdapter.ActionListener {

  private final String tag = CommunityListFragment.class.getSimpleName();

  private EmptyRecyclerView recyclerView;
  private SmartRefreshLayout refreshLayout;

  /**
   * Keep a refresh and a load-more from starting inside each other.
   */
  private boolean refreshing, loadingMore;
  /**
   * Page counter: load-more adds one, and refresh sets it back to 1.
   */
  private int pageIndex = 1;

  private CommunityAdapter adapter;

  private GiftDialog optionDialog;
  /**
   * -1 means no row is playing; otherwise this is the adapter position of the playing row.
   */
  private int playingPosition = -1;
  private AudioPlayer audioPlayer;
  /**
   * Shared by every row, so each play loads the same audio.
   */
  private String audioUrl =
      "http://files.example/voice/5f020580427aa89913ea7e9490b37e90.mp3";

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_community_list, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // The check keeps a recreated view from registering this instance a second time, which
    // EventBus rejects with an exception.
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }
    initViews(view);
  }

  private void initViews(View view) {
    refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refresh_layout);
    recyclerView = (EmptyRecyclerView) view.findViewById(R.id.recycler_view);

    recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    refreshLayout.setOnLoadMoreListener(this);
    refreshLayout.setOnRefreshListener(this);

    // The adapter reports row actions back to this fragment through ActionListener.
    adapter = new CommunityAdapter(getActivity());
    adapter.setListener(this);
    recyclerView.setAdapter(adapter);

    // Stop playback once the playing item scrolls out of view
    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
      }

      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        // The cast depends on the LinearLayoutManager set a few lines above.
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int lastPosition = layoutManager.findLastVisibleItemPosition();
        int firstPosition = layoutManager.findFirstVisibleItemPosition();
        // Example: item 1 is playing and items 3 to 7 are visible, so firstPosition 3 > 1 and
        // playback stops.
        if (playingPosition != -1 && (lastPosition < playingPosition || firstPosition > playingPosition)) {
          stopAudio();
        }
      }
    });
  }

  @Override
  public void onLoadMore(RefreshLayout refreshLayout) {
    // Ignored while a refresh is in progress or a load-more is already running.
    if (!loadingMore && !refreshing) {
      loadingMore = true;
      pageIndex++;
      // The rows are fixed, so there is nothing to load: the load finishes at once.
      refreshLayout.finishLoadMore(true);
      loadingMore = false;
    }
  }

  @Override
  public void onRefresh(RefreshLayout refreshLayout) {
    if (!loadingMore && !refreshing) {
      refreshing = true;
      pageIndex = 1;
      // Clears a no-more-data state so the footer can load again.
      refreshLayout.setNoMoreData(false);
      refreshLayout.finishRefresh(true);
      refreshing = false;
    }
  }

  @Override
  public void onVideoClick(int position) {
    // The row position is not used; the same video always opens full screen.
    JzvdStd.startFullscreen(getContext(), VideoPlayerView.class,
        "http://videos.example/user/card/card.mp4", "");
  }

  @Override
  public void onRewardClick(int position) {
    // The dialog is recreated on each tap, and selecting an amount just toasts the number.
    optionDialog = new GiftDialog(getContext(),
        new GiftDialog.DialogPriceCallback() {
          @Override
          public void onDialogAmountSelected(int amount) {
            MessageUtils.showToast(getContext(), amount + "");
          }
        });
    optionDialog.show();
  }

  @Override
  public void onCommentClick(int position) {
    startActivity(new Intent(getContext(), EditCommentActivity.class));
  }

  @Override
  public void onItemClick(View view, int position) {
    startActivity(new Intent(getContext(), CommunityDetailActivity.class));
  }

  @Override
  public void onFollowClick(View view, int position) {
    MessageUtils.showToast(getContext(), "关注Rua!");
  }

  @Override
  public void onShareClick(int position) {
    CommunityMenuDialog dialog = new CommunityMenuDialog(getContext(), new OnItemClickListener() {
      @Override
      public void onItemClick(View view, int position) {

      }
    });
    dialog.show();
  }

  @Override
  public void onLikeClick(int position) {
    // A fresh window is created on each like and centered over the activity's decor view.
    PraiseWindow praiseWindow = new PraiseWindow(getContext());
    if (!praiseWindow.isShowing()) {
      praiseWindow.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }
  }

  @Override
  public void onAudioPlayClick(int position, TextView timeView, SeekBar seekBar) {
    // Nothing is playing: mark the row, bind a new player to its seek bar and time label, then
    // load.
    if (playingPosition == -1) {
      adapter.setPlayingPosition(position);
      // On completion the listener sets this row's time label back to 00:00.
      audioPlayer = new AudioPlayer(seekBar, timeView, new AudioPlayer.PlaybackCompletionListener() {
        @Override
        public void onFinished() {
          timeView.setText("00:00");
        }
      });
      playingPosition = position;
      audioPlayer.load(audioUrl);
      adapter.notifyDataSetChanged();
    } else if (playingPosition == position) {
      // The playing row was tapped again: unmark it and free the player.
      adapter.setPlayingPosition(-1);
      adapter.notifyDataSetChanged();
      playingPosition = -1;
      audioPlayer.release();
      audioPlayer.stop();
    } else {
      // Another row was tapped: move the marker, stop the old player, and start a new one for this
      // row.
      adapter.setPlayingPosition(position);
      adapter.notifyDataSetChanged();
      audioPlayer.release();
      audioPlayer.stop();
      audioPlayer = new AudioPlayer(seekBar, timeView, new AudioPlayer.PlaybackCompletionListener() {
        @Override
        public void onFinished() {
          timeView.setText("00:00");
        }
      });
      playingPosition = position;
      audioPlayer.load(audioUrl);
    }
  }

  @Override
  public void onAvatarClick(int position) {
    Intent intent = new Intent(getContext(), PersonalCenterActivity.class);
    // Passes MyApplication.accountId as the userId extra, whichever avatar was tapped.
    intent.putExtra("userId", MyApplication.accountId);
    startActivity(intent);
  }

  @Subscribe
  public void stopMusic(IntHolder holder) {
    // Answers the 67 that CommunityFragment posts on each page selection, so a page left by
    // swiping stops its audio.
    switch (holder.getValue()) {
      case 67:
        stopAudio();
        break;
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    // Pausing the fragment always ends playback.
    stopAudio();
  }

  private void stopAudio() {
    // With no player yet there is nothing to stop; after the first play, the player object is kept
    // and stopped again on later calls.
    if (audioPlayer != null) {
      audioPlayer.release();
      audioPlayer.stop();
      playingPosition = -1;
      adapter.setPlayingPosition(-1);
      adapter.notifyDataSetChanged();
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Paired with the guarded register in onViewCreated; only onDestroy ends the subscription.
    EventBus.getDefault().unregister(this);
  }
}
