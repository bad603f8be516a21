/*
 * Drives the home tab, the article screen, comments, tips, sharing, the poster, the city picker
 * and search through Robolectric. Each test opens real activities against a backend started fresh
 * in setUp, then checks both the views and the rows or request log the backend kept. Every
 * activity goes through open(), which records its controller for tearDown and waits on the backend
 * with TestSupport.idle before any view is read. setUp and tearDown reset the process-wide
 * account, city, switcher, cached helpers, pay code and system properties, so tests don't leak
 * login or context into each other.
 */
package brinevik.com.chinaculture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import brinevik.com.chinaculture.app.MyApplication;
import brinevik.com.chinaculture.app.ui.LoginActivity;
import brinevik.com.chinaculture.app.model.LoadingDialogManager;
import brinevik.com.chinaculture.app.ui.MainActivity;
import brinevik.com.chinaculture.app.ui.WebActivity;
import brinevik.com.chinaculture.backend.Backend;
import brinevik.com.chinaculture.part.home.ui.activity.ArticleActivity;
import brinevik.com.chinaculture.part.home.ui.activity.EditCommentActivity;
import brinevik.com.chinaculture.part.home.ui.activity.HomeGuideListActivity;
import brinevik.com.chinaculture.part.home.ui.activity.LocationCityActivity;
import brinevik.com.chinaculture.part.home.ui.activity.SearchActivity;
import brinevik.com.chinaculture.part.home.ui.activity.SearchResultActivity;
import brinevik.com.chinaculture.part.home.wiget.GiftDialog;
import brinevik.com.chinaculture.util.FragmentSwitcher;
import brinevik.com.chinaculture.wxapi.WXPayEntryActivity;

