/*
 * Renders a fixed feed of six posts, each with a nine-cell picture grid, a rich-text body with a
 * tappable topic, and an audio player row. Binding fills the grid with a random number of copies
 * of one picture and sets the text with a single topic that opens ThemeActivity when tapped. The
 * play or pause icon is chosen by comparing the row with the single playing position the host
 * stores through setPlayingPosition. Taps on the row's controls are routed by view id to the
 * matching ActionListener callback. The audio button's listener is attached at bind time and hands
 * over the row's progress text and seek bar.
 */
package brinevik.com.chinaculture.part.community.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.shuyu.textutillib.RichTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import com.lzy.ninegrid.NineGridView;
import com.lzy.ninegrid.NineGridViewAdapter;

import brinevik.com.chinaculture.R;
import brinevik.com.chinaculture.part.community.ui.activity.ThemeActivity;

public class CommunityAdapter extends RecyclerView.Adapter {
    /**
     * Used as Glide's lifecycle owner, as the nine-grid adapter's context, as the source of the
     * topic colour and to start ThemeActivity.
     */
    private Activity activity;
    private CommunityAdapter.ActionListener listener;
    //音频播放位置
    private int[] playingPosition = {-1};

    public CommunityAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public FeedViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_community, parent, false);
        return new FeedViewHolder(view);
    }

    /**
     * Only stores the index in the one-element array, so rows already on screen keep their icon
     * until they are bound again. The initial -1 matches no position, since positions start at 0,
     * so every row then shows the play icon.
     */
    public void setPlayingPosition(int position) {
        this.playingPosition[0] = position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((FeedViewHolder) holder, position);
    }

    /**
     * Every bind builds a new picture list, topic list and nine-grid adapter, so a recycled holder
     * never keeps the previous row's content.
     */
    public void bindHolder(final FeedViewHolder holder, final int position) {
        List<com.lzy.ninegrid.ImageInfo> imageInfo = new ArrayList<>();
        com.lzy.ninegrid.ImageInfo picture = new com.lzy.ninegrid.ImageInfo();
        picture.setThumbnailUrl("http://img1.imgtn.bdimg.com/it/u=3920398476,1501488149&fm=27&gp=0.jpg");
        picture.setBigImageUrl("http://img1.imgtn.bdimg.com/it/u=3920398476,1501488149&fm=27&gp=0.jpg");
        Random random = new Random();
        // nextInt(9) yields 0 to 8 and the increment shifts this to 1 to 9, so the grid is never
        // empty and never exceeds nine cells. For example, a draw of 4 adds five references to the
        // same ImageInfo object.
        int num = random.nextInt(9);
        num++;
        for (int i = 0; i < num; i++) {
            imageInfo.add(picture);
        }
        holder.nineGridView.setAdapter(new NineGridViewAdapter(activity, imageInfo));
        List<com.shuyu.textutillib.model.TopicModel> topics = new ArrayList<>();
        com.shuyu.textutillib.model.TopicModel topic = new com.shuyu.textutillib.model.TopicModel();
        // The one topic passed to setRichText; its name is the same text that sits between the #
        // marks in the body below.
        topic.setTopicName("Ti国际邀请赛");
        topic.setTopicId("12");
        topics.add(topic);

        // Colour, number and URL display and the topic callback are all configured on the view
        // before setRichText fills it.
        holder.content.setTopicColor(activity.getResources().getColor(R.color.blue2));
        holder.content.setNeedNumberShow(false);
        holder.content.setNeedUrlShow(false);
        holder.content.setSpanTopicCallBackListener(new com.shuyu.textutillib.listener.SpanTopicCallBack() {

            //点击话题打开话题页
            @Override
            public void onClick(View textView, com.shuyu.textutillib.model.TopicModel tappedTopic) {
                // The Intent carries no extras, so whichever topic is tapped, the same
                // ThemeActivity screen opens.
                Intent intent = new Intent(activity, ThemeActivity.class);
                activity.startActivity(intent);
            }
        });

        holder.content.setRichText("#Ti国际邀请赛#It's high noon.[e21].", null, topics);

        // Only the row equal to the stored playing position shows the pause icon. For example,
        // after setPlayingPosition(2), row 2 shows pause and rows 0, 1, 3, 4 and 5 show play.
        if (position == playingPosition[0]) {
            Glide.with(activity)
                    .load(R.mipmap.icon_audio_pause)
                    .into(holder.audioPlayButton);
        } else {
            Glide.with(activity)
                    .load(R.mipmap.icon_audio_play)
                    .into(holder.audioPlayButton);
        }


        // Set here rather than in the holder's constructor, so the listener captures this bind's
        // final position along with the holder's current-time text and seek bar. A later bind
        // replaces it with a listener holding the new position.
        holder.audioPlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onAudioPlayClick(position, holder.audioCurrentTime, holder.audioSeekBar);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Fixed at six rows, positions 0 to 5.
        return 6;
    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    /**
     * This adapter fires every callback: eight of them from the holder's click switch, and
     * onAudioPlayClick from the button listener set in bindHolder.
     */
    public interface ActionListener {
        void onAvatarClick(int position);

        void onItemClick(View view, int position);

        void onLikeClick(int position);

        void onShareClick(int position);

        void onCommentClick(int position);

        void onRewardClick(int position);

        void onAudioPlayClick(int position, TextView progressText, SeekBar seekBar);

        void onVideoClick(int position);

        void onFollowClick(View view, int position);
    }

    public class FeedViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView followText, audioSumTime, audioTitle, audioCurrentTime;
        TextView commentText;
        TextView rewardText;
        TextView likeText, shareText;
        RichTextView content;
        NineGridView nineGridView;
        ImageView videoCover, avatar, audioPlayButton, audioBackground;
        SeekBar audioSeekBar;
        ConstraintLayout mediaPlayerLayout;

        /**
         * The holder registers itself as click listener on the row root and on eight child views.
         * The audio button is left for bindHolder to wire.
         */
        public FeedViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.iv_avatar);
            videoCover = (ImageView) itemView.findViewById(R.id.iv_video);
            videoCover.setOnClickListener(this);
            nineGridView = (NineGridView) itemView.findViewById(R.id.ngv_nine);
            content = itemView.findViewById(R.id.tv_content);
            likeText = itemView.findViewById(R.id.tv_like);
            shareText = itemView.findViewById(R.id.tv_share);
            rewardText = itemView.findViewById(R.id.tv_reward);
            commentText = itemView.findViewById(R.id.tv_comment);
            mediaPlayerLayout = itemView.findViewById(R.id.con_mediaplayer);
            audioTitle = itemView.findViewById(R.id.tv_audio_title);
            audioBackground = itemView.findViewById(R.id.iv_audio_bg);
            audioPlayButton = itemView.findViewById(R.id.iv_audio_button);
            audioSeekBar = itemView.findViewById(R.id.sb_audio);
            audioCurrentTime = itemView.findViewById(R.id.tv_audio_current_time);
            audioSumTime = itemView.findViewById(R.id.tv_audio_sum_time);
            rewardText.setOnClickListener(this);
            likeText.setOnClickListener(this);
            commentText.setOnClickListener(this);
            // followText must be looked up before its listener is set two lines down, or that call
            // would hit a null field.
            followText = itemView.findViewById(R.id.tv_follow);
            itemView.setOnClickListener(this);
            followText.setOnClickListener(this);
            shareText.setOnClickListener(this);
            avatar.setOnClickListener(this);
            content.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Routes by view id. The default branch catches the row root and the rich-text body,
            // both of which reach onItemClick along with the tapped view.
            switch (view.getId()) {
                case R.id.iv_avatar:// 头像
                    if (listener != null) {
                        listener.onAvatarClick(getPosition());
                    }
                    break;
                case R.id.iv_video:// 视频播放
                    if (listener != null) {
                        listener.onVideoClick(getPosition());
                    }
                    break;
                case R.id.tv_comment://评论
                    if (listener != null) {
                        listener.onCommentClick(getPosition());
                    }
                    break;
                case R.id.tv_follow://关注
                    if (listener != null) {
                        // Like onItemClick, this passes the tapped view as well as the position.
                        listener.onFollowClick(view, getPosition());
                    }
                    break;
                case R.id.tv_like://点赞
                    if (listener != null) {
                        listener.onLikeClick(getPosition());
                    }
                    break;
                case R.id.tv_reward: // 打赏
                    if (listener != null) {
                        listener.onRewardClick(getPosition());
                    }
                    break;
                case R.id.tv_share:// 分享
                    if (listener != null) {
                        listener.onShareClick(getPosition());
                    }
                    break;
                default:
                    if (listener != null) {
                        listener.onItemClick(view, getPosition());
                    }
            }
        }
    }
}
