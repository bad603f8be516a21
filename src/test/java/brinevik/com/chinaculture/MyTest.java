/*
 * Robolectric tests that drive the screens of the "my" tab against an in-process Backend and check
 * what reaches the screen and the server. Each test gets a fresh backend and a logged-in account,
 * launches activities, taps views, then asserts on visible texts, toasts, NoticeDialog messages,
 * started intents and backend table rows. The start and tap helpers idle the backend after every
 * action, so responses are delivered before the next assertion. The view-walking helpers force
 * RecyclerView layout so that rows exist as child views. Tests set up a state by editing backend
 * rows directly before the screen asks for them.
 */
package brinevik.com.chinaculture;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import brinevik.com.chinaculture.app.MyApplication;
import brinevik.com.chinaculture.app.decoration.NoticeDialog;
import brinevik.com.chinaculture.backend.Backend;
import brinevik.com.chinaculture.app.model.ApiClient;
import brinevik.com.chinaculture.part.edit.api.EditorService;
import brinevik.com.chinaculture.part.home.api.HomeService;
import brinevik.com.chinaculture.part.home.api.PreviewBean;
import brinevik.com.chinaculture.part.home.api.UpdateFavoriteBean;
import brinevik.com.chinaculture.part.home.ui.activity.ArticleActivity;
import brinevik.com.chinaculture.part.my.ui.activity.AnchorApplyActivity;
import brinevik.com.chinaculture.part.my.ui.activity.ApplyCertActivity;
import brinevik.com.chinaculture.part.my.ui.activity.CertTakeInfoActivity;
import brinevik.com.chinaculture.part.my.ui.activity.CharacterApplyActivity;
import brinevik.com.chinaculture.part.my.ui.activity.CoachApplyActivity;
import brinevik.com.chinaculture.part.my.ui.activity.CommentDetailActivity;
import brinevik.com.chinaculture.part.my.ui.activity.ManuscriptsActivity;
import brinevik.com.chinaculture.part.my.ui.activity.MyCommentActivity;
import brinevik.com.chinaculture.part.my.ui.activity.MyFavoriteActivity;
import brinevik.com.chinaculture.part.my.ui.activity.MyIdCardActivity;
import brinevik.com.chinaculture.part.my.ui.activity.MyViewHistoryActivity;
import brinevik.com.chinaculture.part.my.ui.activity.PraiseActivity;
import brinevik.com.chinaculture.part.my.ui.activity.SelectArticleActivity;
import brinevik.com.chinaculture.part.my.ui.manuscripts.MyFragment;
import okhttp3.MediaType;
import okhttp3.RequestBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The my tab (issue 7): manuscripts, rewards, role and certificate applications, comments, lists. */
@RunWith(RobolectricTestRunner.class)
public class MyTest {
    /**
     * Holds the seeded data for one test; tests read and edit its tables and files directly.
     */
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        // A new backend per test keeps row edits made by one test from leaking into the next.
        backend = TestSupport.startBackend();
        // Most expected texts and rows belong to account 10001; a test that needs another account
        // logs in again.
        TestSupport.login("10001");
    }

    @After
    public void tearDown() throws Exception {
        // Runs after every test, including the one that already shut the backend down to simulate
        // a lost network.
        backend.shutdown();
    }

    // ---- helpers ----

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start, resume and visible; idling afterwards
        // delivers the responses to requests sent during startup before the caller reads the
        // screen.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        TestSupport.idle(backend);
        return activity;
    }

    private <T extends Activity> T start(Class<T> type) {
        // The default intent carries no extras, so screens that look for extras such as "refresh"
        // see them absent.
        return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    private void tap(View v) {
        // Checking for null first turns a missing view into a clear assertion failure rather than
        // a NullPointerException.
        assertNotNull(v);
        // performClick returns true only when a click listener ran, so this also fails on a view
        // that takes no taps.
        assertTrue(v.performClick());
        // Lets any request the click sent finish and update the screen before the caller checks
        // it.
        TestSupport.idle(backend);
    }

    /** Every TextView text under the view (laid out or not). */
    private static List<String> texts(View v) {
        // Collects in depth-first pre-order, which is screen order for the lists here; tests
        // compare indexOf values to check row order.
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        // A RecyclerView creates its row views only during layout, so it is laid out before its
        // children are read.
        if (v instanceof RecyclerView) layout((RecyclerView) v);
        // Only VISIBLE TextViews count; GONE and INVISIBLE labels are left out, so a label that a
        // state hides is absent from the result.
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /**
     * Returns the first TextView in depth-first order whose text matches exactly, whatever its
     * visibility, or null when none does.
     */
    private static View withText(View v, String text) {
        if (v instanceof RecyclerView) layout((RecyclerView) v);
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void layout(RecyclerView rv) {
        // A fixed 720 by 4000 pixel size is tall enough to bind every row these tests use; rows
        // past 4000 pixels would get no view.
        rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 720, 4000);
    }

    /**
     * Returns the bound row view at a position. findViewHolderForAdapterPosition gives null for a
     * row that was not laid out, and the call on itemView then throws. The view found by listId
     * must be a RecyclerView, or the assignment throws ClassCastException.
     */
    private static View row(Activity a, int listId, int position) {
        RecyclerView rv = a.findViewById(listId);
        layout(rv);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static View screen(Activity a) {
        // The decor view covers the whole window, toolbar included, so texts(screen(a)) sees
        // everything shown.
        return a.getWindow().getDecorView();
    }

    /** Lets the app run until the condition holds (uploads run on other threads). */
    private void until(java.util.function.BooleanSupplier done) {
        // Idles at most 100 times and stops early once the condition holds; it never fails by
        // itself, so callers assert the condition again afterwards.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) TestSupport.idle(backend);
    }

    private static String toast() {
        // Gives the text of the most recent toast, which may have been shown by an earlier action
        // if the last one showed none.
        return ShadowToast.getTextOfLatestToast();
    }

    /** Taps the button of the open NoticeDialog that shows the text. */
    private void answer(String button) {
        // Looks up the button in the window of the dialog held by NoticeDialog.instance, then taps
        // it and idles like any other tap.
        tap(withText(NoticeDialog.instance.getWindow().getDecorView(), button));
    }

    private static String notice() {
        // Reads the message of that same dialog, which is how success and confirmation prompts are
        // checked here in place of toasts.
        return ((TextView) NoticeDialog.instance.findViewById(R.id.tv_msg)).getText().toString();
    }

    /** A picture file, as the gallery would hand it over. */
    private static String picture(String name) throws Exception {
        // Copies the app logo PNG from the resource tree into the temp directory; the relative
        // source path means the tests must run from the module directory.
        File f = new File(System.getProperty("java.io.tmpdir"), name);
        // REPLACE_EXISTING lets a later call or run reuse the same name without failing.
        Files.copy(Paths.get("src/main/res/mipmap-xhdpi/app_logo.png"), f.toPath(),
                java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        return f.getAbsolutePath();
    }

    /** Answers the picker the activity just opened with the file, as the gallery does. */
    private void pick(Activity a, String path) {
        // Takes the intent the activity started for a result off the queue and checks that it is a
        // pick request before answering it.
        Intent request = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, request.getAction());
        // The result carries the chosen path as a one-element list under "picture_paths".
        Intent data = new Intent().putStringArrayListExtra("picture_paths", new ArrayList<>(Arrays.asList(path)));
        // Delivers the result to onActivityResult with the request code that belongs to that
        // intent.
        shadowOf(a).receiveResult(request, Activity.RESULT_OK, data);
        TestSupport.idle(backend);
    }

    /** Picks the date in the open date picker and confirms it. */
    private void pickDate(int year, int month, int day) {
        // Assumes the date dialog is the latest dialog, which holds right after the birthday field
        // is tapped.
        Dialog d = ShadowDialog.getLatestDialog();
        View root = d.getWindow().getDecorView();
        // DatePicker months run from 0, so pickDate(1980, 3, 9) calls updateDate(1980, 2, 9), and
        // the form shows 1980-03-09.
        find(root, DatePicker.class).updateDate(year, month - 1, day);
        // Confirms with the dialog button that carries the confirm text, so the form receives the
        // date through its own listener.
        tap(withText(root, "确定"));
    }

    /**
     * Depth-first search for the first view of the type; returns null when none exists, which
     * pickDate would then hit as a NullPointerException.
     */
    private static <V> V find(View v, Class<V> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                V found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Sets the text straight on the view rather than sending key events; this works for any
     * TextView, such as tv_work, which the teacher form reads as a value.
     */
    private void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /**
     * Returns the first role_applies row of the account with the given role, or null. Tests put
     * values into the returned map to change what the backend answers on the next request.
     */
    private Map<String, Object> role(String account, String role) {
        for (Map<String, Object> r : backend.findAll("role_applies", "account_id", account)) {
            if (role.equals(r.get("role"))) return r;
        }
        return null;
    }

    /**
     * Reads the first view with the id in the activity; in a list that is the first row holding
     * it.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Gives the simple class name of the next started activity, or null if none was started. The
     * regex drops everything up to the last dot, so ".part.my.ui.activity.ApplyCertActivity"
     * becomes "ApplyCertActivity".
     */
    private static String next(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        return i == null ? null : i.getComponent().getShortClassName().replaceAll(".*\\.", "");
    }

    // ---- jobs ----

    /** my1 J3: rewards I gave and rewards to me, money from the cents string (G12). */
    @Test
    public void rewardsGivenAndReceived() {
        // The first page lists the rewards the account gave; the shown list is passed as the
        // message so a failure prints what was on screen.
        PraiseActivity a = start(PraiseActivity.class);
        List<String> shown = texts(screen(a));
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("我的打赏", "打赏我的", "秋日", "李小华", "0.29")));
        ((android.support.v4.view.ViewPager) a.findViewById(R.id.view_pager)).setCurrentItem(1);
        // Switching pages loads the second list, so the backend is idled before its texts are
        // read.
        TestSupport.idle(backend);
        shown = texts(screen(a));
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("李老师", "我的家乡金华", "11.29")));
    }

    /** my1 J5: each role's state; the form opens for 0, 2 (prefilled) and 3, not while pending. */
    @Test
    public void roleStates() {
        // The seed data has no reader application for 10001 and a teacher application marked as
        // applied.
        CharacterApplyActivity a = start(CharacterApplyActivity.class);
        assertEquals("待申请", text(a, R.id.tv_anchor_status));
        assertEquals("已申请", text(a, R.id.tv_coach_status));
        tap(a.findViewById(R.id.con_coach));
        // An applied teacher opens the form with refresh 1, which is the extra that makes the form
        // load the stored values.
        Intent coach = shadowOf(a).getNextStartedActivity();
        assertEquals(CoachApplyActivity.class.getName(), coach.getComponent().getClassName());
        assertEquals(1, coach.getIntExtra("refresh", -1));
        tap(a.findViewById(R.id.con_anchor));
        Intent anchor = shadowOf(a).getNextStartedActivity();
        assertEquals(AnchorApplyActivity.class.getName(), anchor.getComponent().getClassName());
        // A reader who never applied gets an empty form, so the intent carries no refresh extra.
        assertFalse(anchor.hasExtra("refresh"));

        // Status 1 in the teacher row stands for a pending application; the new activity reads
        // this row on startup.
        role("10001", "teacher").put("status", 1);
        a = start(CharacterApplyActivity.class);
        assertEquals("申请中", text(a, R.id.tv_coach_status));
        tap(a.findViewById(R.id.con_coach));
        assertEquals("您的申请正在处理,请耐心等待", toast());
        // While the application is pending, the tap shows the wait toast and no form is opened.
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    /** my1 J6 / my2 J19: apply as reviewing teacher, both photos through the OSS stand-in. */
    @Test
    public void applyAsTeacher() throws Exception {
        // Uses account 10002, under which the new role row is stored and looked up.
        TestSupport.login("10002");
        CoachApplyActivity a = start(CoachApplyActivity.class);
        // With nothing filled in, the avatar check is the first to fail.
        tap(a.findViewById(R.id.bt_submit));
        assertEquals("请选择头像", toast());
        // Both photos go through the gallery picker; each tap opens one pick request, which pick
        // then answers.
        tap(a.findViewById(R.id.iv_avater));
        pick(a, picture("avatar.png"));
        tap(a.findViewById(R.id.iv_work));
        pick(a, picture("work.png"));
        type(a, R.id.et_name, "李老师");
        type(a, R.id.et_phone, "13800000002");
        type(a, R.id.et_school, "杭州市实验中学");
        type(a, R.id.et_subject, "语文");
        // The title typed into tv_work is stored as "major".
        type(a, R.id.tv_work, "高级教师");
        tap(a.findViewById(R.id.tv_birthday));
        pickDate(1980, 3, 9);
        assertEquals("1980-03-09", text(a, R.id.tv_birthday));
        // Every other field is valid, so the refusal that follows can only come from the email
        // check.
        type(a, R.id.et_email, "INVITE2019");
        type(a, R.id.et_description, "喜欢古诗");
        tap(a.findViewById(R.id.bt_submit));
        assertEquals("邮箱格式不正确", toast());
        type(a, R.id.et_email, "lin@school.cn");
        tap(a.findViewById(R.id.bt_submit));
        // The photo uploads run on other threads, so the test polls until the success toast
        // appears.
        until(() -> "提交成功".equals(toast()));
        assertEquals("提交成功", toast());
        // On success the form finishes itself.
        assertTrue(a.isFinishing());
        Map<String, Object> row = role("10002", "teacher");
        assertEquals(1, row.get("status"));
        // One joined string compares all stored fields at once; et_description lands in
        // "invention" and tv_work in "major".
        assertEquals("李老师|13800000002|杭州市实验中学|语文|高级教师|1980-03-09|lin@school.cn|喜欢古诗",
                String.join("|", Arrays.asList((String) row.get("name"), (String) row.get("phone"), (String) row.get("school"),
                        (String) row.get("subject"), (String) row.get("major"), (String) row.get("birth"),
                        (String) row.get("email"), (String) row.get("invention"))));
        String avatar = (String) row.get("avatar");
        // The avatar is saved as a URL; its last path segment must match a file stored under
        // "user-dir/".
        assertTrue(avatar, avatar.startsWith("http://oss.app.example/user-dir/"));
        assertTrue(backend.files.containsKey("user-dir/" + avatar.replaceAll(".*/", "")));
        // The work photo in "imgurl" is checked the same way.
        assertTrue(backend.files.containsKey("user-dir/" + ((String) row.get("imgurl")).replaceAll(".*/", "")));
        // A new role screen now shows the teacher application as pending.
        assertEquals("申请中", text(start(CharacterApplyActivity.class), R.id.tv_coach_status));
    }

    /** my1 J6: an approved teacher's form opens with the stored application. */
    @Test
    public void teacherFormPrefilled() {
        // With refresh 1 the form loads the stored teacher application of 10001 into its fields.
        CoachApplyActivity a = start(CoachApplyActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CoachApplyActivity.class).putExtra("refresh", 1));
        assertEquals("张小文", text(a, R.id.et_name));
        assertEquals("金华市第一中学", text(a, R.id.et_school));
        assertEquals("一级教师", text(a, R.id.tv_work));
        assertEquals("1985-06-01", text(a, R.id.tv_birthday));
        assertEquals("教龄十年", text(a, R.id.et_description));
    }

    /** my2 J18: apply as reader; each value lands in its own field; the form then reopens prefilled. */
    @Test
    public void applyAsReader() throws Exception {
        // The same file is used for both submissions, so the second one can be checked for reuse
        // of the upload.
        String path = picture("reader.png");
        // Only the first submission runs the class-missing check.
        Map<String, Object> row = applyReader(path, true);
        // Each typed value must land in its own column; the class goes to "clazz".
        assertEquals("张小文|13800000001|金华市第一小学|三年级二班|2010-05-01|zxw@school.cn|爱朗读",
                row.get("name") + "|" + row.get("phone") + "|" + row.get("school") + "|" + row.get("clazz") + "|"
                        + row.get("birth") + "|" + row.get("email") + "|" + row.get("invention"));
        String avatar = (String) row.get("avatar");
        assertTrue(avatar, avatar.startsWith("http://oss.example/user-dir/"));
        assertTrue(backend.files.containsKey("user-dir/" + avatar.replaceAll(".*/", "")));
        assertEquals("申请中", text(start(CharacterApplyActivity.class), R.id.tv_anchor_status));

        // Status 2 is a state in which the form opens prefilled when started with refresh 1.
        row.put("status", 2);
        AnchorApplyActivity a = start(AnchorApplyActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AnchorApplyActivity.class).putExtra("refresh", 1));
        assertEquals("三年级二班", text(a, R.id.et_class));
        assertEquals("2010-05-01", text(a, R.id.tv_birthday));

        // refused, applied again with the same photo: it is already stored, and its URL is sent
        row.put("status", 3);
        // Counts stored files before a resubmission with status 3, for which the form opens again.
        int uploads = backend.files.size();
        // The second submission sends the same avatar URL and stores no new file, since that
        // picture was already uploaded.
        assertEquals(avatar, applyReader(path, false).get("avatar"));
        assertEquals(uploads, backend.files.size());
    }

    /**
     * Fills and submits the reader form as account 10001 and returns that account's reader row, so
     * both submissions can be checked on the same row.
     */
    private Map<String, Object> applyReader(String path, boolean checkClass) {
        AnchorApplyActivity a = start(AnchorApplyActivity.class);
        tap(a.findViewById(R.id.iv_avater));
        pick(a, path);
        type(a, R.id.et_name, "张小文");
        type(a, R.id.et_phone, "13800000001");
        type(a, R.id.et_school, "金华市第一小学");
        if (checkClass) {
            // Avatar, name, phone and school are already set, so the missing class is the check
            // that fails.
            tap(a.findViewById(R.id.bt_submit));
            assertEquals("请输入班级", toast());
        }
        type(a, R.id.et_class, "三年级二班");
        tap(a.findViewById(R.id.tv_birthday));
        pickDate(2010, 5, 1);
        type(a, R.id.et_email, "zxw@school.cn");
        type(a, R.id.et_description, "爱朗读");
        tap(a.findViewById(R.id.bt_submit));
        until(() -> "提交成功".equals(toast()));
        assertEquals("提交成功", toast());
        assertTrue(a.isFinishing());
        // Taken after the submission finishes, so the row holds the values just sent.
        return role("10001", "reader");
    }

    /** The certificate centre: my articles with their state, my applications, on to picking. */
    @Test
    public void certificateCentre() {
        ApplyCertActivity a = start(ApplyCertActivity.class);
        List<String> shown = texts(screen(a));
        // The centre shows each article with its state and the existing applications with receiver
        // and article count.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("我的家乡金华", "可申请", "读《西游记》有感", "已申请",
                "申请中", "收货人：张小文", "等1篇文章")));
        tap(a.findViewById(R.id.bt_apply));
        // The apply button leads to article selection.
        assertEquals("SelectArticleActivity", next(a));
    }

    /** my2 J3: pick an article and its level, then on to the receiver's details. */
    @Test
    public void pickArticlesForCertificate() {
        SelectArticleActivity a = start(SelectArticleActivity.class);
        // Only one article is open for a certificate application at this point.
        assertEquals(1, ((RecyclerView) a.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        tap(a.findViewById(R.id.bt_submit));
        // Submitting without a checked article is refused first.
        assertEquals("请勾选要申请证书的文章", toast());
        View item = row(a, R.id.recycler_view, 0);
        tap(item.findViewById(R.id.cb));
        tap(a.findViewById(R.id.bt_submit));
        // A checked article without a level is refused next.
        assertEquals("请选择证书等级", toast());
        tap(item.findViewById(R.id.tv_rank));
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The level picker must not offer the four-star option for this article.
        assertNull(withText(picker, "四星级"));
        tap(withText(picker, "三星级"));
        tap(withText(picker, "确定"));
        // The chosen level is shown in the row's rank label.
        assertEquals("三星级", text(a, R.id.tv_rank));
        tap(a.findViewById(R.id.bt_submit));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(CertTakeInfoActivity.class.getName(), next.getComponent().getClassName());
        // The next screen gets the chosen article ids and, keyed by article id, the level, where
        // the three-star choice is sent as "3".
        assertEquals(Arrays.asList("m1002"), next.getStringArrayListExtra("ids"));
        assertEquals("3", ((HashMap<?, ?>) next.getSerializableExtra("cert_levels")).get("m1002"));
    }

    /** my1 J4: the receiver's details; the application is stored and the article is then applied for. */
    @Test
    public void applyForCertificate() {
        HashMap<String, String> levels = new HashMap<>();
        levels.put("m1002", "3");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CertTakeInfoActivity.class)
                .putStringArrayListExtra("ids", new ArrayList<>(Arrays.asList("m1002")))
                .putExtra("cert_levels", levels);
        // Starts straight on the receiver screen with the extras the selection screen would send.
        CertTakeInfoActivity a = start(CertTakeInfoActivity.class, intent);
        type(a, R.id.et_name, "张小文");
        // A ten-digit phone number is refused with the phone toast.
        type(a, R.id.et_phone, "1380000000");
        type(a, R.id.et_address, "浙江省金华市婺城区八一南街1号");
        tap(a.findViewById(R.id.bt_submit));
        assertEquals("请输入正确的联系电话号码！", toast());
        type(a, R.id.et_phone, "13800000001");
        tap(a.findViewById(R.id.bt_submit));
        // Success is reported in a NoticeDialog rather than a toast.
        assertEquals("证书申请成功！", notice());
        answer("确认");
        assertTrue(a.isFinishing());
        // The seeded application is row 0, so the new one is row 1.
        Map<String, Object> apply = backend.table("cert_applies").get(1);
        // The stored fee for one article at level 3 is 1500.
        assertEquals(1500, apply.get("total_fee"));
        assertEquals(Arrays.asList("m1002"), apply.get("article_ids"));
        assertTrue(texts(screen(start(ApplyCertActivity.class))).contains("我的家乡金华"));
        // The article now appears in the centre and is no longer offered for selection.
        assertEquals(0, ((RecyclerView) start(SelectArticleActivity.class).findViewById(R.id.recycler_view))
                .getAdapter().getItemCount());

        // the same article again: the server refuses, the dialog offers a retry
        a = start(CertTakeInfoActivity.class, intent);
        type(a, R.id.et_name, "张小文");
        type(a, R.id.et_phone, "13800000001");
        type(a, R.id.et_address, "金华");
        tap(a.findViewById(R.id.bt_submit));
        assertEquals("所选文章不可申请证书", notice());
        // After the refusal the table still has two rows, so no application was stored.
        assertEquals(2, backend.table("cert_applies").size());
    }

    /** my1 J7 / my2 J17: hide a shown comment under my article and show a hidden one. */
    @Test
    public void hideAndShowComments() {
        // Opens the comments under article m1002.
        CommentDetailActivity a = start(CommentDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CommentDetailActivity.class).putExtra("article_id", "m1002"));
        List<String> shown = texts(screen(a));
        // Each comment shows its text with its shown or hidden state.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("继续加油", "未显示", "写得真好", "已显示")));
        // Row 1 is a shown comment, so tapping it asks whether to hide it.
        tap(row(a, R.id.recycler_view, 1));
        assertEquals("真的要隐藏这篇评论吗？", notice());
        answer("确认");
        assertEquals("已隐藏", toast());
        // Hiding sets the comment's state to -1 on the server.
        assertEquals(-1, backend.find("comments", "comment_id", "c9001").get("state"));
        // The row is laid out again and shows the hidden label, so the list updates without a
        // reload by the test.
        assertEquals("未显示", ((TextView) row(a, R.id.recycler_view, 1).findViewById(R.id.tv_state)).getText().toString());
        // Row 0 is a hidden comment, so tapping it asks whether to show it, and showing sets its
        // state to 0.
        tap(row(a, R.id.recycler_view, 0));
        assertEquals("真的要显示这篇评论吗？", notice());
        answer("确认");
        assertEquals("已显示", toast());
        assertEquals(0, backend.find("comments", "comment_id", "c9002").get("state"));
    }

    /** my1 J17: the articles I commented on, each opening its comments. */
    @Test
    public void articlesICommentedOn() {
        MyCommentActivity a = start(MyCommentActivity.class);
        List<String> shown = texts(screen(a));
        assertTrue(shown.toString(), shown.contains("秋日"));
        // The row opens the comments of the article it names, passing m2001.
        tap(row(a, R.id.recycler_view, 0));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(CommentDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("m2001", next.getStringExtra("article_id"));
    }

    /** my1 J1 / J22: header from the current user, grid and menu in the order the code reads, the login gate. */
    @Test
    public void myTab() {
        // MyFragment is hosted in a plain AppCompatActivity; commitNow builds its view at once so
        // the ids can be looked up.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MyFragment()).commitNow();
        TestSupport.idle(backend);
        // The toolbar title joins the current user's name and city with " | ".
        assertEquals("张小文 | 金华市", ((CollapsingToolbarLayout) host.findViewById(R.id.toolbar_layout)).getTitle().toString());
        // The grid labels must appear in this order.
        assertEquals(Arrays.asList("稿件", "点赞", "钱包", "集市"), texts(host.findViewById(R.id.grid_layout)));
        // The menu rows show the my_list string array in order.
        assertEquals(Arrays.asList(host.getResources().getStringArray(R.array.my_list)), texts(host.findViewById(R.id.recycler_view)));
        // The screen each menu position opens, in row order; position 5 opens a web screen.
        String[] screens = {"CharacterApplyActivity", "EditorListActivity", "MyPointActivity", "CouponsActivity",
                "CouponActivity", "WebActivity", "MyCommentActivity", "MyFavoriteActivity", "MyViewHistoryActivity",
                "MyIdCardActivity"};
        for (int i = 0; i < screens.length; i++) {
            tap(row(host, R.id.recycler_view, i));
            Intent next = shadowOf(host).getNextStartedActivity();
            assertTrue(next.getComponent().getClassName().endsWith("." + screens[i]));
            // The web row must also carry the shop title and link as extras.
            if (i == 5) {
                assertEquals("福利商城", next.getStringExtra("title"));
                assertEquals("https://j.youzan.com/QrwMUY", next.getStringExtra("url"));
            }
        }
        // The grid is read as a RecyclerView through row; position 0 opens manuscripts and
        // position 1 rewards.
        tap(row(host, R.id.grid_layout, 0));
        assertEquals("ManuscriptsActivity", next(host));
        tap(row(host, R.id.grid_layout, 1));
        assertEquals("PraiseActivity", next(host));

        // An empty account id makes the tab treat the user as logged out.
        MyApplication.accountId = "";
        // Position 7 is favourites, which needs a login.
        tap(row(host, R.id.recycler_view, 7));
        assertEquals("您尚未登录", toast());
        Intent login = shadowOf(host).getNextStartedActivity();
        assertTrue(login.getComponent().getClassName().endsWith(".LoginActivity"));
        // The login screen is opened with isNew set to 1.
        assertEquals(1, login.getIntExtra("isNew", 0));
        // Only the login screen was started; the favourites screen was not.
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    /** my1 J2: a submission from the editor is under review; published ones oldest first, each opening its article. */
    @Test
    public void myManuscripts() throws Exception {
        // Posts a submission through EditorService the way the editor screen would, so it shows up
        // as under review.
        Map<String, Object> submission = new HashMap<>();
        submission.put("account_id", "10001");
        submission.put("article_title", "新写的作文");
        submission.put("content", "<p>你好</p>");
        // The server answers with result 1 for an accepted submission.
        assertEquals(1, ApiClient.getRetrofit().create(EditorService.class).submission(RequestBody.create(
                MediaType.parse("application/json"), new com.google.gson.Gson().toJson(submission))).execute().body().getResult());
        ManuscriptsActivity a = start(ManuscriptsActivity.class);
        List<String> shown = texts(screen(a));
        // The first page shows the under-review tab with the new title next to an existing one.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("审核中", "已发布", "新写的作文", "春天的故事")));
        ((ViewPager) a.findViewById(R.id.view_pager)).setCurrentItem(1);
        TestSupport.idle(backend);
        // Reads the published list from the pager's second child page.
        RecyclerView published = (RecyclerView) ((ViewGroup) a.findViewById(R.id.view_pager)).getChildAt(1).findViewById(R.id.recycler_view);
        List<String> rows = texts(published);
        // Each row gives three visible texts, so indices 0 and 1 are the title and counters of the
        // first row and 3 and 4 those of the second; older articles come first.
        assertEquals(Arrays.asList("读《西游记》有感", "阅读0 · 赞赏0 · 喜欢0", "我的家乡金华", "阅读0 · 赞赏1 · 喜欢1"),
                Arrays.asList(rows.get(0), rows.get(1), rows.get(3), rows.get(4)));
        // Row 1 opens article m1002.
        tap(published.findViewHolderForAdapterPosition(1).itemView);
        Intent article = shadowOf(a).getNextStartedActivity();
        assertTrue(article.getComponent().getClassName().endsWith(".ArticleActivity"));
        assertEquals("m1002", article.getStringExtra("article_id"));
        // Opening the article with the same intent checks that the id really loads that article's
        // title.
        ActivityController<ArticleActivity> opened = Robolectric.buildActivity(ArticleActivity.class, article).setup();
        TestSupport.idle(backend);
        assertEquals("我的家乡金华", ((CollapsingToolbarLayout) opened.get().findViewById(R.id.toolbar_layout)).getTitle().toString());
        // The article screen is taken down so it does not outlive the check.
        opened.pause().stop().destroy();
        // The certificate icon leads to the certificate centre.
        tap(a.findViewById(R.id.iv_apply_cert));
        assertEquals("ApplyCertActivity", next(a));
    }

    /** my1 J2: a pull that finds no manuscripts any more empties both tabs (issue 31 #47, issue 32 #59). */
    @Test
    public void manuscriptsRefreshToNone() {
        ManuscriptsActivity a = start(ManuscriptsActivity.class);
        ViewGroup pages = a.findViewById(R.id.view_pager);
        assertTrue(texts(screen(a)).containsAll(Arrays.asList("春天的故事", "我的家乡金华")));
        // Removes every manuscript of 10001 from the backend before the lists refresh.
        backend.table("manuscripts").removeAll(backend.findAll("manuscripts", "account_id", "10001"));
        // Pulls to refresh on the first page, then switches pages and pulls on the second, so both
        // lists are reloaded from the emptied table.
        TestSupport.pull(pages.getChildAt(0).findViewById(R.id.refresh_layout), 300, backend);
        ((ViewPager) pages).setCurrentItem(1);
        TestSupport.idle(backend);
        TestSupport.pull(pages.getChildAt(1).findViewById(R.id.refresh_layout), 300, backend);
        List<String> shown = texts(screen(a));
        // Neither title may remain on either page after the refresh.
        assertFalse(shown.toString(), shown.contains("春天的故事") || shown.contains("我的家乡金华"));
    }

    /** my1 J18: favourites follow the article screen; unfavourite by long press or on return from the article. */
    @Test
    public void myFavourites() throws Exception {
        HomeService home = ApiClient.getRetrofit().create(HomeService.class);
        // Favourite 102 is added after 101, so it is expected first in the list.
        home.addFavorite(new UpdateFavoriteBean("10001", "101").getMap()).execute();
        home.addFavorite(new UpdateFavoriteBean("10001", "102").getMap()).execute();
        String first = (String) backend.find("articles", "article_id", "102").get("title");
        String second = (String) backend.find("articles", "article_id", "101").get("title");
        MyFavoriteActivity a = start(MyFavoriteActivity.class);
        List<String> shown = texts(screen(a));
        // The later favourite must come before the earlier one.
        assertTrue(shown.toString(), shown.indexOf(first) >= 0 && shown.indexOf(first) < shown.indexOf(second));
        // A long press on the first row asks whether to remove the favourite.
        row(a, R.id.recycler_view, 0).performLongClick();
        assertEquals("你要取消这篇文章的收藏吗？", notice());
        // Removal is confirmed with the dialog's remove button.
        answer("取消收藏");
        assertEquals("取消成功", toast());
        // One favourite is left on the server, and the removed title is gone from the screen.
        assertEquals(1, backend.findAll("favorites", "account_id", "10001").size());
        assertFalse(texts(screen(a)).contains(first));

        // The remaining row opens its article for a result.
        tap(row(a, R.id.recycler_view, 0));
        Intent article = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals("101", article.getStringExtra("article_id"));
        // Removes the favourite on the server as the article screen would before returning.
        home.removeFavorite(new UpdateFavoriteBean("10001", "101").getMap()).execute();
        // Returning with isCollected false makes the list reload, which leaves it empty.
        shadowOf(a).receiveResult(article, 102, new Intent().putExtra("isCollected", false));
        TestSupport.idle(backend);
        assertEquals(0, ((RecyclerView) a.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }

    /** my1 J21: the articles I viewed, newest first, each opening its article. */
    @Test
    public void browsingHistory() throws Exception {
        HomeService home = ApiClient.getRetrofit().create(HomeService.class);
        home.preview(new PreviewBean("10001", "103").getMap()).execute();
        // Setting the first visit's time to 1 makes it the oldest entry whatever the clock reads.
        backend.find("history", "article_id", "103").put("time", 1L);
        home.preview(new PreviewBean("10001", "104").getMap()).execute();
        MyViewHistoryActivity a = start(MyViewHistoryActivity.class);
        List<String> shown = texts(screen(a));
        String newest = (String) backend.find("articles", "article_id", "104").get("title");
        String older = (String) backend.find("articles", "article_id", "103").get("title");
        // The newer visit must come before the older one.
        assertTrue(shown.toString(), shown.indexOf(newest) >= 0 && shown.indexOf(newest) < shown.indexOf(older));
        // Row 1 is the older visit, article 103.
        tap(row(a, R.id.recycler_view, 1));
        Intent article = shadowOf(a).getNextStartedActivity();
        assertTrue(article.getComponent().getClassName().endsWith(".ArticleActivity"));
        assertEquals("103", article.getStringExtra("article_id"));
    }

    /** my1 J19: my card: who I am and my published articles. */
    @Test
    public void myCard() {
        MyIdCardActivity a = start(MyIdCardActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyIdCardActivity.class).putExtra("userId", "0"));
        // The card shows sex, city and phone joined with " | ".
        assertEquals("男 | 金华市 | 13800000001", text(a, R.id.tv_data));
        List<String> shown = texts(a.findViewById(R.id.recycler_view));
        // Only published articles are listed, in this order; the unpublished title must be absent.
        assertTrue(shown.toString(), shown.indexOf("读《西游记》有感") >= 0 && shown.indexOf("读《西游记》有感") < shown.indexOf("我的家乡金华"));
        assertFalse(shown.contains("春天的故事"));
        tap(row(a, R.id.recycler_view, 0));
        // The first row opens article m1003.
        assertEquals("m1003", shadowOf(a).getNextStartedActivity().getStringExtra("article_id"));
    }

    /** A list whose backend is gone shows the network error. */
    @Test
    public void listWithoutNetwork() throws Exception {
        // Shutting the backend down before the screen starts makes its first request fail.
        backend.shutdown();
        MyCommentActivity a = start(MyCommentActivity.class);
        // The failed load shows the network error text in the list.
        assertTrue(texts(screen(a)).contains("网络连接失败"));
    }

    // ---- issue 31 ----

    /** A sent certificate shows as sent; back on the screen each application row shows its own line, not the last one's. */
    @Test
    public void certificateSentAndAnotherApplication() {
        // Application A7001 marked refused with a reason, which its row shows as a reason line.
        Map<String, Object> first = backend.find("cert_applies", "apply_id", "A7001");
        first.put("status", 0);
        first.put("description", "信息不全");
        // The controller is kept so the same activity can be stopped and resumed later.
        ActivityController<ApplyCertActivity> c = Robolectric.buildActivity(ApplyCertActivity.class).setup();
        TestSupport.idle(backend);
        assertTrue(texts(row(c.get(), R.id.rv_history, 0)).contains("拒绝原因：信息不全"));

        // A7001 is then marked sent with a tracking number.
        first.put("status", 2);
        first.put("express_no", "SF1001");
        // A7002 copies every field of A7001, the refusal reason included, and is set pending with
        // no tracking number.
        Map<String, Object> again = new HashMap<>(first);
        again.put("apply_id", "A7002");
        again.put("article_ids", Arrays.asList("m1002"));
        again.put("status", 1);
        again.put("express_no", "");
        // This ctime is expected to sort A7002 to row 0.
        again.put("ctime", 1546660000);
        backend.table("cert_applies").add(again);
        // Leaving and returning to the screen makes it reload the applications.
        c.pause().stop().restart().resume();
        TestSupport.idle(backend);
        List<String> shown = texts(screen(c.get()));
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("读《西游记》有感", "已寄出", "快递单号：SF1001")));
        List<String> newest = texts(row(c.get(), R.id.rv_history, 0));
        // The newest row is pending and must not show the reason line, even though its copied
        // description holds the refusal text.
        assertTrue(newest.toString(), newest.contains("申请中") && !newest.contains("拒绝原因：信息不全"));
    }

    /** A refresh after every row was removed empties my comments, favourites and history. */
    @Test
    public void refreshAfterTheRowsWereRemovedEmptiesTheList() throws Exception {
        HomeService home = ApiClient.getRetrofit().create(HomeService.class);
        home.addFavorite(new UpdateFavoriteBean("10001", "101").getMap()).execute();
        home.preview(new PreviewBean("10001", "103").getMap()).execute();
        // Opens the three list screens before the rows are removed, so each first shows its row.
        List<Activity> screens = Arrays.asList(start(MyCommentActivity.class), start(MyFavoriteActivity.class),
                start(MyViewHistoryActivity.class));
        List<String> gone = Arrays.asList("秋日", (String) backend.find("articles", "article_id", "101").get("title"),
                (String) backend.find("articles", "article_id", "103").get("title"));
        // Comment list, favourites and history each start with their expected title.
        for (int i = 0; i < 3; i++) assertTrue(texts(screen(screens.get(i))).contains(gone.get(i)));

        // Removes 10001's comments and history in the backend and its favourite through the
        // service.
        backend.table("comments").removeIf(r -> "10001".equals(r.get("account_id")));
        home.removeFavorite(new UpdateFavoriteBean("10001", "101").getMap()).execute();
        backend.table("history").removeIf(r -> "10001".equals(r.get("account_id")));
        for (int i = 0; i < 3; i++) {
            ((SmartRefreshLayout) screens.get(i).findViewById(R.id.refresh_layout)).autoRefresh();
            // After autoRefresh each screen is idled so its reload completes before its texts are
            // read.
            TestSupport.idle(backend);
            List<String> shown = texts(screen(screens.get(i)));
            // The removed title must be gone from each refreshed list.
            assertFalse(shown.toString(), shown.contains(gone.get(i)));
        }
    }
}