/** The home tab and articles (part/home): one test per job J1-J19, then the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Registered with ShadowMediaPlayer in j7 as a 60000 ms clip, so the player there has a known
     * duration.
     */
    private static final String AUDIO = "http://media.example/audio/101.mp3";
    /**
     * A new backend for every test; tests read its tables and its request log, and tearDown shuts
     * it down.
     */
    private Backend backend;
    /**
     * Controllers of every activity opened through open(), in opening order, so tearDown can close
     * each one.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Started before any activity opens, so the first requests an activity makes already have
        // somewhere to go.
        backend = TestSupport.startBackend();
        // Tests run logged out unless they call TestSupport.login; j6's anonymous case and j8's
        // redirect to login depend on this.
        MyApplication.accountId = "";
        // The home feed, the column lists and the city picker's header all start from this city;
        // j15 expects the header to show it.
        MyApplication.setCity("金华市");
        // Cleared per test; j1's offline test also clears it again before opening a second
        // MainActivity in the same test.
        FragmentSwitcher.reset();
        // helpers the app keeps for the life of its process, bound to an earlier test's context
        TestSupport.forget(brinevik.com.chinaculture.util.WxPayHelper.class, "api");
        TestSupport.forget(brinevik.com.chinaculture.app.base.CacheManager.class, "instance");
    }

    @After
    public void tearDown() throws Exception {
        // Activities that finished during a test, such as the comment editor or the picker, may
        // throw on these lifecycle calls.
        for (ActivityController<?> c : opened) {
            try {
                // A throw from one controller must not stop the rest from closing or skip the
                // backend shutdown below.
                c.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished
            }
        }
        // j12's paid test sets 0 so payment succeeds; the other tip tests rely on -1 to leave the
        // order unpaid.
        WXAPIFactory.setPayErrCode(-1);
        // Set by j16 as the located city; wechat.installed is cleared in its own test's finally
        // block instead.
        System.clearProperty("location.city");
        // Shut down only after every activity has been destroyed.
        backend.shutdown();
    }

    // ---- J1-J5: home feed, banner, notice, columns ----

    @Test
    public void j1_homeFeedShowsHotArticlesOfTheCityByMarkAndCachesThem() {
        MainActivity main = open(MainActivity.class, null);
        RecyclerView list = main.findViewById(R.id.recycler_view);
        // Three hot articles belong to the set city; the fourth belongs to another city and is
        // left out.
        assertEquals(3, list.getAdapter().getItemCount());
        View first = item(list, 0);
        assertEquals("静夜思里的月亮", text(first, R.id.tv_title));
        // The status line joins read, tip and like counts with " · ", here 0, 1 and 1.
        assertEquals("阅读0 · 赞赏1 · 喜欢1", text(first, R.id.tv_status));
        assertEquals(View.VISIBLE, first.findViewById(R.id.iv_rank).getVisibility());
        assertFalse(shows(list, "西湖边的越剧")); // another city's article

        // pull up at the end: page 2 is empty, the list stays
        main.<android.support.v4.widget.NestedScrollView>findViewById(R.id.scroll_view).scrollTo(0, 100000);
        TestSupport.pull(main.findViewById(R.id.refresh_layout), -300, backend);
        // Two POSTs to hotarticles_ex: one when the tab opened and one for page 2.
        assertEquals(2, count("hotarticles_ex"));
        // Page 2 came back empty, so the three rows already shown stay unchanged.
        assertEquals(3, list.getAdapter().getItemCount());

        // Row 1 is article 102, so the mark order puts 102 second.
        item(list, 1).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ArticleActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("102", next.getStringExtra("article_id"));
    }

    @Test
    public void j1_withoutNetworkTheLastListIsShownFromTheCache() throws Exception {
        // The first open fills the cache while the backend is still up.
        open(MainActivity.class, null);
        // With the backend down, the second MainActivity's requests fail.
        backend.shutdown();
        FragmentSwitcher.reset();
        MainActivity offline = open(MainActivity.class, null);
        RecyclerView list = offline.findViewById(R.id.recycler_view);
        // The list still has three rows, read back from the cache, while the failed request raises
        // the network toast checked below.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("静夜思里的月亮", text(item(list, 0), R.id.tv_title));
        assertEquals("网络连接失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void j2_tappingABannerOpensItsPage() {
        MainActivity main = open(MainActivity.class, null);
        ViewGroup banner = main.findViewById(R.id.view_pager);
        // The banner view is a wrapper; its first child is the ViewPager the test pages through.
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) banner.getChildAt(0);
        // Three banners are seeded, one switched off, so the pager holds 2.
        assertEquals(2, pager.getAdapter().getCount()); // the switched-off banner is not shown
        pager.getChildAt(0).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://app.example/activity/1", next.getStringExtra("url"));
        assertEquals("端午诗会", next.getStringExtra("title"));
    }

    @Test
    public void j3_theNoticeScrollsItsContentAndHidesWhenThereIsNone() {
        MainActivity main = open(MainActivity.class, null);
        TextView news = main.findViewById(R.id.tv_news);
        assertEquals(View.VISIBLE, news.getVisibility());
        assertEquals("暑期征文活动开始啦，欢迎投稿！", news.getText().toString());

        // Emptying the table and then pulling down (dy 300) refreshes; with no announcement the
        // notice view goes GONE.
        backend.table("announcements").clear();
        TestSupport.pull(main.findViewById(R.id.refresh_layout), 300, backend);
        assertEquals(View.GONE, news.getVisibility());
    }

    @Test
    public void j4_tappingAColumnOpensItsArticleList() {
        MainActivity main = open(MainActivity.class, null);
        RecyclerView grid = main.findViewById(R.id.grid_layout);
        // Five columns; cell 1 carries label "2", which is passed as a string extra together with
        // the title.
        assertEquals(5, grid.getAdapter().getItemCount());
        View cell = item(grid, 1);
        assertEquals("书法", text(cell, R.id.tv_guide));
        cell.performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(HomeGuideListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("label"));
        assertEquals("书法", next.getStringExtra("title"));
    }

    @Test
    public void j5_aColumnListsItsArticlesAndOpensOne() {
        HomeGuideListActivity a = open(HomeGuideListActivity.class,
                new Intent().putExtra("label", "1").putExtra("title", "诗词"));
        // The page title comes from the title extra, not from the backend.
        assertEquals("诗词", text(a.getWindow().getDecorView(), R.id.tv_title));
        RecyclerView list = a.findViewById(R.id.recycler_view);
        // Only article 101 carries label "1".
        assertEquals(1, list.getAdapter().getItemCount());
        View row = item(list, 0);
        assertEquals("静夜思里的月亮", text(row, R.id.tv_title));
        assertEquals("刘小雨", text(row, R.id.tv_editor));
        row.performClick();
        assertEquals("101", shadowOf(a).getNextStartedActivity().getStringExtra("article_id"));
    }

    // ---- J6-J10: the article ----

    @Test
    public void j6_readingAnArticleShowsItAndCountsTheView() {
        // Logged in, so opening the article counts a view and writes a history row.
        TestSupport.login("10001");
        ArticleActivity a = article("101");
        assertEquals("刘小雨", text(a, R.id.tv_editor));
        assertEquals("金华市第一小学三年级二班", text(a, R.id.tv_editor_class));
        assertEquals("陈老师", text(a, R.id.tv_coach));
        // The view this open caused takes the count from 0 to 1.
        assertEquals("浏览：1", text(a, R.id.tv_viewed));
        assertEquals("1人评论", text(a, R.id.tv_comment)); // the hidden comment is left out
        assertTrue(shows(a.findViewById(R.id.recycler_comment), "写得真好！"));
        assertEquals("1人打赏", text(a, R.id.tv_reward));
        assertEquals("主播：王朗读", text(a, R.id.tv_anchor));
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_teacher).getVisibility());
        assertEquals("点评老师 | 陈老师", text(a, R.id.tv_coach_name));
        assertEquals("意境优美，朗读动人。", text(a, R.id.tv_teaacher_comment));
        assertEquals("您的关爱是动力伴我成长", text(a, R.id.tv_price));
        // The article body goes to the web view through loadDataWithBaseURL; the shadow of its
        // underlying view keeps the last data passed.
        String html = shadowOf(a.<com.tencent.smtt.sdk.WebView>findViewById(R.id.web_view).getView())
                .getLastLoadDataWithBaseURL().data;
        // Both the body text and a 100% width attribute must be in the loaded HTML.
        assertTrue(html.contains("床前明月光") && html.contains("width=\"100%\""));
        assertNotNull(pair("history", "10001", "101"));
        // The loading dialog must be closed once the article has loaded.
        assertFalse(LoadingDialogManager.isLoadingShowing());
    }

    @Test
    public void j6_articleWithoutReaderOrTeacherHidesThemAndAnonymousViewsAreNotCounted() {
        // Logged out; article 103 has neither a reader nor a teacher, so those sections go GONE.
        ArticleActivity a = article("103");
        assertEquals(View.GONE, a.findViewById(R.id.con_reader).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.ll_teacher).getVisibility());
        // The line under the tip button differs from article 101's, which has a teacher.
        assertEquals("老师的教诲似春雨滋润心田", text(a, R.id.tv_price));
        assertEquals("浏览：0", text(a, R.id.tv_viewed));
        // An anonymous open neither counts a view nor writes history.
        assertTrue(backend.table("history").isEmpty());
    }

    @Test
    public void j6_theAccessCheckRefusesAWithdrawnArticleAndClosesTheLoadingDialog() {
        TestSupport.login("10001");
        // Status 0 withdraws the article, so the access check refuses it.
        backend.find("articles", "article_id", "102").put("status", 0);
        ArticleActivity a = article("102");
        assertEquals("网络连接失败", ShadowToast.getTextOfLatestToast());
        // Nothing is filled in, the editor line stays empty, and the dialog is still closed.
        assertEquals("", text(a, R.id.tv_editor));
        assertFalse(LoadingDialogManager.isLoadingShowing());
    }

    @Test
    public void j7_theAudioPlaysPausesAndEnds() {
        // MediaInfo(60000, 0) gives a 60 s clip with no preparation delay, so playback starts as
        // soon as it is asked to.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AUDIO), new ShadowMediaPlayer.MediaInfo(60000, 0));
        ArticleActivity a = article("101");
        ImageView control = a.findViewById(R.id.iv_player_controller);
        control.performClick();
        TestSupport.idle(backend);
        // Advancing 2500 ms shows "00:02", because the time shown drops the half second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals(60000, a.<SeekBar>findViewById(R.id.seekbar).getMax());
        assertEquals("00:02", text(a, R.id.tv_time));
        assertEquals(R.mipmap.icon_pause, shadowOf(control.getDrawable()).getCreatedFromResId());
        // The second tap pauses and swaps the icon back to play.
        control.performClick();
        assertEquals(R.mipmap.icon_play, shadowOf(control.getDrawable()).getCreatedFromResId());
        control.performClick();
        // Resuming and then advancing 60 s runs past the end; completion resets the icon and the
        // time to "00:00".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(R.mipmap.icon_play, shadowOf(control.getDrawable()).getCreatedFromResId());
        assertEquals("00:00", text(a, R.id.tv_time));
    }

    @Test
    public void j7_anArticleWithoutAudioSaysSo() {
        // Article 102 has no audio, so tapping play only raises the toast.
        ArticleActivity a = article("102");
        a.findViewById(R.id.iv_player_controller).performClick();
        assertEquals("找不到音乐，请刷新页面后重试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void j8_likingAnArticleOnceAddsOneLike() {
        TestSupport.login("10001");
        ArticleActivity a = article("101");
        a.findViewById(R.id.iv_appreciate).performClick();
        TestSupport.idle(backend);
        assertNotNull(pair("likes", "10001", "101"));
        // The second tap is refused: the notice appears in the content view as text, not as a
        // toast.
        a.findViewById(R.id.iv_appreciate).performClick();
        TestSupport.idle(backend);
        assertTrue(shows(a.findViewById(android.R.id.content), "您已点过赞了"));
        // Two likes for 101: the seeded one plus this user's single like, so the repeat tap added
        // nothing.
        assertEquals(2, backend.findAll("likes", "article_id", "101").size());
    }

    @Test
    public void j8_aLoggedOutUserIsSentToLogInInsteadOfLiking() {
        ArticleActivity a = article("101");
        // Logged out, the tap starts LoginActivity with isNew 1 instead of liking.
        a.findViewById(R.id.iv_appreciate).performClick();
        assertEquals("您尚未登录", ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("isNew", 0));
        // Only the seeded like remains.
        assertEquals(1, backend.findAll("likes", "article_id", "101").size());
    }

    @Test
    public void j9_favouriteTogglesFromTheMoreMenuAndIsReturnedToTheCaller() {
        TestSupport.login("10001");
        ArticleActivity a = article("101");
        menu(a, "收藏");
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        assertNotNull(pair("favorites", "10001", "101"));

        // A second ArticleActivity reads the favourite state on opening, so its menu offers the
        // cancel item.
        ArticleActivity again = article("101"); // the state is read on opening
        menu(again, "取消收藏");
        assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
        assertNull(pair("favorites", "10001", "101"));
        again.findViewById(R.id.fl_back).performClick();
        // Going back returns result code 102 with isCollected false; the getBooleanExtra default
        // of true proves the extra was actually set.
        assertEquals(102, shadowOf(again).getResultCode());
        assertFalse(shadowOf(again).getResultIntent().getBooleanExtra("isCollected", true));
    }

    @Test
    public void j10_reportingShowsItsNotice() {
        ArticleActivity a = article("101");
        menu(a, "举报");
        // The report notice is looked for inside the coordinator layout, not as a toast.
        assertTrue(shows(a.findViewById(R.id.coordinator), "举报成功"));
    }

    // ---- J11: comment ----

    @Test
    public void j11_aCommentIsSavedAndShowsUnderTheArticle() {
        TestSupport.login("10001");
        ArticleActivity a = article("101");
        // Tapping "write" starts the editor with the article id; the test opens it with that same
        // intent.
        a.findViewById(R.id.ll_write).performClick();
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals("101", intent.getStringExtra("article_id"));
        EditCommentActivity edit = open(EditCommentActivity.class, intent);
        assertEquals("静夜思里的月亮", text(edit, R.id.mytitle));
        edit.<EditText>findViewById(R.id.et_editpad).setText("月光真美");
        edit.findViewById(R.id.bt_submit).performClick();
        TestSupport.idle(backend);
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        // A successful comment finishes the editor.
        assertTrue(edit.isFinishing());
        Map<String, Object> row = backend.findAll("comments", "content", "月光真美").get(0);
        assertEquals("101", row.get("article_id"));
        // The comment row takes its name from the logged-in account 10001.
        assertEquals("张小文", row.get("name"));
        // Idled again so the article screen reloads its comments: 1 shown plus the new one gives
        // "2人评论".
        TestSupport.idle(backend);
        assertEquals("2人评论", text(a, R.id.tv_comment));
        assertTrue(shows(a.findViewById(R.id.recycler_comment), "月光真美"));
    }

    @Test
    public void j11_anEmptyCommentIsNotSent() {
        TestSupport.login("10001");
        EditCommentActivity edit = open(EditCommentActivity.class,
                new Intent().putExtra("article_id", "101").putExtra("title", "静夜思里的月亮"));
        // Submitting with no text only raises the toast and keeps the editor open.
        edit.findViewById(R.id.bt_submit).performClick();
        TestSupport.idle(backend);
        assertEquals("请填写评论！", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
        // Still the two seeded comments for 101, the shown one and the hidden one.
        assertEquals(2, backend.findAll("comments", "article_id", "101").size());
    }

    // ---- J12, J19: tips ----

    @Test
    public void j12_aPaidTipGoesThroughWeChatPayAndReloadsTheTippers() {
        TestSupport.login("10001");
        // Pay error code 0 makes the payment result a success when WXPayEntryActivity opens.
        WXAPIFactory.setPayErrCode(0);
        ArticleActivity a = article("101");
        a.findViewById(R.id.iv_bounty).performClick();
        View window = popupContent();
        // Gift 1 costs 600 cents, which becomes the order's total_fee.
        item(window.findViewById(R.id.recycler_view), 1).performClick();
        window.findViewById(R.id.bt_submit).performClick();
        TestSupport.idle(backend);
        Map<String, Object> order = pair("rewards", "10001", "101");
        assertEquals(600, ((Number) order.get("total_fee")).intValue());
        assertEquals("101", order.get("article_id"));
        // The pay screen is started from the application context, so the intent is taken from the
        // application's shadow.
        Intent pay = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WXPayEntryActivity.class.getName(), pay.getComponent().getClassName());
        int before = count("orderinfo");
        open(WXPayEntryActivity.class, pay);
        // A successful payment POSTs orderinfo exactly once.
        assertEquals(before + 1, count("orderinfo"));
        TestSupport.idle(backend);
        assertEquals(1, ((Number) order.get("status")).intValue());
        // After the payment the tippers reload: one seeded tipper plus this one.
        assertEquals("2人打赏", text(a, R.id.tv_reward));
    }

    @Test
    public void j12_anUnpaidTipLeavesTheOrderUnpaidAndTheTippersAsTheyWere() {
        TestSupport.login("10001");
        ArticleActivity a = article("101");
        a.findViewById(R.id.iv_bounty).performClick();
        View window = popupContent();
        // A typed amount in yuan becomes cents: 12.5 × 100 = 1250.
        window.<EditText>findViewById(R.id.et_price).setText("12.5");
        window.findViewById(R.id.bt_submit).performClick();
        TestSupport.idle(backend);
        Map<String, Object> order = pair("rewards", "10001", "101");
        assertEquals(1250, ((Number) order.get("total_fee")).intValue());
        int before = count("orderinfo");
        // With the default pay error code -1, the pay screen shows the failure text and posts
        // nothing.
        WXPayEntryActivity pay = open(WXPayEntryActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(shows(pay.getWindow().getDecorView(), "支付失败"));
        assertEquals(before, count("orderinfo"));
        assertEquals(0, ((Number) order.get("status")).intValue());
        assertEquals("1人打赏", text(a, R.id.tv_reward));
    }

    @Test
    public void j12_theTipWindowAsksForAnAmountOfAtLeastOneYuan() {
        TestSupport.login("10001");
        ArticleActivity a = article("101");
        a.findViewById(R.id.iv_bounty).performClick();
        View window = popupContent();
        // Nothing chosen and nothing typed gives the first toast.
        window.findViewById(R.id.bt_submit).performClick();
        assertEquals("请选择礼品或者输入赏金", ShadowToast.getTextOfLatestToast());
        // 0.5 is below the 1 yuan minimum, so it is refused too and no reward row is written.
        window.<EditText>findViewById(R.id.et_price).setText("0.5");
        window.findViewById(R.id.bt_submit).performClick();
        assertEquals("打赏金额最低1元", ShadowToast.getTextOfLatestToast());
        TestSupport.idle(backend);
        assertNull(pair("rewards", "10001", "101"));
    }

    @Test
    public void j12_withoutWeChatThereIsNoTipping() {
        TestSupport.login("10001");
        // Set inside try and cleared in finally, so later tests still see WeChat as installed.
        System.setProperty("wechat.installed", "false");
        try {
            ArticleActivity a = article("101");
            a.findViewById(R.id.iv_bounty).performClick();
            assertEquals("您尚未安装微信，打赏功能需要微信支付功能。", ShadowToast.getTextOfLatestToast());
        } finally {
            System.clearProperty("wechat.installed");
        }
    }

    @Test
    public void j19_theGiftSheetReportsTheChosenAmountInCents() {
        // SearchActivity only serves as a host activity for the dialog.
        Activity host = open(SearchActivity.class, null);
        // A one-element array lets the anonymous callback write the amount back into the test.
        final int[] cents = {0};
        GiftDialog dialog = new GiftDialog(host, new GiftDialog.DialogPriceCallback() {
            @Override
            public void onDialogAmountSelected(int amount) {
                cents[0] = amount;
            }
        });
        dialog.show();
        View sheet = dialog.findViewById(R.id.recycler_view).getRootView();
        RecyclerView gifts = sheet.findViewById(R.id.recycler_view);
        // Gift 7 shows its price in yuan with two decimals.
        assertEquals("￥666.00", text(item(gifts, 7), R.id.tv_price));
        item(gifts, 2).performClick();
        sheet.findViewById(R.id.bt_submit).performClick();
        // Gift 2 is reported as 1000 cents.
        assertEquals(1000, cents[0]);
        sheet.<EditText>findViewById(R.id.et_price).setText("20");
        sheet.findViewById(R.id.bt_submit).performClick();
        // Typing "20" while gift 2 is still selected reports 2000, so the typed amount wins over
        // the chosen gift.
        assertEquals(2000, cents[0]);
    }

    // ---- J13, J14: share and poster ----

    @Test
    public void j13_sharingToWeChatReportsTheShare() {
        TestSupport.login("10001");
        ArticleActivity a = article("101");
        a.findViewById(R.id.iv_share).performClick();
        View share = popupContent();
        // Share target 2 reports the share with desc "AppMessage" and a non-empty share_id.
        item(share.findViewById(R.id.recycler_view), 2).performClick();
        TestSupport.idle(backend);
        Map<String, Object> row = backend.findAll("shares", "article_id", "101").get(0);
        assertEquals("10001", row.get("account_id"));
        assertEquals("AppMessage", row.get("desc"));
        assertFalse(Backend.str(row.get("share_id")).isEmpty());
    }

    @Test
    public void j14_thePosterTakesACaptionAndIsSaved() {
        ArticleActivity a = article("101");
        a.findViewById(R.id.ll_poster).performClick();
        View poster = popupContent();
        assertEquals("静夜思里的月亮", text(poster, R.id.tv_title));
        assertNotNull(poster.<ImageView>findViewById(R.id.iv_qrcode).getDrawable());
        poster.<EditText>findViewById(R.id.et_poster).setText("快来读");
        // The first submit turns the caption edit into text and hides the edit field.
        poster.findViewById(R.id.bt_submit).performClick();
        assertEquals("快来读", text(poster, R.id.tv_poster));
        assertEquals(View.GONE, poster.findViewById(R.id.et_poster).getVisibility());
        // The second submit saves the image and names its path in the toast.
        poster.findViewById(R.id.bt_submit).performClick();
        String toast = ShadowToast.getTextOfLatestToast();
        assertTrue(toast, toast.startsWith("图片已保存在"));
        // The path after the toast's prefix must point to a non-empty file.
        assertTrue(new File(toast.substring("图片已保存在".length())).length() > 0);
    }

    @Test
    public void j14_noPosterBeforeTheArticleHasLoaded() throws Exception {
        // With the backend down the article never loads, so there is nothing to draw a poster
        // from.
        backend.shutdown();
        ArticleActivity a = article("101");
        a.findViewById(R.id.ll_poster).performClick();
        assertEquals("获取信息失败，请尝试刷新", ShadowToast.getTextOfLatestToast());
    }

    // ---- J15, J16: city ----

    @Test
    public void j15_choosingAHotCityOrAListedCitySetsTheCity() {
        MainActivity main = open(MainActivity.class, null);
        main.findViewById(R.id.tv_location).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(LocationCityActivity.class.getName(), intent.getComponent().getClassName());
        LocationCityActivity pick = open(LocationCityActivity.class, intent);
        // Row 0 of the picker is a header holding the current city, a relocate button and the hot
        // cities.
        RecyclerView rows = cityRows(pick);
        View header = item(rows, 0);
        assertEquals("当前：金华市", text(header, R.id.tv_current_city));
        RecyclerView hot = header.findViewById(R.id.recycler_view);
        assertEquals("杭州市", text(item(hot, 4), R.id.tv_city));
        // Picking a hot city finishes the picker and sets both MyApplication's city and the home
        // tab's label.
        item(hot, 4).performClick();
        TestSupport.idle(backend);
        assertTrue(pick.isFinishing());
        assertEquals("杭州市", MyApplication.getCity());
        assertEquals("杭州市", text(main, R.id.tv_city));

        // The picker is reopened with the same intent to pick from the indexed list this time.
        LocationCityActivity again = open(LocationCityActivity.class, intent);
        RecyclerView list = cityRows(again);
        // Row 1 is the index letter and row 2 the first city under it.
        assertEquals("B", text(item(list, 1), R.id.tv_index));
        assertEquals("北京市", text(item(list, 2), R.id.tv_city));
        item(list, 2).performClick();
        TestSupport.idle(backend);
        assertEquals("北京市", text(main, R.id.tv_city));
    }

    @Test
    public void j16_relocatingShowsTheCityFoundAndKeepsThePickerOpen() {
        // The location shadow reads this property as the located city.
        System.setProperty("location.city", "义乌市");
        MainActivity main = open(MainActivity.class, null);
        // Opened with an empty intent, since relocating needs no extras.
        LocationCityActivity pick = open(LocationCityActivity.class, new Intent());
        View header = item(cityRows(pick), 0);
        header.findViewById(R.id.tv_relocate).performClick();
        assertEquals("正在定位...", ShadowToast.getTextOfLatestToast());
        TestSupport.idle(backend);
        assertEquals("当前：义乌市", text(header, R.id.tv_current_city));
        assertEquals("义乌市", text(main, R.id.tv_city));
        // Relocating updates the header and the home tab but leaves the picker open.
        assertFalse(pick.isFinishing());
    }

    // ---- J17, J18: search ----

    @Test
    public void j17_searchingKeepsOneHistoryTagPerKeywordNewestFirst() {
        SearchActivity s = open(SearchActivity.class, null);
        search(s, "月亮");
        Intent next = shadowOf(s).getNextStartedActivity();
        assertEquals(SearchResultActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("月亮", next.getStringExtra("keyword"));
        // SystemClock.sleep advances Robolectric's clock, so the three searches get distinct times
        // and the newest-first order is fixed.
        SystemClock.sleep(5);
        search(s, "粽子");
        SystemClock.sleep(5);
        search(s, "月亮");
        RecyclerView tags = s.findViewById(R.id.recycler_view);
        // Searching "月亮" twice keeps a single tag, moved to the front.
        assertEquals(2, tags.getAdapter().getItemCount());
        assertEquals("月亮", text(item(tags, 0), R.id.tv_item));

        item(tags, 1).performClick(); // a tag searches again
        assertEquals("粽子", shadowOf(s).getNextStartedActivity().getStringExtra("keyword"));
        s.findViewById(R.id.iv_delete).performClick();
        // The delete button clears the tags at once.
        assertEquals(0, tags.getAdapter().getItemCount());
        SearchActivity reopened = open(SearchActivity.class, null);
        // A new SearchActivity also shows none, so the history was cleared from storage, not just
        // from the view.
        assertEquals(0, reopened.<RecyclerView>findViewById(R.id.recycler_view).getAdapter().getItemCount());
    }

    @Test
    public void j17_anEmptyKeywordIsNotSearched() {
        SearchActivity s = open(SearchActivity.class, null);
        search(s, "");
        assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());
        // An empty keyword starts no activity.
        assertNull(shadowOf(s).getNextStartedActivity());
    }

    @Test
    public void j18_searchResultsListMatchesAndOpenOne() {
        SearchResultActivity r = open(SearchResultActivity.class, new Intent().putExtra("keyword", "月亮"));
        RecyclerView list = r.findViewById(R.id.recycler_view);
        assertEquals(1, list.getAdapter().getItemCount());
        View row = item(list, 0);
        assertEquals("静夜思里的月亮", text(row, R.id.tv_title));
        row.performClick();
        assertEquals("101", shadowOf(r).getNextStartedActivity().getStringExtra("article_id"));

        // A keyword matching nothing yields an empty list, not an error.
        SearchResultActivity none = open(SearchResultActivity.class, new Intent().putExtra("keyword", "火星"));
        assertEquals(0, none.<RecyclerView>findViewById(R.id.recycler_view).getAdapter().getItemCount());
    }

    // ---- helpers ----

    private <T extends Activity> T open(Class<T> cls, Intent intent) {
        // setup() runs create, start and resume; the controller is kept so tearDown can close it.
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        opened.add(c);
        // Waits for the backend's replies, so callers read views filled with loaded data.
        TestSupport.idle(backend);
        return c.get();
    }

    private ArticleActivity article(String id) {
        return open(ArticleActivity.class, new Intent().putExtra("article_id", id));
    }

    private Map<String, Object> pair(String table, String account, String articleId) {
        // Returns the first row of the table that matches both the account and the article, or
        // null if none matches.
        for (Map<String, Object> row : backend.findAll(table, "account_id", account)) {
            // Article ids are compared as strings through Backend.str.
            if (Backend.str(row.get("article_id")).equals(articleId)) return row;
        }
        return null;
    }

    private int count(String path) {
        int n = 0;
        // Holds the log's own lock while iterating, so a request logged meanwhile can't disturb
        // the loop.
        synchronized (backend.log) {
            for (String line : backend.log) {
                // Only exact "POST path" lines count; e.g. two such lines for hotarticles_ex give
                // 2.
                if (line.equals("POST " + path)) n++;
            }
        }
        return n;
    }

    private void search(SearchActivity s, String keyword) {
        s.<EditText>findViewById(R.id.et_search).setText(keyword);
        s.findViewById(R.id.tv_search).performClick();
        // Tapping search starts the result screen or raises the empty-keyword toast; idle then
        // lets pending requests finish.
        TestSupport.idle(backend);
    }

    private static RecyclerView cityRows(LocationCityActivity a) {
        // The index layout wraps the RecyclerView that holds the header and the city rows.
        me.yokeyword.indexablerv.IndexableLayout layout = a.findViewById(R.id.indexableLayout);
        return layout.getRecyclerView();
    }

    /** The content of the popup window shown last (gift, share or poster window), laid out. */
    private static View popupContent() {
        // Settles the fade first, so the popup is showing and its content is final.
        settle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // The content is laid out so its list rows get bound before item() looks them up.
        return layout(popup.getContentView());
    }

    /** Lets the window fade (ArticleActivity's dim and undim threads) run its course. */
    private static void settle() {
        try {
            // A real sleep, because the fade runs on threads the looper doesn't drive; idling
            // afterwards runs what they posted.
            Thread.sleep(300);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks the item showing the text in the "more" menu of the article. */
    private void menu(ArticleActivity a, String title) {
        a.findViewById(R.id.fl_more).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The more menu's content is a ListView whose items are matched by their string form.
        ListView items = (ListView) popup.getContentView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (title.equals(String.valueOf(items.getAdapter().getItem(i)))) {
                // Clicked with a null view and id equal to the position, then idled so the
                // resulting request completes.
                items.performItemClick(null, i, i);
                TestSupport.idle(backend);
                return;
            }
        }
        // Fails the test if no item shows the title.
        throw new AssertionError("no menu item " + title);
    }

    /** A pull on the refresh layout: down (dy > 0) refreshes, up (dy < 0) at the end loads more. */
    /** The view of row n of a list, after a layout pass. */
    private static View item(RecyclerView list, int n) {
        // A holder is null until the row is bound, either before any layout or while the row is
        // off screen.
        RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(n);
        if (h == null) {
            // Laid out, scrolled to row n and laid out again, so that row gets bound.
            layout(list.getRootView());
            list.scrollToPosition(n);
            layout(list.getRootView());
            h = list.findViewHolderForAdapterPosition(n);
        }
        // Still null means the adapter has no row n.
        assertNotNull("no row " + n, h);
        return h.itemView;
    }

    private static View layout(View v) {
        // Measured exactly at 720 × 1280, so layouts don't depend on Robolectric's default screen.
        v.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 720, 1280);
        return v;
    }

    private static String text(View root, int id) {
        // Throws if the id is absent or isn't a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** Whether a shown TextView under the view holds the text. */
    private static boolean shows(View v, String s) {
        // A hidden view hides its whole subtree, so text under a GONE parent never counts.
        if (v == null || v.getVisibility() != View.VISIBLE) return false;
        // Matches on contains, so the text may be part of a longer line.
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(s)) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), s)) return true;
            }
        }
        return false;
    }
}
