/*
 * Shows one article, with its author card, audio player, comments, rewards, likes and favorite
 * state, and handles the sharing, poster and reward actions around it. On create the activity
 * starts the favorite-status request and either loads straight away or first runs a preview check.
 * A load fetches the article and the reward list in parallel, and showArticle then fans out into
 * reader and teacher requests. Every network callback writes into shared fields such as
 * authorInfo, likePoints, audioUrl and isFavorite, which later clicks read, so most actions are
 * meaningful only after a successful load. Popups dim the window through background fade threads
 * that post alpha steps to the handler, and onDismiss fades the window back.
 */
package brinevik.com.chinaculture.part.home.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.opacapp.multilinecollapsingtoolbar.CollapsingToolbarLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

import brinevik.com.chinaculture.R;
import brinevik.com.chinaculture.app.MyApplication;
import brinevik.com.chinaculture.app.api.AuthorInfoBean;
import brinevik.com.chinaculture.app.api.ShareMsgBean;
import brinevik.com.chinaculture.app.api.UnifiedOrder;
import brinevik.com.chinaculture.app.base.BaseActivity;
import brinevik.com.chinaculture.app.model.AudioPlayer;
import brinevik.com.chinaculture.app.model.ArticleWebViewClient;
import brinevik.com.chinaculture.app.model.IntHolder;
import brinevik.com.chinaculture.app.model.LoadingDialogManager;
import brinevik.com.chinaculture.app.model.PhotoJsBridge;
import brinevik.com.chinaculture.part.home.adapter.ArticleCommentAdapter;
import brinevik.com.chinaculture.part.home.adapter.RewardAdapter;
import brinevik.com.chinaculture.part.home.api.ArticleDetialBean;
import brinevik.com.chinaculture.part.home.api.FavoriteStatusBean;
import brinevik.com.chinaculture.part.home.api.LikepointBean;
import brinevik.com.chinaculture.part.home.api.OrderinfoBean;
import brinevik.com.chinaculture.part.home.api.PreviewBean;
import brinevik.com.chinaculture.part.home.api.ReaderInfoBean;
import brinevik.com.chinaculture.part.home.api.TeacherCommentBean;
import brinevik.com.chinaculture.part.home.api.UpdateFavoriteBean;
import brinevik.com.chinaculture.part.home.model.impl.ArticleActions;
import brinevik.com.chinaculture.part.home.wiget.GiftWindow;
import brinevik.com.chinaculture.part.home.wiget.PosterWindow;
import brinevik.com.chinaculture.part.home.wiget.PraiseWindow;
import brinevik.com.chinaculture.util.AppUtils;
import brinevik.com.chinaculture.util.Analytics;
import brinevik.com.chinaculture.util.DateUtils;
import brinevik.com.chinaculture.util.GlideOptions;
import brinevik.com.chinaculture.util.MessageUtils;
import brinevik.com.chinaculture.util.SharePopup;
import brinevik.com.chinaculture.util.WxPayHelper;

/**
 * Acts as its own listener for app bar offsets, pull-to-refresh, menu items, clicks, popup
 * dismissal and audio completion, so each callback below is dispatched straight to this instance.
 */
