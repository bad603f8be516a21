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
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.luck.picture.lib.PictureSelector;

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
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import brinevik.com.chinaculture.app.model.IntHolder;
import brinevik.com.chinaculture.backend.Backend;
import brinevik.com.chinaculture.part.community.ui.activity.CommentDetailActivity;
import brinevik.com.chinaculture.part.community.ui.activity.JoinSuccessActivity;
import brinevik.com.chinaculture.part.community.ui.activity.SearchThemeActivity;
import brinevik.com.chinaculture.part.community.ui.activity.ThemeActivity;
import brinevik.com.chinaculture.part.community.ui.activity.ThemeListActivity;
import brinevik.com.chinaculture.part.community.ui.activity.UploadWorksActivity;
import brinevik.com.chinaculture.part.community.widget.VideoPlayerView;
import brinevik.com.chinaculture.util.MessageUtils;

@RunWith(RobolectricTestRunner.class)
public class CommunityTest {
    private Backend backend;
    private final List<Integer> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        backend = TestSupport.startBackend();
        MessageUtils.toast = null;
        java.lang.reflect.Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    @After
    public void tearDown() throws Exception {
        backend.shutdown();
    }

    @Subscribe
    public void onEvent(IntHolder holder) {
        events.add(holder.getValue());
    }

    private void idle() {
        TestSupport.idle(backend);
    }

    private <T extends Activity> T start(Class<T> cls, Intent intent) {
        T a = Robolectric.buildActivity(cls, intent == null ? new Intent() : intent).setup().get();
        idle();
        return a;
    }

    private void click(View v) {
        assertTrue(v.performClick());
        idle();
    }

    private static View row(View root, int listId, int position) {
        RecyclerView list = root.findViewById(listId);
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth() == 0 ? 1080 : list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.AT_MOST));
        list.layout(list.getLeft(), list.getTop(), list.getLeft() + list.getMeasuredWidth(), list.getTop() + list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static int count(View root, int listId) {
        return ((RecyclerView) root.findViewById(listId)).getAdapter().getItemCount();
    }

    /** The activity started last (earlier starts are dropped). */
    private static Intent next() {
        Intent last = null;
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            last = i;
        }
        return last;
    }

    private static String nextClass() {
        Intent i = next();
        return i == null ? null : i.getComponent().getClassName();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Taps the clickable span of a TextView, as LinkMovementMethod does. */
    private void tapSpan(TextView text) {
        Spanned s = (Spanned) text.getText();
        ClickableSpan[] spans = s.getSpans(0, s.length(), ClickableSpan.class);
        spans[spans.length - 1].onClick(text);
        idle();
    }

    private static Intent extra(String key, int value) {
        return new Intent().putExtra(key, value);
    }

    private void pick(Activity a, String... paths) {
        Intent request = next();
        assertEquals(Intent.ACTION_PICK, request.getAction());
        shadowOf(a).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra(PictureSelector.EXTRA_PICTURE_PATHS, new ArrayList<>(Arrays.asList(paths))));
        idle();
    }

    private void confirm(String button) {
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        int which = "移除".equals(button) ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE;
        d.getButton(which).performClick();
        idle();
    }

    // J11: a topic page shows the fixed feed; "查看更多" opens the whole remark; a topic opens its page
    @Test
    public void topicPage() {
        ThemeActivity a = start(ThemeActivity.class, null);
        TextView remark = a.findViewById(R.id.tv_remark);
        assertTrue(remark.getText().toString().endsWith("[查看更多]"));
        tapSpan(remark);
        assertTrue(remark.getText().toString().startsWith("abcbabdcascswerzxnc"));
        assertEquals(6, count(a.getWindow().getDecorView(), R.id.recycler_view));
        tapSpan((TextView) row(a.getWindow().getDecorView(), R.id.recycler_view, 0).findViewById(R.id.tv_content));
        assertEquals(ThemeActivity.class.getName(), nextClass());
    }

    // J12, J24: the topic list opens a topic; picked for a post, the topic is handed back (68) and the screen closes
    @Test
    public void topicListAndTopicSearch() {
        ThemeListActivity list = start(ThemeListActivity.class, null);
        assertEquals(5, count(list.getWindow().getDecorView(), R.id.recycler_view));
        click(row(list.getWindow().getDecorView(), R.id.recycler_view, 2));
        assertEquals(ThemeActivity.class.getName(), nextClass());
        assertFalse(list.isFinishing());

        EventBus.getDefault().register(this);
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
        assertEquals(1, count(root, R.id.recycler_view));
        click(row(root, R.id.recycler_view, 0));
        pick(a, "/sdcard/a.jpg", "/sdcard/b.jpg", "/sdcard/c.jpg", "/sdcard/d.jpg");
        assertEquals(5, count(root, R.id.recycler_view));

        ShadowDialog.reset();
        row(root, R.id.recycler_view, 4).performLongClick();
        idle();
        assertNull(ShadowDialog.getLatestDialog());
        row(root, R.id.recycler_view, 1).performLongClick();
        confirm("移除");
        assertEquals(4, count(root, R.id.recycler_view));

        click(row(root, R.id.recycler_view, 1));
        Intent preview = next();
        assertEquals(com.previewlibrary.GPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(1, preview.getIntExtra("position", -1));

        click(row(root, R.id.recycler_view, 3));
        pick(a, "/sdcard/v.mp4");
        assertEquals(1, count(root, R.id.recycler_view));
        click(row(root, R.id.recycler_view, 0));
        assertTrue(findPlayer((ViewGroup) a.findViewById(android.R.id.content)) != null);
        row(root, R.id.recycler_view, 0).performLongClick();
        confirm("移除");
        assertEquals(4, count(root, R.id.recycler_view));
    }

    private static VideoPlayerView findPlayer(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View v = group.getChildAt(i);
            if (v instanceof VideoPlayerView) return (VideoPlayerView) v;
        }
        return null;
    }
}
