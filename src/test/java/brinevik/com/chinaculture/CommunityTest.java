/*
 * Robolectric tests for the community screens: the main screen's community tab and its feeds,
 * topics, comment threads, post detail, contest sign-up, works upload, personal centres, post
 * composing and article search, all driven against a Backend created per test. Activities are
 * built directly with Robolectric and every start or click is followed by idle() so backend
 * replies and queued main-thread work have run before assertions. Navigation is checked through
 * next(), which drains the application's started-intent queue and keeps only the last
 * non-permission intent. List rows come from row(), which forces a measure and layout because
 * Robolectric gives a RecyclerView no size of its own.
 */
package brinevik.com.chinaculture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.luck.picture.lib.PictureSelector;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import brinevik.com.chinaculture.app.model.IntHolder;
import brinevik.com.chinaculture.app.ui.MainActivity;
import brinevik.com.chinaculture.backend.Backend;
import brinevik.com.chinaculture.part.community.ui.activity.ActivityDetailActivity;
import brinevik.com.chinaculture.part.community.ui.activity.CommentDetailActivity;
import brinevik.com.chinaculture.part.community.ui.activity.CommunityDetailActivity;
import brinevik.com.chinaculture.part.community.ui.activity.CommunityPublishActivity;
import brinevik.com.chinaculture.part.community.ui.activity.JoinActivityActivity;
import brinevik.com.chinaculture.part.community.ui.activity.JoinSuccessActivity;
import brinevik.com.chinaculture.part.community.ui.activity.PersonalCenterActivity;
import brinevik.com.chinaculture.part.community.ui.activity.SearchArticleActivity;
import brinevik.com.chinaculture.part.community.ui.activity.SearchThemeActivity;
import brinevik.com.chinaculture.part.community.ui.activity.ThemeActivity;
import brinevik.com.chinaculture.part.community.ui.activity.ThemeListActivity;
import brinevik.com.chinaculture.part.community.ui.activity.UploadWorksActivity;
import brinevik.com.chinaculture.part.community.widget.CommunityMenuDialog;
import brinevik.com.chinaculture.part.community.widget.VideoPlayerView;
import brinevik.com.chinaculture.part.home.ui.activity.ArticleActivity;
import brinevik.com.chinaculture.part.home.ui.activity.EditCommentActivity;
import brinevik.com.chinaculture.util.FragmentSwitcher;
import brinevik.com.chinaculture.util.MessageUtils;
@RunWith(RobolectricTestRunner.class)
public class CommunityTest {
    /**
     * Replaced in searchArticleToAttach after a deliberate shutdown, so tearDown always shuts down
     * the one currently assigned.
     */
    private Backend backend;
    /**
     * IntHolder values in posting order, filled only while a test has registered this instance.
     */
    private final List<Integer> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        backend = TestSupport.startBackend();
        // Clears the static toast MessageUtils keeps, so toasts in this test are not tied to an
        // earlier test's object.
        MessageUtils.toast = null;
        TestSupport.forget(EventBus.class, "defaultInstance");
    }

    @After
    public void tearDown() throws Exception {
        backend.shutdown();
    }

    @Subscribe
    public void onEvent(IntHolder holder) {
        events.add(holder.getValue());
    }

    /**
     * Registered with ShadowMediaPlayer in communityTabsAndHotFeed so the feed's audio can play
     * for a set length.
     */
    private static final String AUDIO = "http://files.example/voice/5f020580427aa89913ea7e9490b37e90.mp3";
    /**
     * The video URL the follow feed's first row must hand to the player.
     */
    private static final String VIDEO = "http://videos.example/user/card/card.mp4";

    /**
     * Set by community() so tests can look for views on the main screen itself.
     */
    private MainActivity main;

    /** The main screen's bottom item "社区" tapped; returns the CommunityFragment's view. */
    private View community() {
        // Clears the switcher's cached fragments so getFragment returns the one created for this
        // new MainActivity.
        FragmentSwitcher.reset();
        main = start(MainActivity.class, null);
        click(shown(main, R.id.menu_community));
        return FragmentSwitcher.getFragment(FragmentSwitcher.TabType.COMMUNITY).getView();
    }

    private static View shown(Activity a, int id) {
        View v = a.findViewById(id);
        // isShown is false if the view or any ancestor is not visible, so a view hidden by its
        // container fails here.
        assertTrue(v != null && v.isShown());
        return v;
    }

    private void idle() {
        TestSupport.idle(backend);
    }

    /**
     * setup runs the activity through create, start and resume and makes it visible; a null intent
     * becomes an empty one so the screen always has an intent to read.
     */
    private <T extends Activity> T start(Class<T> cls, Intent intent) {
        T a = Robolectric.buildActivity(cls, intent == null ? new Intent() : intent).setup().get();
        idle();
        return a;
    }

    private void click(View v) {
        // performClick returns true only when a click listener ran, so a view with no handler
        // fails the test here.
        assertTrue(v.performClick());
        idle();
    }

    /**
     * Scrolls to the position and then measures with width 1080 (or the list's real width) and up
     * to 100000 pixels of height, so the layout binds every row of these short lists; the holder
     * lookup would return null for a row that was never bound.
     */
    private static View row(View root, int listId, int position) {
        RecyclerView list = root.findViewById(listId);
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth() == 0 ? 1080 : list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.AT_MOST));
        list.layout(list.getLeft(), list.getTop(), list.getLeft() + list.getMeasuredWidth(), list.getTop() + list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A grid's tile lies within the grid: the grid wraps its rows (the add tile is the way to the gallery). */
    private static void assertShownWhole(View tile) {
        // Holds only if the grid's height covers its last row, which fails if the grid clips its
        // rows.
        assertTrue(tile.getBottom() <= ((View) tile.getParent()).getHeight());
    }

    private static int count(View root, int listId) {
        return ((RecyclerView) root.findViewById(listId)).getAdapter().getItemCount();
    }

    /** The activity started last (earlier starts and the main screen's permission requests are dropped). */
    private static Intent next() {
        // Each call empties the queue, so a later call sees only starts made after it; returns
        // null if nothing was started.
        Intent last = null;
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            // Permission requests sent by MainActivity are skipped so they never hide the screen a
            // click opened.
            if (!PackageManager.ACTION_REQUEST_PERMISSIONS.equals(i.getAction())) last = i;
        }
        return last;
    }

    private static String nextClass() {
        Intent i = next();
        // Returns null when nothing was started, letting tests compare directly without a null
        // check.
        return i == null ? null : i.getComponent().getClassName();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Taps the clickable span of a TextView, as LinkMovementMethod does. */
    private void tapSpan(TextView text) {
        // Calls onClick on the last ClickableSpan in the text; the touch handling of
        // LinkMovementMethod is not exercised.
        Spanned s = (Spanned) text.getText();
        ClickableSpan[] spans = s.getSpans(0, s.length(), ClickableSpan.class);
        spans[spans.length - 1].onClick(text);
        idle();
    }

    private static Intent extra(String key, int value) {
        return new Intent().putExtra(key, value);
    }

    /**
     * The last started intent must be the picker's ACTION_PICK; the chosen paths are then
     * delivered as its OK result under PictureSelector.EXTRA_PICTURE_PATHS.
     */
    private void pick(Activity a, String... paths) {
        Intent request = next();
        assertEquals(Intent.ACTION_PICK, request.getAction());
        shadowOf(a).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra(PictureSelector.EXTRA_PICTURE_PATHS, new ArrayList<>(Arrays.asList(paths))));
        idle();
    }

    /** Answers "移除" in the open removal dialog. */
    private void confirmRemove() {
        // Fails unless the latest dialog is a support AlertDialog that is still showing with 移除 as
        // its positive button.
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals("移除", d.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    // J11: a topic page shows the fixed feed; "查看更多" opens the whole remark; a topic opens its page
    @Test
    public void topicPage() {
        ThemeActivity a = start(ThemeActivity.class, null);
        TextView remark = a.findViewById(R.id.tv_remark);
        // The remark starts cut short with a [查看更多] suffix; tapping that span swaps in the whole
        // text.
        assertTrue(remark.getText().toString().endsWith("[查看更多]"));
        tapSpan(remark);
        assertTrue(remark.getText().toString().startsWith("abcbabdcascswerzxnc"));
        // The topic page's feed has six rows.
        assertEquals(6, count(a.getWindow().getDecorView(), R.id.recycler_view));
        tapSpan((TextView) row(a.getWindow().getDecorView(), R.id.recycler_view, 0).findViewById(R.id.tv_content));
        // The topic link in the first row opens another topic page.
        assertEquals(ThemeActivity.class.getName(), nextClass());
    }

    // J12, J24: the topic list opens a topic; picked for a post, the topic is handed back (68) and the screen closes
    @Test
    public void topicListAndTopicSearch() {
        ThemeListActivity list = start(ThemeListActivity.class, null);
        // The topic list shows five topics, and opening one leaves the list open.
        assertEquals(5, count(list.getWindow().getDecorView(), R.id.recycler_view));
        click(row(list.getWindow().getDecorView(), R.id.recycler_view, 2));
        assertEquals(ThemeActivity.class.getName(), nextClass());
        assertFalse(list.isFinishing());

        EventBus.getDefault().register(this);
        // The extra intent=1 puts the search screen in picking mode: tapping a history row posts
        // 68 and closes the screen.
        SearchThemeActivity search = start(SearchThemeActivity.class, extra("intent", 1));
        click(row(search.getWindow().getDecorView(), R.id.rv_history, 0));
        assertEquals(Arrays.asList(68), events);
        assertTrue(search.isFinishing());
    }

    // J14: a comment thread shows its replies
    @Test
    public void commentThread() {
        CommentDetailActivity a = start(CommentDetailActivity.class, null);
        assertEquals("评论详情", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
        // The thread has four replies; binding the row at index 3 proves the last one lays out.
        assertEquals(4, count(a.getWindow().getDecorView(), R.id.recycler_view));
        assertNotNull(row(a.getWindow().getDecorView(), R.id.recycler_view, 3));
    }

    // J18, J19: from sign-up success to picking works: photos, preview, removal (B7: no crash on the add cell), a video
    @Test
    public void uploadWorks() {
        JoinSuccessActivity done = start(JoinSuccessActivity.class, null);
        click(done.findViewById(R.id.bt_upload));
        assertEquals(UploadWorksActivity.class.getName(), nextClass());

        UploadWorksActivity a = start(UploadWorksActivity.class, null);
        View root = a.getWindow().getDecorView();
        // A fresh works grid holds only the add cell.
        assertEquals(1, count(root, R.id.recycler_view));
        click(row(root, R.id.recycler_view, 0));
        // Four picked photos plus the add cell make five cells.
        pick(a, "/sdcard/a.jpg", "/sdcard/b.jpg", "/sdcard/c.jpg", "/sdcard/d.jpg");
        assertEquals(5, count(root, R.id.recycler_view));
        assertShownWhole(row(root, R.id.recycler_view, 4));

        // Resetting lets the next check prove that the long press showed no dialog at all.
        ShadowDialog.reset();
        // The add cell sits at index 4; a long press on it must neither crash nor ask to remove
        // anything.
        row(root, R.id.recycler_view, 4).performLongClick();
        idle();
        assertNull(ShadowDialog.getLatestDialog());
        // Removing one photo leaves three photos plus the add cell.
        row(root, R.id.recycler_view, 1).performLongClick();
        confirmRemove();
        assertEquals(4, count(root, R.id.recycler_view));

        click(row(root, R.id.recycler_view, 1));
        Intent preview = next();
        assertEquals(com.previewlibrary.GPreviewActivity.class.getName(), preview.getComponent().getClassName());
        // The preview opens on the tapped photo, so its position extra is 1.
        assertEquals(1, preview.getIntExtra("position", -1));

        // Index 3 is now the add cell; picking a video replaces the photo cells with a single
        // video cell.
        click(row(root, R.id.recycler_view, 3));
        pick(a, "/sdcard/v.mp4");
        assertEquals(1, count(root, R.id.recycler_view));
        // Tapping the video cell adds a VideoPlayerView to the content view, playing the picked
        // file.
        click(row(root, R.id.recycler_view, 0));
        assertEquals("/sdcard/v.mp4",
                findPlayer((ViewGroup) a.findViewById(android.R.id.content)).jzDataSource.getCurrentUrl());
        row(root, R.id.recycler_view, 0).performLongClick();
        confirmRemove();
        // After the video is removed the grid is back to four cells, the count it had before the
        // video was picked.
        assertEquals(4, count(root, R.id.recycler_view));
    }

    /** The fragment shown on page i of a ViewPager. */
    private View page(ViewPager pager, int i) {
        // The page is selected and idled first so its fragment exists and has a view.
        pager.setCurrentItem(i);
        idle();
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView();
    }

    private void tapText(Dialog d, String text) {
        // TestSupport.withText finds the view with that text in the dialog.
        click(TestSupport.withText(d.getWindow().getDecorView(), text));
    }

    // J1, J2, J4, J15: the 社区 item (no search bar or 消息 left); the tabs; the hot feed's topics and contests; a clip plays until the tab changes ("更多" → 活动)
    @Test
    public void communityTabsAndHotFeed() {
        View a = community();
        // The community tab hides R.id.con, and menu_message does not exist in the main layout at
        // all.
        assertFalse(main.findViewById(R.id.con).isShown());
        assertNull(main.findViewById(R.id.menu_message));
        ViewPager pager = a.findViewById(R.id.view_pager);
        TabLayout tabs = a.findViewById(R.id.tab_layout);
        // Eight tabs; the joined text checks tabs 0, 1, 2 and 7 in one assertion as 热门, 关注, 活动 and
        // 标签.
        assertEquals(8, tabs.getTabCount());
        assertEquals("热门关注活动标签", "" + tabs.getTabAt(0).getText() + tabs.getTabAt(1).getText()
                + tabs.getTabAt(2).getText() + tabs.getTabAt(7).getText());
        View hot = page(pager, 0);
        // The first topic tile opens a topic page; the tile at index 3 opens the full topic list
        // instead.
        click(row(hot, R.id.recycler_view_theme, 0));
        assertEquals(ThemeActivity.class.getName(), nextClass());
        click(row(hot, R.id.recycler_view_theme, 3));
        assertEquals(ThemeListActivity.class.getName(), nextClass());
        // The second recommended contest opens its detail screen.
        click(row(hot, R.id.recycler_view_recommend, 1));
        assertEquals(ActivityDetailActivity.class.getName(), nextClass());
        // The first post's picture grid must be shown with at least one visible image.
        ViewGroup grid = row(hot, R.id.recycler_view, 0).findViewById(R.id.ngv_nine);
        assertTrue(grid.isShown() && grid.getChildCount() > 0 && grid.getChildAt(0).isShown());
        // B1: a pull finishes at once and can be repeated
        SmartRefreshLayout refresh = hot.findViewById(R.id.refresh_layout);
        // autoRefresh returns true only when it starts a refresh; the second true shows the first
        // one really finished.
        assertTrue(refresh.autoRefresh());
        idle();
        assertFalse(refresh.isRefreshing());
        assertTrue(refresh.autoRefresh());
        idle();

        // Gives the shadow player a 60000 ms track with no preparation delay, so playback can
        // advance in simulated time.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AUDIO), new ShadowMediaPlayer.MediaInfo(60000, 0));
        View first = row(hot, R.id.recycler_view, 0);
        TextView time = first.findViewById(R.id.tv_audio_current_time);
        click(first.findViewById(R.id.iv_audio_button));
        // Two seconds of main-looper time after play moves the current-time label to 00:02.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("00:02", time.getText().toString());
        // 更多 switches the pager to page 2 (活动); three more seconds leave the label at 00:02, which
        // shows playback stopped on the switch.
        click(hot.findViewById(R.id.tv_recommend_more));
        assertEquals(2, pager.getCurrentItem());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("00:02", time.getText().toString());
        // The fourth row of the contests page also opens a contest's detail.
        click(row(page(pager, 2), R.id.recycler_view, 3));
        assertEquals(ActivityDetailActivity.class.getName(), nextClass());
    }

    // J3, J5-J10: a row of the follow feed: follow, avatar, comment, detail, like, tip, share sheet, video; load-more finishes, a pull can be repeated (B1)
    @Test
    public void feedRowActions() {
        // Logged in as 10001 for the row actions.
        TestSupport.login("10001");
        View a = community();
        // Page 1 is the follow feed.
        View list = page((ViewPager) a.findViewById(R.id.view_pager), 1);
        View r = row(list, R.id.recycler_view, 0);
        click(r.findViewById(R.id.tv_follow));
        assertEquals("关注Rua!", toast());
        click(r.findViewById(R.id.iv_avatar));
        Intent centre = next();
        assertEquals(PersonalCenterActivity.class.getName(), centre.getComponent().getClassName());
        // The avatar's intent carries the user id 10001 under the extra userId.
        assertEquals("10001", centre.getStringExtra("userId"));
        click(r.findViewById(R.id.tv_comment));
        assertEquals(EditCommentActivity.class.getName(), nextClass());
        click(r);
        assertEquals(CommunityDetailActivity.class.getName(), nextClass());
        click(r.findViewById(R.id.tv_like));
        // Liking shows a popup window rather than a toast.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        click(r.findViewById(R.id.tv_reward));
        Dialog gift = ShadowDialog.getLatestDialog();
        ((EditText) gift.findViewById(R.id.et_price)).setText("5");
        // With 5 entered in the gift dialog, submitting shows the toast 500.
        click(gift.findViewById(R.id.bt_submit));
        assertEquals("500", toast());
        click(r.findViewById(R.id.tv_share));
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof CommunityMenuDialog && sheet.isShowing());
        // Each share and action label must exist in the sheet; the label doubles as the failure
        // message.
        for (String label : new String[]{"微信", "朋友圈", "QQ", "空间", "举报", "删除"}) {
            assertNotNull(label, TestSupport.withText(sheet.getWindow().getDecorView(), label));
        }
        // Tapping the row's video adds a player for VIDEO to the content view under the fragment's
        // root.
        click(r.findViewById(R.id.iv_video));
        assertEquals(VIDEO, findPlayer((ViewGroup) a.getRootView().findViewById(android.R.id.content)).jzDataSource.getCurrentUrl());

        SmartRefreshLayout refresh = list.findViewById(R.id.refresh_layout);
        ((RecyclerView) list.findViewById(R.id.recycler_view)).scrollBy(0, 100000);
        // Scrolling far past the end triggers load-more; once idle the layout must no longer be
        // loading.
        idle();
        assertFalse(refresh.isLoading());
        // Two pulls in a row must each finish, so a refresh never stays stuck.
        for (int i = 0; i < 2; i++) {
            assertTrue(refresh.autoRefresh());
            idle();
            assertFalse(refresh.isRefreshing());
        }
    }

    // J13: a post's detail: like, comment, the menu sheet, teacher comments, comments and replies
    @Test
    public void postDetail() {
        CommunityDetailActivity a = start(CommunityDetailActivity.class, null);
        View root = a.getWindow().getDecorView();
        // The detail screen shows the post's fixed text.
        assertEquals("我真是high到不行啊！哈哈哈哈..", ((TextView) a.findViewById(R.id.tv_content)).getText().toString());
        click(a.findViewById(R.id.con_like));
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        click(a.findViewById(R.id.con_comment));
        assertEquals(EditCommentActivity.class.getName(), nextClass());
        // Choosing menu_list in the options menu opens the community menu sheet.
        shadowOf(a).clickMenuItem(R.id.menu_list);
        idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof CommunityMenuDialog && sheet.isShowing());
        // Tapping the fifth entry of the sheet closes it.
        click(row(sheet.getWindow().getDecorView(), R.id.recycler_view, 4));
        assertFalse(sheet.isShowing());
        click(row(root, R.id.recycler_teacher, 0));
        assertEquals(CommentDetailActivity.class.getName(), nextClass());
        // The more control of the fifth teacher comment shows the toast More.
        click(row(root, R.id.recycler_teacher, 4).findViewById(R.id.more));
        assertEquals("More", toast());
        View comment = row(root, R.id.recycler_view, 1);
        // The second comment carries two replies in its nested list.
        assertEquals(2, count(comment, R.id.recycler_response));
        click(comment.findViewById(R.id.ll_appreciate));
        assertEquals("Like!", toast());
        click(comment);
        assertEquals(CommentDetailActivity.class.getName(), nextClass());
    }

    // J16, J17: a contest's detail, its rules link and the sign-up form's pickers
    @Test
    public void contestSignUp() {
        ActivityDetailActivity d = start(ActivityDetailActivity.class, null);
        View root = d.getWindow().getDecorView();
        TextView rule = d.findViewById(R.id.tv_rule);
        // The rules line is the contact_us string, two spaces and 查看更多; the span there shows the
        // toast More.
        assertEquals(d.getString(R.string.contact_us) + "  查看更多", rule.getText().toString());
        tapSpan(rule);
        assertEquals("More", toast());
        assertEquals(5, count(root, R.id.recycler_referee));
        // Both join controls on the detail screen open the sign-up form.
        click(d.findViewById(R.id.tv_join));
        assertEquals(JoinActivityActivity.class.getName(), nextClass());
        click(d.findViewById(R.id.bt_join));
        assertEquals(JoinActivityActivity.class.getName(), nextClass());

        JoinActivityActivity j = start(JoinActivityActivity.class, null);
        // The age picker needs an option tapped and then 确定 before the field is filled.
        click(j.findViewById(R.id.tv_age));
        Dialog picker = ShadowDialog.getLatestDialog();
        tapText(picker, "18-30岁");
        tapText(picker, "确定");
        assertEquals("18-30岁", ((TextView) j.findViewById(R.id.tv_age)).getText().toString());
        // Confirming the address picker with its default choice writes three non-empty parts
        // joined by commas.
        click(j.findViewById(R.id.tv_address));
        picker = ShadowDialog.getLatestDialog();
        tapText(picker, "确定");
        assertTrue(((TextView) j.findViewById(R.id.tv_address)).getText().toString().matches("[^,]+,[^,]+,[^,]+"));
        // Submitting the form opens the sign-up success screen.
        click(j.findViewById(R.id.bt_join));
        assertEquals(JoinSuccessActivity.class.getName(), nextClass());
    }

    // J20-J22: another person's centre (profile from the backend, published articles, moments), one's own, an unknown one
    @Test
    public void personalCentre() {
        // For userId 10002 the name and the data line (sex, city and phone separated by " | ")
        // come from the backend's user row.
        PersonalCenterActivity other = start(PersonalCenterActivity.class, new Intent().putExtra("userId", "10002"));
        assertEquals("李老师", ((CollapsingToolbarLayout) other.findViewById(R.id.toolbar_layout)).getTitle().toString());
        assertEquals("女 | 杭州市 | 13800000002", ((TextView) other.findViewById(R.id.tv_data)).getText().toString());
        TabLayout tabs = other.findViewById(R.id.tab_layout);
        assertEquals("他的文章他的动态", "" + tabs.getTabAt(0).getText() + tabs.getTabAt(1).getText());
        ViewPager pager = other.findViewById(R.id.view_pager);
        View articles = page(pager, 0);
        // One published article, whose tap opens ArticleActivity with article_id m2001.
        assertEquals(1, count(articles, R.id.recycler_view));
        View first = row(articles, R.id.recycler_view, 0);
        assertEquals("秋日", ((TextView) first.findViewById(R.id.tv_title)).getText().toString());
        click(first);
        Intent article = next();
        assertEquals(ArticleActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("m2001", article.getStringExtra("article_id"));
        // The second page, the moments, holds six rows.
        assertEquals(6, count(page(pager, 1), R.id.recycler_view));
        // fl_back finishes the screen.
        click(other.findViewById(R.id.fl_back));
        assertTrue(other.isFinishing());

        TestSupport.login("10001");
        // With 10001 logged in, userId "0" shows 10001's own data, the 我的文章 tab and two articles.
        PersonalCenterActivity mine = start(PersonalCenterActivity.class, new Intent().putExtra("userId", "0"));
        assertEquals("男 | 金华市 | 13800000001", ((TextView) mine.findViewById(R.id.tv_data)).getText().toString());
        assertEquals("我的文章", ((TabLayout) mine.findViewById(R.id.tab_layout)).getTabAt(0).getText().toString());
        View own = page((ViewPager) mine.findViewById(R.id.view_pager), 0);
        assertEquals(2, count(own, R.id.recycler_view));
        assertEquals("读《西游记》有感", ((TextView) row(own, R.id.recycler_view, 0).findViewById(R.id.tv_title)).getText().toString());

        // An id the backend does not know gives a toast and closes the screen.
        PersonalCenterActivity nobody = start(PersonalCenterActivity.class, new Intent().putExtra("userId", "99999"));
        assertEquals("用户不存在", toast());
        assertTrue(nobody.isFinishing());
    }

    // J23, J24, B5: compose a post: emoji panel, a video then images (removing an image keeps the video), preview, topic (also into an empty text), article card
    @Test
    public void composePost() {
        community();
        // The camera item starts the publish screen; that same intent is reused to build it so it
        // gets identical extras.
        click(shown(main, R.id.menu_camera));
        CommunityPublishActivity a = start(CommunityPublishActivity.class, next());
        View tools = a.findViewById(R.id.ll_tools);
        View face = a.findViewById(R.id.ll_face);
        // The face button shows the emoji panel; back hides it first and does not finish the
        // screen.
        click(tools.findViewById(R.id.iv_face));
        assertEquals(View.VISIBLE, face.getVisibility());
        a.onBackPressed();
        assertEquals(View.GONE, face.getVisibility());
        assertFalse(a.isFinishing());

        click(tools.findViewById(R.id.iv_photo));
        // Picking a video shows the video box; picking two photos afterwards gives two photo cells
        // plus the add cell.
        pick(a, "/sdcard/v.mp4");
        assertEquals(View.VISIBLE, a.findViewById(R.id.con_video).getVisibility());
        click(tools.findViewById(R.id.iv_photo));
        pick(a, "/sdcard/a.jpg", "/sdcard/b.jpg");
        View root = a.getWindow().getDecorView();
        assertEquals(3, count(root, R.id.recycler_view));
        assertShownWhole(row(root, R.id.recycler_view, 2));
        // Removing a photo leaves one photo and the add cell.
        row(root, R.id.recycler_view, 0).performLongClick();
        confirmRemove();
        assertEquals(2, count(root, R.id.recycler_view));
        // The photo cell opens the preview, while the add cell at index 1 reopens the picker.
        click(row(root, R.id.recycler_view, 0));
        Intent preview = next();
        assertEquals(com.previewlibrary.GPreviewActivity.class.getName(), preview.getComponent().getClassName());
        click(row(root, R.id.recycler_view, 1));
        assertEquals(Intent.ACTION_PICK, next().getAction());

        // The topic button opens SearchThemeActivity with intent=1, the picking mode.
        click(tools.findViewById(R.id.iv_theme));
        Intent theme = next();
        assertEquals(SearchThemeActivity.class.getName(), theme.getComponent().getClassName());
        assertEquals(1, theme.getIntExtra("intent", 0));
        EditText content = a.findViewById(R.id.et_content);
        // With empty text, picking the first topic makes the text exactly #爸爸去哪儿#.
        click(row(start(SearchThemeActivity.class, theme).getWindow().getDecorView(), R.id.recycler_view, 0));
        assertEquals("#爸爸去哪儿#", content.getText().toString());
        // The text is reset and the cursor put at its end, so the second pick must insert the
        // topic into existing text.
        content.setText("今天去看 ");
        content.setSelection(content.length());
        SearchThemeActivity search = start(SearchThemeActivity.class, theme);
        click(row(search.getWindow().getDecorView(), R.id.recycler_view, 1));
        assertTrue(content.getText().toString().contains("#爸爸去哪儿#"));

        // The article button opens SearchArticleActivity; posting 69, the value that screen posts
        // when a result is tapped, shows the article card here.
        click(tools.findViewById(R.id.iv_article));
        assertEquals(SearchArticleActivity.class.getName(), nextClass());
        EventBus.getDefault().post(new IntHolder(69));
        assertEquals(View.VISIBLE, a.findViewById(R.id.con_article).getVisibility());
        // The close button hides the card again.
        click(a.findViewById(R.id.iv_close_article));
        assertEquals(View.GONE, a.findViewById(R.id.con_article).getVisibility());
    }

    private void search(SearchArticleActivity a, String keyword) {
        EditText et = a.findViewById(R.id.et_search);
        et.setText(keyword);
        // Sends IME_ACTION_SEARCH as the keyboard's search key would, then idles so the backend
        // reply is shown.
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
    }

    /**
     * Reads the title of the row at the position, going through row() so the row is laid out
     * first.
     */
    private static String titleOf(View root, int position) {
        return ((TextView) row(root, R.id.recycler_view, position).findViewById(R.id.tv_title)).getText().toString();
    }

    // J25, B2, B3: search an article to attach; a new keyword is a new search (one with no match leaves no old rows); a failure does not lock the search
    @Test
    public void searchArticleToAttach() throws Exception {
        EventBus.getDefault().register(this);
        SearchArticleActivity a = start(SearchArticleActivity.class, null);
        View root = a.getWindow().getDecorView();
        // A keyword of spaces only counts as empty and gives the 请输入关键字 toast.
        search(a, "  ");
        assertEquals("请输入关键字", toast());
        search(a, "月亮");
        assertEquals(1, count(root, R.id.recycler_view));
        assertEquals("静夜思里的月亮", titleOf(root, 0));
        // A second keyword still shows one row, the new match, so old results are not kept.
        search(a, "越剧");
        assertEquals(1, count(root, R.id.recycler_view));
        assertEquals("西湖边的越剧", titleOf(root, 0));
        // A keyword with no match shows the 暂无数据 view and hides the list.
        search(a, "无此词");
        assertTrue(TestSupport.withText(root, "暂无数据").isShown());
        assertFalse(root.findViewById(R.id.recycler_view).isShown());

        // With the backend down the search fails with a toast; the new backend is stored in the
        // field so tearDown shuts it down.
        backend.shutdown();
        search(a, "粽子");
        assertEquals("网络连接失败", toast());
        backend = TestSupport.startBackend();
        // Searching again after the failure succeeds, showing the failed search did not lock
        // further searches.
        search(a, "粽子");
        assertEquals("端午节的粽子", titleOf(root, 0));
        // Tapping a result posts 69 and closes the screen.
        click(row(root, R.id.recycler_view, 0));
        assertEquals(Arrays.asList(69), events);
        assertTrue(a.isFinishing());
    }

    /**
     * Looks only at direct children of the group and returns null if there is no player, so
     * callers then fail on jzDataSource.
     */
    private static VideoPlayerView findPlayer(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View v = group.getChildAt(i);
            if (v instanceof VideoPlayerView) return (VideoPlayerView) v;
        }
        return null;
    }
}