public class ArticleActivity extends BaseActivity implements AppBarLayout.OnOffsetChangedListener, SwipeRefreshLayout.OnRefreshListener,
        PopupMenu.OnMenuItemClickListener, View.OnClickListener, PopupWindow.OnDismissListener, AudioPlayer.PlaybackCompletionListener {
    /**
     * Log tag used by every network callback in this class.
     */
    private final String TAG = ArticleActivity.class.getSimpleName();
    /**
     * Single request helper shared by all loads, favorite changes, likes, rewards and shares
     * started here.
     */
    private ArticleActions articleApi = new ArticleActions();
    private AppBarLayout appBarLayout;

    /**
     * True while the play icon is showing pause. togglePlayback flips it after each call and
     * onFinished clears it.
     */
    private boolean isPlaying;

    private CollapsingToolbarLayout collapsingLayout;
    private SwipeRefreshLayout refreshLayout;

    private Toolbar toolbar;

    private NestedScrollView scrollView;

    private ImageView backBlackImage;
    private ImageView moreBlackImage;

    private ImageView backWhiteImage;
    private ImageView moreWhiteImage;

    private TextView dateText;
    private TextView viewedText;
    private TextView anchorText;
    private TextView readerClassText;

    private LinearLayout posterLayout;
    private FrameLayout backLayout;
    private FrameLayout moreLayout;

    private PopupMenu moreMenu;

    private ImageView commentImage;
    private ImageView appreciateImage;
    private ImageView shareImage;
    private ImageView readerAvatarImage;
    private ImageView avatarImage;
    private ImageView coachAvatarImage;
    private ImageView playerControlImage;

    private TextView priceText;
    private TextView editorText;
    private TextView editorClassText;
    private TextView coachText;
    private TextView coachNameText;
    private TextView schoolText;
    private TextView teacherCommentText;
    private TextView commentCountText;
    private TextView rewardText;

    private LinearLayout writeLayout;
    private LinearLayout teacherLayout;

    private RecyclerView commentRecycler;
    private RecyclerView rewardRecycler;
    private ConstraintLayout readerLayout;

    private FloatingActionButton returnTopButton;
    private Badge badgeView;

    private WebView webView;

    /**
     * Read from the launching intent in onCreate and sent with every request, so it must be set
     * before any load runs.
     */
    private String articleId;
    private String articleTitle;
    private String articleIcon;
    /**
     * Mirrors the server favorite state. loadFavoriteStatus, addFavorite and removeFavorite set
     * it, and it is returned to the caller through setCollectResult.
     */
    private boolean isFavorite;
    /**
     * Set only after a successful like response and kept in memory, so a second like is refused
     * until the activity is recreated.
     */
    private boolean isLiked;

    private ArticleCommentAdapter commentAdapter;

    /**
     * Holds only the comments whose state is 0, sorted newest first. It is rebuilt on every
     * successful load.
     */
    private List<ArticleDetialBean.ArticleResponse.DataBean.CommentBean> comments = new ArrayList<>();

    /**
     * Reward entries from the last successful reward-list response.
     */
    private List<OrderinfoBean.OrderinfoResponse.DataBean> rewards = new ArrayList<>();

    private ImageView rewardImage;
    private RewardAdapter rewardAdapter;
    private CoordinatorLayout coordinatorLayout;
    /**
     * Built in initData around the seek bar and time text, with this activity as the completion
     * listener.
     */
    private AudioPlayer audioPlayer;

    /**
     * Created lazily on the first reward tap and reused afterwards.
     */
    private GiftWindow rewardPopup;

    /**
     * Stays null until an article has loaded. The poster and share actions both read it.
     */
    private AuthorInfoBean authorInfo;
    /**
     * The edited audio URL if the article has one, otherwise the original audio URL.
     */
    private String audioUrl;
    /**
     * False until the first play of a track. It decides whether a play press loads the URL or
     * resumes playback, and onFinished resets it.
     */
    private boolean audioStarted;
    /**
     * Null until showArticle runs, and likeArticle uses that null as its not-loaded-yet check.
     */
    private List<ArticleDetialBean.ArticleResponse.DataBean.LikepointBean> likePoints;


    // Applies the window alpha steps posted by the fade threads
    @SuppressWarnings("HandlerLeak")
    Handler handler = new Handler() {
        // Only what value 1 is handled. Its obj is a boxed Float that is unboxed into
        // setWindowAlpha on the main thread, and any other what value is ignored.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    setWindowAlpha((Float) msg.obj);
                    break;
            }
        }
    };

    /**
     * Current target alpha shared by dimWindow and onDismiss. Dimming lowers it to about 0.5 and
     * dismissal raises it back to about 1.
     */
    private float windowAlpha = 1f;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A translucent window format goes with the window-alpha fades used by the popups.
        this.getWindow().setFormat(PixelFormat.TRANSLUCENT);
        // Registration here is paired with the unregister in onDestroy, and it is what lets
        // onEvent receive IntHolder posts.
        EventBus.getDefault().register(this);
        LoadingDialogManager.showLoading(this);
        // Read before either load path starts, because every request below sends articleId.
        articleId = getIntent().getStringExtra("article_id");
        // With an empty accountId the article loads directly. Otherwise the preview check runs first
        // and loads only when the server answers 1 or 2.
        if (TextUtils.isEmpty(MyApplication.accountId)) {
            loadData();
        } else {
            checkPreviewAccess();
        }
        // Independent of the article load. loadFavoriteStatus itself does nothing while accountId is
        // empty.
        loadFavoriteStatus();
    }

    /**
     * Looks up every view, wires the click and refresh listeners, and builds the menu, adapters,
     * web view and audio player. All of this must be in place before any network callback writes
     * into these views.
     */
    @Override
    public void initData() {
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        coordinatorLayout = findViewById(R.id.coordinator);
        scrollView = findViewById(R.id.scrollview);
        appBarLayout = findViewById(R.id.appbar_layout);
        backWhiteImage = findViewById(R.id.iv_back_white);
        backBlackImage = findViewById(R.id.iv_back_black);
        moreBlackImage = findViewById(R.id.iv_more_black);
        moreWhiteImage = findViewById(R.id.iv_more_white);
        refreshLayout = findViewById(R.id.refresh_layout);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.mainColor));
        refreshLayout.setOnRefreshListener(this);

        appBarLayout.addOnOffsetChangedListener(this);

        backLayout = findViewById(R.id.fl_back);
        moreLayout = findViewById(R.id.fl_more);
        backLayout.setOnClickListener(this);
        moreLayout.setOnClickListener(this);

        posterLayout = findViewById(R.id.ll_poster);
        posterLayout.setOnClickListener(this);

        dateText = findViewById(R.id.tv_date);
        viewedText = findViewById(R.id.tv_viewed);

        // The popup menu is anchored to the more button and drops below it. The favorite callbacks
        // later replace its items by clearing and inflating a different menu resource.
        moreMenu = new PopupMenu(this, moreLayout, Gravity.BOTTOM);
        // Icons are switched on before the first inflate. Re-inflates only add items to this same
        // Menu object.
        setMenuIconsVisible(moreMenu.getMenu(), true);
        moreMenu.getMenuInflater().inflate(R.menu.menu_article, moreMenu.getMenu());
        moreMenu.setOnMenuItemClickListener(this);

        returnTopButton = findViewById(R.id.fb_return_top);
        returnTopButton.setOnClickListener(this);

        writeLayout = findViewById(R.id.ll_write);

        commentImage = findViewById(R.id.iv_comment);
        appreciateImage = findViewById(R.id.iv_appreciate);
        shareImage = findViewById(R.id.iv_share);

        commentImage.setOnClickListener(this);
        appreciateImage.setOnClickListener(this);
        shareImage.setOnClickListener(this);
        writeLayout.setOnClickListener(this);

        commentRecycler = findViewById(R.id.recycler_comment);
        commentRecycler.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is built on the comments list field, and showArticle clears and refills that
        // list before it notifies the adapter.
        commentAdapter = new ArticleCommentAdapter(this, comments);
        commentRecycler.setAdapter(commentAdapter);

        rewardRecycler = findViewById(R.id.recycler_reward);
        rewardRecycler.setLayoutManager(new FlexboxLayoutManager(this));
        rewardAdapter = new RewardAdapter(this, rewards);
        rewardRecycler.setAdapter(rewardAdapter);

        collapsingLayout = findViewById(R.id.toolbar_layout);

        readerAvatarImage = findViewById(R.id.iv_reader_avater);
        anchorText = findViewById(R.id.tv_anchor);
        readerClassText = findViewById(R.id.tv_reader_class);

        avatarImage = findViewById(R.id.iv_avater);
        priceText = findViewById(R.id.tv_price);
        editorText = findViewById(R.id.tv_editor);
        editorClassText = findViewById(R.id.tv_editor_class);
        editorClassText.setSelected(true);
        coachText = findViewById(R.id.tv_coach);

        webView = findViewById(R.id.web_view);
        // JavaScript must be on for the page scripts and for the bridge registered below.
        webView.getSettings().setJavaScriptEnabled(true);

        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new ArticleWebViewClient(this, webView));
        // Page scripts reach PhotoJsBridge under the name "articleActivity".
        webView.addJavascriptInterface(new PhotoJsBridge(this), "articleActivity");

        // Sends setVideoParams with standardFullScreen set to false through the X5 extension.
        Bundle bundle = new Bundle();
        bundle.putBoolean("standardFullScreen", false);
        IX5WebViewExtension exension = webView.getX5WebViewExtension();
        // The extension can be null, and then the video parameter step is skipped.
        if (exension != null) {
            exension.invokeMiscMethod("setVideoParams", bundle);
        }
        rewardImage = findViewById(R.id.iv_bounty);
        rewardText = findViewById(R.id.tv_reward);
        commentCountText = findViewById(R.id.tv_comment);
        readerLayout = findViewById(R.id.con_reader);
        teacherLayout = findViewById(R.id.ll_teacher);
        coachAvatarImage = findViewById(R.id.iv_coach_avatar);
        coachNameText = findViewById(R.id.tv_coach_name);
        schoolText = findViewById(R.id.tv_school);
        teacherCommentText = findViewById(R.id.tv_teaacher_comment);
        playerControlImage = findViewById(R.id.iv_player_controller);
        playerControlImage.setOnClickListener(this);

        TextView timeText = findViewById(R.id.tv_time);
        SeekBar seekBar = findViewById(R.id.seekbar);
        // The player drives the seek bar and time text itself, and it calls back onFinished when a
        // track ends.
        audioPlayer = new AudioPlayer(seekBar, timeText, this);

        rewardImage.setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_article;
    }

    @Override
    public boolean useToolbar() {
        return false;
    }

    public AppCompatActivity getActivity() {
        return this;
    }

    /**
     * Cross-fades the black and white toolbar icons and the date and view texts while the app bar
     * collapses, and shows the return-to-top button only when collapse is complete.
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

        int toolbarHeight = toolbar.getHeight();

        int appBarHeight = appBarLayout.getHeight();

        // The distance the app bar can scroll before only the toolbar is left. For example, a 600
        // px app bar with a 150 px toolbar gives a range of 450.
        int totalScrollRange = appBarHeight - toolbarHeight;

        int currentScroll = Math.abs(verticalOffset);

        BigDecimal scrolled = new BigDecimal(currentScroll);
        BigDecimal range = new BigDecimal(totalScrollRange);
        // The fraction collapsed, rounded to two decimals. With a range of 450 and an offset of
        // -225 it is 225/450 = 0.50, and at -450 it is 1.00.
        float alpha = scrolled.divide(range, 2, BigDecimal.ROUND_HALF_EVEN).floatValue();

        BigDecimal one = new BigDecimal(1);
        BigDecimal alphaValue = new BigDecimal(alpha);
        // The complementary alpha. At 0.50 collapsed both icon sets sit at 0.5, and when fully
        // expanded the white set is at 1 and the black set at 0.
        float reversedAlpha = one.subtract(alphaValue).floatValue();

        // Black icons appear as the bar collapses, while the white icons and the header texts fade
        // out in step.
        moreBlackImage.setAlpha(alpha);
        backBlackImage.setAlpha(alpha);
        backWhiteImage.setAlpha(reversedAlpha);
        moreWhiteImage.setAlpha(reversedAlpha);
        dateText.setAlpha(reversedAlpha);
        viewedText.setAlpha(reversedAlpha);

        // The offset is 0 when fully expanded and -totalScrollRange when fully collapsed. hide() runs
        // on the button at every position short of full collapse, and show() runs once collapse is
        // complete.
        if (verticalOffset > -1 * totalScrollRange) {
            returnTopButton.hide();
        } else {
            returnTopButton.show();
        }

    }

    /**
     * Chooses pause or start from the current flag, then flips it. A press while playing therefore
     * pauses and leaves isPlaying false.
     */
    public void togglePlayback() {
        if (isPlaying) {
            pausePlayback();
        } else {
            startPlayback();
        }
        isPlaying = !isPlaying;
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            // Jumps the scroll view to the top, smooth-scrolls there as well, then expands the app
            // bar so the header is shown again.
            case R.id.fb_return_top:
                scrollView.scrollTo(0, 0);
                scrollView.smoothScrollTo(0, 0);
                appBarLayout.setExpanded(true, true);
                break;

            case R.id.fl_back:
                // Sets the favorite result before finishing, so the caller gets it just as it does
                // through onBackPressed.
                setCollectResult();
                finish();
                break;
            case R.id.fl_more:
                moreMenu.show();
                break;

            case R.id.iv_player_controller:
                // audioUrl is set only by showArticle, so before a successful load this shows a
                // toast instead of playing.
                if (!TextUtils.isEmpty(audioUrl)) {
                    togglePlayback();
                } else {
                    MessageUtils.showToast(this, "找不到音乐，请刷新页面后重试");
                }
                break;

            case R.id.iv_appreciate:
                // AppUtils.checkLogin decides whether the like goes ahead. likeArticle then guards
                // against an unloaded article and against a repeat like.
                if (AppUtils.checkLogin(this)) {
                    likeArticle();
                }
                break;
            case R.id.iv_bounty:
                if (AppUtils.checkLogin(this)) {
                    // The reward popup opens only when WxPayHelper reports the payment app
                    // installed, because submitReward hands the order to WxPayHelper.pay.
                    if (WxPayHelper.getApi().isWXAppInstalled()) {
                        showRewardPopup();
                    } else {
                        MessageUtils.showToast(this, "您尚未安装微信，打赏功能需要微信支付功能。");
                    }
                }
                break;
            case R.id.iv_comment:
            // The comment icon and the write bar both open the comment editor, passing the article
            // id and title.
            case R.id.ll_write:
                if (AppUtils.checkLogin(getActivity())) {
                    Intent intent = new Intent(this, EditCommentActivity.class);
                    intent.putExtra("article_id", articleId);
                    intent.putExtra("title", articleTitle);
                    startActivity(intent);
                }
                break;
            case R.id.iv_share:
                // articleTitle is set in showArticle, so sharing stays inert until an article has
                // loaded.
                if (articleTitle != null && !TextUtils.isEmpty(articleTitle)) {
                    shareArticle();
                }
                break;

            case R.id.ll_poster:
                // authorInfo is filled in by showArticle. Without it the poster cannot be built,
                // so a toast is shown instead.
                if (authorInfo == null) {
                    MessageUtils.showToast(getActivity(), "获取信息失败，请尝试刷新");
                } else {
                    PosterWindow poster =
                            new PosterWindow(this, articleId, authorInfo, articleTitle);
                    poster.showAtLocation((View) findViewById(android.R.id.content), Gravity.TOP, 0, 0);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Shows the gift popup at the bottom of the content view and dims the window behind it. The
     * activity is its dismiss listener, so closing the popup runs onDismiss and fades the window
     * back.
     */
    private void showRewardPopup() {
        // The popup and its price callback are created once. Later taps reuse the same window.
        if (rewardPopup == null) {
            rewardPopup = new GiftWindow(this);
            rewardPopup.setOnDismissListener(this);
            rewardPopup.setListener(new GiftWindow.PriceCallback() {
                @Override
                public void onGiftAmountSelected(int price) {
                    submitReward(price);
                    rewardPopup.dismiss();
                }
            });
        }
        // The fade thread starts before the popup is shown, so the dimming animates while the
        // popup appears.
        dimWindow();
        rewardPopup.showAtLocation((View) findViewById(android.R.id.content), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Switches the icon to pause, then either resumes the loaded track or, on the first press
     * since a track last finished, loads audioUrl and records the play event.
     */
    public void startPlayback() {
        playerControlImage.setImageResource(R.mipmap.icon_pause);
        // onFinished sets audioStarted back to false, so the press after a track ends loads it
        // again instead of resuming.
        if (audioStarted) {
            audioPlayer.play();
        } else {
            audioStarted = true;
            Analytics.sendEvent("articleDetailPlayVideo", "文章详情页面");
            audioPlayer.load(audioUrl);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.sendPageView("文章详情页面");
    }

    /**
     * Shows the play icon and pauses the player. togglePlayback updates isPlaying after this
     * returns.
     */
    public void pausePlayback() {
        playerControlImage.setImageResource(R.mipmap.icon_play);
        audioPlayer.pause();
    }

    /**
     * Favorite toggling needs a login and picks add or remove from the cached isFavorite.
     * Reporting sends an analytics event and shows a snackbar.
     */
    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {

        switch (menuItem.getItemId()) {

            case R.id.menu_favorite:
                if (AppUtils.checkLogin(this)) {
                    if (isFavorite) {
                        removeFavorite();
                    } else {
                        addFavorite();
                    }
                }
                break;

            case R.id.menu_report:
                Analytics.sendEvent("articleDetailReport", "文章详情页面");
                MessageUtils.showSnackbar(coordinatorLayout, "举报成功");
                break;

            default:
                break;
        }
        // Returns false for every item, including the two it handles.
        return false;
    }

    // Makes the popup menu show its item icons through a hidden method
    private void setMenuIconsVisible(Menu menu, boolean visible) {
        // The class name and the method are looked up at runtime. Any failure is printed and the
        // menu keeps its default icon handling.
        try {
            @SuppressLint("PrivateApi") Method m = Class.forName("android.support.v7.view.menu.MenuBuilder")
                    .getDeclaredMethod("setOptionalIconsVisible", boolean.class);
            m.setAccessible(true);
            m.invoke(menu, visible);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests a payment order for the chosen gift amount and, when the result is 1, passes the
     * order to WxPayHelper.pay. A null body, another result or a network failure shows a toast,
     * together with the server message when one is given.
     */
    public void submitReward(int price) {
        articleApi.submitReward(price, articleId, articleTitle, new Callback<UnifiedOrder.UnifiedResponse>() {
            @Override
            public void onResponse(Call<UnifiedOrder.UnifiedResponse> call, Response<UnifiedOrder.UnifiedResponse> response) {
                UnifiedOrder.UnifiedResponse orderinfo = response.body();
                if (orderinfo == null) {
                    Log.i(TAG, "onResponse: 返回数据为空");
                    MessageUtils.showToast(getActivity(), "打赏失败：返回数据为空");
                } else {
                    // Result 1 is the success code here, as in every other callback in this class.
                    if (orderinfo.getResult() == 1) {
                        WxPayHelper.pay(orderinfo);
                    } else {
                        Log.i(TAG, "onResponse: " + orderinfo.getMsg());
                        MessageUtils.showToast(getActivity(), "打赏失败：" + orderinfo.getMsg());
                    }
                }
            }

            @Override
            public void onFailure(Call<UnifiedOrder.UnifiedResponse> call, Throwable t) {
                Log.e(TAG, "onFailure: ", t);
                MessageUtils.showToast(getActivity(), "打赏失败：网络连接失败");
            }
        });
    }

    /**
     * Passes the HTML through ArticleActions.fitImages before it goes into the web view.
     */
    public String processContent(String content) {
        return articleApi.fitImages(content);
    }

    /**
     * Fetches the article detail and hands a result-1 body to showArticle, which dismisses the
     * loading dialog itself. The null-body, error and failure paths dismiss it here and stop the
     * refresh spinner.
     */
    public void loadArticle() {
        articleApi.loadArticle(articleId, new Callback<ArticleDetialBean.ArticleResponse>() {
            @Override
            public void onResponse(Call<ArticleDetialBean.ArticleResponse> call,
                                   Response<ArticleDetialBean.ArticleResponse> response) {
                ArticleDetialBean.ArticleResponse articleResponse = response.body();
                // A null body means nothing could be parsed, so the loading dialog, spinner and
                // toast are handled here and no view is touched.
                if (articleResponse == null) {
                    LoadingDialogManager.dismissLoading();
                    Log.i(TAG, "onResponse: 返回数据为空");
                    refreshLayout.setRefreshing(false);
                    MessageUtils.showToast(getActivity(), "返回数据为空");
                } else if (articleResponse.getResult() == 1) {
                    showArticle(articleResponse.getData());
                } else {
                    LoadingDialogManager.dismissLoading();
                    MessageUtils.showToast(getActivity(), articleResponse.getMsg());
                }
                // Stops the pull-to-refresh spinner after any response, whichever branch ran.
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(Call<ArticleDetialBean.ArticleResponse> call, Throwable t) {
                LoadingDialogManager.dismissLoading();
                Log.e(TAG, "onFailure: ", t);
                refreshLayout.setRefreshing(false);
                MessageUtils.showToast(getActivity(), "网络连接失败");
            }
        });
    }

    /**
     * Writes a loaded article into every section and stores the values that later actions depend
     * on: title, icon, author, audio URL and like points. It also starts the reader and teacher
     * requests when their ids are present.
     */
    public void showArticle(final ArticleDetialBean.ArticleResponse.DataBean data) {
        articleTitle = data.getTitle();
        articleIcon = data.getIcon();
        collapsingLayout.setTitle(articleTitle);

        // The server time is converted from seconds to milliseconds before it is formatted as a
        // year-month-day date.
        dateText.setText(DateUtils.formatDate(DateUtils.secondsToMillis(data.getTime()), "yyyy-MM-dd"));
        // The view count shown is the length of the page-views list, not a separate counter.
        viewedText.setText("浏览：" + data.getPageviews().size());
        authorInfo = data.getAuthor_info();

        Glide.with(this)
                .load(authorInfo.getAvatar())
                .apply(GlideOptions.avatarOptions(this))
                .into(avatarImage);
        editorText.setText(authorInfo.getName());
        // When the class field is empty or equals the literal in this check, only the school is
        // shown; otherwise the school and class are joined with no separator.
        if (TextUtils.isEmpty(authorInfo.getPclass()) || authorInfo.getPclass().equals("无")) {
            editorClassText.setText(authorInfo.getSchool());
        } else {
            editorClassText.setText(authorInfo.getSchool() + authorInfo.getPclass());
        }
        coachText.setText(TextUtils.isEmpty(authorInfo.getTeacher()) ? "（暂无）" : authorInfo.getTeacher());
        // The HTML is loaded with no base URL as UTF-8 text/html, after processContent has run
        // over it.
        String content = processContent(data.getArticle_content());
        // A null base URL means relative links in the content have no base to resolve against.
        webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);

        // Only comments with state 0 are kept, and the list is cleared first so a refresh does not
        // append duplicates.
        comments.clear();
        for (ArticleDetialBean.ArticleResponse.DataBean.CommentBean commentBean :
                data.getComment()) {
            if (commentBean.getState() == 0) {
                comments.add(commentBean);
            }
        }
        // Sorts newest first. For times 100 and 200, compare(100, 200) gives 200 - 100 = 100,
        // which is positive, so the comment with time 200 comes first.
        Collections.sort(comments, new Comparator<ArticleDetialBean.ArticleResponse.DataBean.CommentBean>() {
            @Override
            public int compare(ArticleDetialBean.ArticleResponse.DataBean.CommentBean o1, ArticleDetialBean.ArticleResponse.DataBean.CommentBean o2) {
                return compareCommentsByTime(o1, o2);
            }

            public int compareCommentsByTime(ArticleDetialBean.ArticleResponse.DataBean.CommentBean o1, ArticleDetialBean.ArticleResponse.DataBean.CommentBean o2) {
                return (int) (o2.getTime() - o1.getTime());
            }
        });
        commentCountText.setText(comments.size() + "人评论");
        commentAdapter.notifyDataSetChanged();
        // A count badge goes on the comment icon only when at least one comment was kept.
        if (comments.size() != 0) {
            new QBadgeView(this)
                    .bindTarget(commentImage)
                    .setGravityOffset(4.0F, true)
                    .setBadgeGravity(Gravity.TOP | Gravity.END)
                    .setBadgeNumber(comments.size());
        }

        // An empty reader id hides the reader card. Otherwise the card is filled by
        // loadReaderInfo.
        if (TextUtils.isEmpty(data.getR_id())) {
            readerLayout.setVisibility(View.GONE);
        } else {
            loadReaderInfo(data.getR_id());
        }
        if (TextUtils.isEmpty(data.getT_id())) {
            teacherLayout.setVisibility(View.GONE);
        } else {
            loadTeacherComment(data.getT_id());
        }
        teacherCommentText.setText(data.getTeacher_comment());

        // Prefers the edited audio and falls back to the original. The player receives this URL
        // only on the next first play.
        if (TextUtils.isEmpty(data.getEdit_audio_url())) {
            audioUrl = data.getOrgin_audio_url();
        } else {
            audioUrl = data.getEdit_audio_url();
        }

        // Stored for likeArticle, which sends the list and shows its size plus one after a like.
        // The badge is created here only when the list is not empty.
        likePoints = data.getLikepoint();
        if (likePoints.size() != 0) {
            badgeView = new QBadgeView(this)
                    .bindTarget(appreciateImage)
                    .setGravityOffset(4.0F, true)
                    .setBadgeGravity(Gravity.TOP | Gravity.END)
                    .setBadgeNumber(likePoints.size());
        }

        // Category "5" gets the first of the two reward captions, and every other category gets
        // the second.
        if (data.getCategory().equals("5")) {
            priceText.setText("老师的教诲似春雨滋润心田");
        } else {
            priceText.setText("您的关爱是动力伴我成长");
        }

        // The loading dialog shown in onCreate is dismissed here on the success path, after the
        // views are filled.
        LoadingDialogManager.dismissLoading();
    }

    /**
     * Fills the reader card with the avatar, class and name. The avatar is center-cropped and then
     * given corners rounded with radius 20. A missing class shows the placeholder text, and other
     * outcomes are only logged.
     */
    public void loadReaderInfo(String rid) {
        articleApi.loadReaderInfo(rid, new Callback<ReaderInfoBean.ReaderInfoResponse>() {
            @Override
            public void onResponse(Call<ReaderInfoBean.ReaderInfoResponse> call,
                                   Response<ReaderInfoBean.ReaderInfoResponse> response) {
                ReaderInfoBean.ReaderInfoResponse readerInfoResponse = response.body();
                if (readerInfoResponse == null) {
                    Log.i(TAG, "onResponse: 返回数据为空");
                } else if (readerInfoResponse.getResult() == 1) {
                    ReaderInfoBean.ReaderInfoResponse.DataBean.ReaderInfo readerInfo = readerInfoResponse.getData().getReader_info();
                    Glide.with(getActivity())
                            .load(readerInfo.getAvatar())
                            .apply(GlideOptions.defaultIconOptions()
                                    .transform(
                                            new MultiTransformation<>(
                                                    new com.bumptech.glide.load.resource.bitmap.CenterCrop(),
                                                    new jp.wasabeef.glide.transformations.RoundedCornersTransformation(20, 0))
                                    )
                            )
                            .into(readerAvatarImage);
                    readerClassText.setText(TextUtils.isEmpty(readerInfo.getClazz()) ? "（暂无）" : readerInfo.getClazz());
                    anchorText.setText("主播：" + readerInfo.getName());
                } else {
                    Log.i(TAG, "onResponse: " + readerInfoResponse.getMsg());
                }
            }

            @Override
            public void onFailure(Call<ReaderInfoBean.ReaderInfoResponse> call, Throwable t) {
                Log.e(TAG, "onFailure: ", t);
            }
        });
    }

    /**
     * Fills the teacher card with the avatar, school and name, and makes the card visible when the
     * result is 1. A null body, any other result or a failure is only logged.
     */
    public void loadTeacherComment(String tid) {
        articleApi.loadTeacherComment(tid, new Callback<TeacherCommentBean.TeacherCommentResponse>() {
            @Override
            public void onResponse(Call<TeacherCommentBean.TeacherCommentResponse> call,
                                   Response<TeacherCommentBean.TeacherCommentResponse> response) {
                TeacherCommentBean.TeacherCommentResponse teacherCommentResponse = response.body();
                if (teacherCommentResponse == null) {
                    Log.i(TAG, "onResponse: 返回数据为空");
                } else if (teacherCommentResponse.getResult() == 1) {
                    // The card is set visible before its fields are filled, in the success branch
                    // only.
                    teacherLayout.setVisibility(View.VISIBLE);
                    TeacherCommentBean.TeacherCommentResponse.DataBean.TeacherInfoBean data = teacherCommentResponse.getData().getTeacher_info();
                    Glide.with(getActivity())
                            .load(data.getAvatar())
                            .apply(GlideOptions.avatarOptions(getActivity()))
                            .into(coachAvatarImage);
                    schoolText.setText(data.getSchool());
                    coachNameText.setText("点评老师 | " + data.getName());
                } else {
                    Log.i(TAG, "onResponse: " + teacherCommentResponse.getMsg());
                }
            }

            @Override
            public void onFailure(Call<TeacherCommentBean.TeacherCommentResponse> call, Throwable t) {
                Log.e(TAG, "onFailure: ", t);
            }
        });
    }

    /**
     * Replaces the reward list with the server data and updates the count text. It runs with every
     * load and again on event 63.
     */
    public void loadRewardList() {
        articleApi.loadOrderInfo(articleId, new Callback<OrderinfoBean.OrderinfoResponse>() {
            @Override
            public void onResponse(Call<OrderinfoBean.OrderinfoResponse> call,
                                   Response<OrderinfoBean.OrderinfoResponse> response) {
                OrderinfoBean.OrderinfoResponse orderinfoResponse = response.body();
                if (orderinfoResponse == null) {
                    Log.i(TAG, "onResponse: 返回数据为空");
                } else if (orderinfoResponse.getResult() == 1) {
                    // The same list object that was passed to the adapter is cleared and refilled
                    // before the adapter is notified.
                    rewards.clear();
                    rewards.addAll(orderinfoResponse.getData());
                    rewardText.setText(orderinfoResponse.getData().size() + "人打赏");
                    rewardAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call<OrderinfoBean.OrderinfoResponse> call, Throwable t) {
                Log.e(TAG, "onFailure: ", t);
            }
        });
    }

    /**
     * Applies one alpha step to the window attributes and sets the dim-behind flag. The handler
     * calls it on the main thread for each step a fade thread posts.
     */
    public void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = alpha;
        getWindow().setAttributes(lp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    /**
     * Runs only for logged-in users. Results 1 and 2 both continue to loadData. A null body, any
     * other result or a failure dismisses the loading dialog, stops the spinner and shows a toast.
     */
    public void checkPreviewAccess() {
        articleApi.loadPreview(articleId, new Callback<PreviewBean.PreviewResponse>() {
            @Override
            public void onResponse(Call<PreviewBean.PreviewResponse> call,
                                   Response<PreviewBean.PreviewResponse> response) {

                PreviewBean.PreviewResponse previewResponse = response.body();
                if (previewResponse == null) {
                    Log.i(TAG, "onResponse: 返回数据为空");
                    LoadingDialogManager.dismissLoading();
                    refreshLayout.setRefreshing(false);
                    MessageUtils.showToast(getActivity(), "网络连接失败");
                } else if (previewResponse.getResult() == 1 || previewResponse.getResult() == 2) {
                    loadData();
                } else {
                    LoadingDialogManager.dismissLoading();
                    refreshLayout.setRefreshing(false);
                    MessageUtils.showToast(getActivity(), "网络连接失败");
                }
            }

            @Override
            public void onFailure(Call<PreviewBean.PreviewResponse> call, Throwable t) {
                Log.e(TAG, "onFailure: ", t);
                LoadingDialogManager.dismissLoading();
                refreshLayout.setRefreshing(false);
                MessageUtils.showToast(getActivity(), "网络连接失败");
            }
        });
    }

    /**
     * Starts the article and reward requests together. They complete independently and in any
     * order.
     */
    private void loadData() {
        loadArticle();
        loadRewardList();
    }

    /**
     * On result 1 the menu is rebuilt from menu_article2, isFavorite becomes true and the collect
     * event is sent. Any other outcome shows a toast and leaves the state unchanged.
     */
    public void addFavorite() {
        articleApi.addFavorite(articleId, new Callback<UpdateFavoriteBean.UpdateFavoriteResponse>() {
            @Override
            public void onResponse(Call<UpdateFavoriteBean.UpdateFavoriteResponse> call,
                                   Response<UpdateFavoriteBean.UpdateFavoriteResponse> response) {
                UpdateFavoriteBean.UpdateFavoriteResponse addFavoriteResponse = response.body();
                if (addFavoriteResponse == null) {
                    MessageUtils.showToast(getActivity(), "收藏失败");
                } else if (addFavoriteResponse.getResult() == 1) {
                    // The menu is cleared before inflating, otherwise the new items would be added
                    // after the old ones.
                    moreMenu.getMenu().clear();
                    moreMenu.getMenuInflater().inflate(R.menu.menu_article2, moreMenu.getMenu());
                    MessageUtils.showToast(getActivity(), "收藏成功");
                    isFavorite = true;
                    Analytics.sendEvent("aricleDetailCollect", "文章详情页面");
                } else {
                    MessageUtils.showToast(getActivity(), "收藏失败");
                }
            }

            @Override
            public void onFailure(Call<UpdateFavoriteBean.UpdateFavoriteResponse> call, Throwable t) {
                Log.e(TAG, "onFailure: ", t);
                MessageUtils.showToast(getActivity(), "收藏失败：网络异常");
            }
        });
    }

    /**
     * On result 1 the menu is rebuilt from menu_article and isFavorite becomes false. Failures
     * show a toast and leave the state unchanged.
     */
    public void removeFavorite() {
        articleApi.removeFavorite(articleId, new Callback<UpdateFavoriteBean.UpdateFavoriteResponse>() {
            @Override
            public void onResponse(Call<UpdateFavoriteBean.UpdateFavoriteResponse> call,
                                   Response<UpdateFavoriteBean.UpdateFavoriteResponse> response) {
                UpdateFavoriteBean.UpdateFavoriteResponse removeFavoriteResponse = response.body();
                if (removeFavoriteResponse == null) {
                    MessageUtils.showToast(getActivity(), "取消收藏失败");
                } else if (removeFavoriteResponse.getResult() == 1) {
                    Analytics.sendEvent("articleDetailCancelCollect", "文章详情页面");
                    moreMenu.getMenu().clear();
                    moreMenu.getMenuInflater().inflate(R.menu.menu_article, moreMenu.getMenu());
                    MessageUtils.showToast(getActivity(), "已取消收藏");
                    isFavorite = false;
                } else {
                    MessageUtils.showToast(getActivity(), "取消收藏失败");
                }
            }

            @Override
            public void onFailure(Call<UpdateFavoriteBean.UpdateFavoriteResponse> call, Throwable t) {
                Log.e(TAG, "onFailure: ", t);
                MessageUtils.showToast(getActivity(), "取消收藏失败：网络异常");
            }
        });
    }

    /**
     * Syncs the menu and isFavorite with the server for logged-in users only. State 0 selects
     * menu_article, state 1 selects menu_article2, and any other state only logs the message.
     */
    public void loadFavoriteStatus() {
        if (!TextUtils.isEmpty(MyApplication.accountId)) {
            articleApi.loadFavoriteStatus(articleId, new Callback<FavoriteStatusBean.FavoriteStatusResponse>() {
                @Override
                public void onResponse(Call<FavoriteStatusBean.FavoriteStatusResponse> call,
                                       Response<FavoriteStatusBean.FavoriteStatusResponse> response) {
                    FavoriteStatusBean.FavoriteStatusResponse favoriteStatusResponse = response.body();
                    if (favoriteStatusResponse == null) {
                        Log.i(TAG, "onResponse: 返回数据为空");
                        MessageUtils.showToast(getActivity(), "收藏失败");
                    } else {
                        // The field read here is the favorite state, not the result code the other
                        // callbacks check.
                        switch (favoriteStatusResponse.getState()) {
                            case 0:
                                moreMenu.getMenu().clear();
                                moreMenu.getMenuInflater().inflate(R.menu.menu_article, moreMenu.getMenu());
                                isFavorite = false;
                                break;

                            case 1:
                                moreMenu.getMenu().clear();
                                moreMenu.getMenuInflater().inflate(R.menu.menu_article2, moreMenu.getMenu());
                                isFavorite = true;
                                break;
                            default:
                                Log.i(TAG, "onResponse: " + favoriteStatusResponse.getMsg());
                        }
                    }
                }

                @Override
                public void onFailure(Call<FavoriteStatusBean.FavoriteStatusResponse> call, Throwable t) {
                    Log.e(TAG, "onFailure: ", t);
                    MessageUtils.showToast(getActivity(), "收藏失败");
                }
            });
        }
    }

    /**
     * Stops audio, unregisters from EventBus to match onCreate, and tears down the web view, then
     * nulls the field.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy and relies on the player built in initData.
        audioPlayer.stop();
        EventBus.getDefault().unregister(this);
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
    }

    /**
     * Returns the favorite state under "isCollected" with result code 102 to whichever activity
     * started this one.
     */
    private void setCollectResult() {
        Intent data = new Intent();
        data.putExtra("isCollected", isFavorite);
        // Called from both back paths before finishing, so the caller gets the latest isFavorite
        // whichever way the user leaves.
        setResult(102, data);
    }

    /**
     * A back press closes the reward popup first, then the share popup, and only when neither is
     * showing does it set the result and leave.
     */
    @Override
    public void onBackPressed() {
        // rewardPopup is null until the first reward tap, hence the null check.
        if (rewardPopup != null && rewardPopup.isShowing()) {
            rewardPopup.dismiss();
        } else if (SharePopup.isShowing()) {
            SharePopup.dismissPopup();
        } else {
            setCollectResult();
            super.onBackPressed();
        }
    }

    /**
     * Dims the window and opens the share popup with the title, id, icon and a caption built from
     * the author's name, school and class. authorInfo and articleTitle come from showArticle.
     */
    public void shareArticle() {
        dimWindow();
        // The activity is passed as the last argument, as it is to the gift popup as dismiss
        // listener, and the callback reports each completed share through
        // ArticleActions.shareArticle.
        SharePopup.show(getWindow().getDecorView(), this, articleTitle, articleId,
                authorInfo.getName() + "-" + authorInfo.getSchool() + authorInfo.getPclass() + "——来自示例应用",
                articleIcon, new SharePopup.ShareCallback() {
                    @Override
                    public void onShared(ShareMsgBean shareMsg) {
                        articleApi.shareArticle(articleId, shareMsg);
                    }
                }, this);
    }

    /**
     * Receives IntHolder posts through the registration made in onCreate.
     */
    @Subscribe
    public void onEvent(IntHolder event) {
        // Value 60 reloads both the article and the rewards, value 63 reloads only the rewards,
        // and any other value is ignored.
        switch (event.getValue()) {
            case 60:
                loadData();
                break;

            case 63:
                loadRewardList();
                break;

            default:
                break;
        }
    }

    /**
     * Called by AudioPlayer when a track ends. It resets both flags and the icon, so the next
     * press starts with a fresh load.
     */
    @Override
    public void onFinished() {
        audioStarted = false;
        isPlaying = false;
        playerControlImage.setImageResource(R.mipmap.icon_play);
    }

    /**
     * Sends a like with the current like points. On result 1 it marks the article liked, shows the
     * praise window and raises the badge count. A toast is shown when the article is not loaded
     * yet or the request fails, and a snackbar when the user has already liked it.
     */
    public void likeArticle() {
        // likePoints is null until showArticle has run, so a like before the first load is
        // refused.
        if (likePoints == null) {
            MessageUtils.showToast(this, "操作失败，刷新后重试");
        } else if (isLiked) {
            MessageUtils.showSnackbarAction(this, "您已点过赞了", "知道了");
        } else {
            articleApi.likeArticle(this, articleId, likePoints,
                    new Callback<LikepointBean.LikepointResponse>() {
                        @Override
                        public void onResponse(Call<LikepointBean.LikepointResponse> call,
                                               Response<LikepointBean.LikepointResponse> response) {
                            LikepointBean.LikepointResponse likeResponse = response.body();
                            if (likeResponse == null) {
                                MessageUtils.showToast(getActivity(), "操作失败");
                            } else if (likeResponse.getResult() == 1) {
                                // Set before the praise window and badge, so any later tap is
                                // caught by the isLiked branch.
                                isLiked = true;
                                Analytics.sendEvent("articleDetailLike", "文章详情页面");
                                PraiseWindow praiseWindow = new PraiseWindow(getActivity());

                                praiseWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                                // showArticle creates the badge only when likes already exist, so
                                // the first like on an article with none creates it here.
                                if (badgeView == null) {
                                    badgeView = new QBadgeView(getActivity())
                                            .bindTarget(appreciateImage)
                                            .setGravityOffset(4.0F, true)
                                            .setBadgeGravity(Gravity.TOP | Gravity.END);
                                }
                                // The list is not changed, so the count is its size plus one. With
                                // 3 like points the badge shows 4.
                                badgeView.setBadgeNumber(likePoints.size() + 1);
                            } else {
                                MessageUtils.showToast(getActivity(), likeResponse.getMsg());
                            }
                        }

                        @Override
                        public void onFailure(Call<LikepointBean.LikepointResponse> call, Throwable t) {
                            Log.e(TAG, "onFailure: ", t);
                            MessageUtils.showToast(getActivity(), "操作失败");
                        }
                    }
            );
        }
    }

    /**
     * Steps windowAlpha down by 0.01 every 4 ms on a new thread while it is above 0.5. Starting
     * from 1 that is about 50 steps, or about 200 ms, and each step is posted to the handler.
     */
    private void dimWindow() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The loop stops once the alpha reaches about 0.5, which leaves the page half
                // visible behind the popup.
                while (windowAlpha > 0.5) {
                    try {
                        Thread.sleep(4);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    Message msg = handler.obtainMessage();
                    msg.what = 1;
                    // The value is changed on this thread and sent in the message, so the handler
                    // applies the value that was posted rather than rereading the field.
                    windowAlpha -= 0.01f;
                    msg.obj = windowAlpha;
                    handler.sendMessage(msg);
                }
            }
        }).start();
    }

    /**
     * A pull-to-refresh runs the full load without the preview check used on create.
     */
    @Override
    public void onRefresh() {
        loadData();
    }

    /**
     * Fades the window back up by 0.01 every 4 ms until windowAlpha reaches 1, posting each step
     * to the handler. This reverses the dimming done in dimWindow.
     */
    @Override
    public void onDismiss() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                // From about 0.5 this also takes about 50 steps, so the fade in roughly mirrors
                // the fade out.
                while (windowAlpha < 1f) {
                    try {
                        Thread.sleep(4);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    Log.d("HeadPortrait", "alpha:" + windowAlpha);
                    Message msg = handler.obtainMessage();
                    msg.what = 1;
                    windowAlpha += 0.01f;
                    msg.obj = windowAlpha;
                    handler.sendMessage(msg);
                }

            }
        }).start();
    }

}
