/*
 * Robolectric tests that drive the writing flow end to end against a local stub backend: composing
 * an article on the main screen's editor tab, publishing it into the extra-service screen, and
 * adding, editing and deleting authors. Each test gets a fresh backend in setUp, and tearDown
 * destroys every activity controller that start recorded in opened. The helpers tap, settle and
 * answerGallery pump the main looper through TestSupport.idle so that network replies and dialogs
 * land before the next assertion. Intents are read from the shadow's started-activity queue, so
 * each helper pops exactly the starts it caused and leaves the queue clean for the next lookup.
 */
package brinevik.com.chinaculture;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.luck.picture.lib.PictureSelector;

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

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import brinevik.com.chinaculture.app.MyApplication;
import brinevik.com.chinaculture.app.model.LoadingDialogManager;
import brinevik.com.chinaculture.backend.Backend;
import brinevik.com.chinaculture.app.ui.MainActivity;
import brinevik.com.chinaculture.part.edit.ui.AddEditorActivity;
import brinevik.com.chinaculture.part.edit.ui.EditorListActivity;
import brinevik.com.chinaculture.part.edit.ui.ExtraServiceActivity;
import brinevik.com.chinaculture.part.edit.ui.UpdateEditorActivity;
import brinevik.com.chinaculture.part.my.ui.activity.ManuscriptsActivity;
import brinevik.com.chinaculture.util.FragmentSwitcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EditTest {
    /**
     * Replaced in every setUp; tests read its tables and stored files to check what the app sent.
     */
    private Backend backend;
    /**
     * Every controller built by start, torn down in tearDown in the order it was opened.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    /**
     * The MainActivity and its editor-tab root view, both set only by openEditor; tests that never
     * call it leave them null.
     */
    private MainActivity host;
    private View editor;

    @Before
    public void setUp() throws Exception {
        // Starting a new backend per test means each test sees the same seeded rows no matter what
        // earlier tests added or deleted.
        backend = TestSupport.startBackend();
    }

    @After
    public void tearDown() throws Exception {
        // Destroying the controllers first lets the activities finish their teardown before the
        // backend they talk to goes away.
        for (ActivityController<?> c : opened) c.pause().stop().destroy();
        // accountId is static, so without this reset a login from one test would carry into the
        // next one, such as j5, which expects to start logged out.
        MyApplication.accountId = "";
        backend.shutdown();
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() runs the whole lifecycle through resume and visibility, so the views exist and
        // any load fired in onCreate or onResume has already been sent.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        // Idling here lets the replies to those first requests fill the screen before the caller
        // inspects it.
        TestSupport.idle(backend);
        return c.get();
    }

    /** The main screen's centre button opens the editor tab. */
    private void openEditor() {
        // The switcher is reached through static calls, so it is reset before the new host is
        // built and getFragment then returns this host's editor fragment.
        FragmentSwitcher.reset();
        host = start(MainActivity.class, null);
        tap(host.findViewById(R.id.iv_editor));
        editor = FragmentSwitcher.getFragment(FragmentSwitcher.TabType.EDITOR).getView();
        // Pops every intent the host started during setup, so that the first
        // getNextStartedActivity a test makes sees only what its own tap caused.
        while (shadowOf(host).getNextStartedActivity() != null) {
            // what the main screen started on its own
        }
    }

    private void tap(View v) {
        v.performClick();
        settle();
    }

    /** Idles until no loading dialog is up: an upload's next request may start after a quiet spell. */
    private void settle() {
        // One idle runs at least once, even when no dialog is shown.
        TestSupport.idle(backend);
        // The 40-round cap keeps a dialog that never closes from hanging the test; the caller's
        // assertion then fails instead.
        for (int i = 0; i < 40 && LoadingDialogManager.isLoadingShowing(); i++) TestSupport.idle(backend);
    }

    private String text(View root, int id) {
        // Casting to TextView also covers EditText and Button, since both extend it.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private void type(View root, int id, String s) {
        ((TextView) root.findViewById(id)).setText(s);
    }

    private RecyclerView list(View root, int id) {
        RecyclerView rv = root.findViewById(id);
        // A detached RecyclerView creates no view holders until it is measured and laid out; with
        // an exact width of 1080 and a height of at most 1920, only the rows that fit in that
        // height get holders.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1080, rv.getMeasuredHeight());
        return rv;
    }

    private View row(View root, int id, int position) {
        // Gives a NullPointerException if the position has no holder, for example a row beyond the
        // 1920-pixel layout height.
        return list(root, id).findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the view showing this text inside the latest dialog. */
    private void tapText(String s) {
        // The lookup searches only the newest dialog's decor view, so text that also appears in an
        // older dialog underneath is never matched.
        View found = TestSupport.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), s);
        assertNotNull("no " + s, found);
        tap(found);
    }

    private File image(String name, String content) throws Exception {
        File f = new File(cacheDir(), name);
        // The files hold plain text, not image data; they work for the editor grid and the upload
        // path, but not where the image must decode (see pngFile).
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(content.getBytes("UTF-8"));
        }
        return f;
    }

    private File cacheDir() {
        return RuntimeEnvironment.getApplication().getCacheDir();
    }

    /** Answers the gallery request the activity made, as the gallery app does (null paths: cancelled). */
    private void answerGallery(Activity activity, String... paths) {
        // startActivityForResult records the request in the for-result queue, and this takes the
        // newest entry there.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The same start also sits in the plain started list; popping it here keeps it out of
        // later checks such as publish's next-activity lookup.
        shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, request.getAction());
        Intent data = null;
        if (paths.length > 0) {
            data = new Intent().putStringArrayListExtra(PictureSelector.EXTRA_PICTURE_PATHS, new ArrayList<>(Arrays.asList(paths)));
        }
        // Passing no paths returns RESULT_CANCELED with null data, which is how j3 checks that
        // cancelling adds nothing.
        shadowOf(activity).receiveResult(request, paths.length > 0 ? Activity.RESULT_OK : Activity.RESULT_CANCELED, data);
        TestSupport.idle(backend);
    }

    /** J5 path: the writer card opens the author list as a picker; the tapped row comes back. */
    private void pickWriter(int position) {
        tap(editor.findViewById(R.id.id_card));
        // The tap must start exactly this picker intent with from=1; a plain list launch, as in
        // j6, opens the edit screen on a row tap instead.
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(EditorListActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("from", -1));
        EditorListActivity picker = start(EditorListActivity.class, intent);
        // The row's position indexes the backend's seeded authors for the logged-in account, and
        // after this tap the picker is finishing with the chosen author as its result for the
        // host.
        tap(row(picker.getWindow().getDecorView(), R.id.recycler_view, position));
        assertTrue(picker.isFinishing());
    }

    private void fillForm() {
        type(editor, R.id.et_title, "秋天的树叶");
        type(editor, R.id.et_coach, "陈老师");
        type(editor, R.id.et_content, "春天来了，小草发芽了。");
    }

    /** The toolbar's "发表" on the editor tab. */
    private Map<?, ?> publish() {
        // tv_right belongs to the host's toolbar, so this only works while the editor tab is the
        // one selected.
        TextView action = host.findViewById(R.id.tv_right);
        assertEquals("发表", action.getText().toString());
        assertTrue(action.isShown());
        tap(action);
        Intent next = shadowOf(host).getNextStartedActivity();
        // A null return means validation stopped the publish; the caller then reads the toast for
        // the reason.
        if (next == null) return null;
        assertEquals(ExtraServiceActivity.class.getName(), next.getComponent().getClassName());
        // Kept so openExtraService can launch ExtraServiceActivity with the exact intent the
        // editor built.
        lastPublished = next;
        Gson gson = new Gson();
        // Round-tripping through Gson turns the serializable bean into a Map keyed by its JSON
        // field names, so assertions can use names such as article_title without knowing the
        // bean's class.
        return gson.fromJson(gson.toJson(next.getSerializableExtra("submissionBean")), Map.class);
    }

    private Intent lastPublished;

    /** The OSS object name of a file: its MD5 in hex plus ".jpg". */
    private String md5Name(File f) throws Exception {
        byte[] d = java.security.MessageDigest.getInstance("MD5").digest(java.nio.file.Files.readAllBytes(f.toPath()));
        // Signum 1 keeps the BigInteger non-negative, and %032x pads with zeros, so a digest whose
        // first byte is 0x0f still gives 32 hex digits starting with "0f".
        return String.format("%032x", new java.math.BigInteger(1, d)) + ".jpg";
    }

    @Test
    public void j1_publishUploadsImagesAndOpensExtraServices() throws Exception {
        // Login must come before the writer pick, since pickWriter fails without an account, as j5
        // shows.
        TestSupport.login("10001");
        openEditor();
        pickWriter(0);
        fillForm();
        File photo = image("p1.jpg", "photo one");
        tap(row(editor, R.id.recycler_view, 0));
        // The photo goes in through row 0, the add cell of the empty grid, and publish then
        // uploads it and names it by md5Name.
        answerGallery(host, photo.getPath());

        Map<?, ?> bean = publish();
        assertNotNull(bean);
        assertTrue(backend.files.containsKey("user-dir/" + md5Name(photo)));
        assertEquals("秋天的树叶", bean.get("article_title"));
        assertEquals("陈老师", bean.get("teacher"));
        assertEquals("张小明", bean.get("name"));
        assertEquals("10001", bean.get("account_id"));
        assertEquals(Arrays.asList(md5Name(photo)), bean.get("imgs"));
    }

    @Test
    public void publishChecksWriterTitleTeacherAndContentInOrder() {
        TestSupport.login("10001");
        openEditor();
        assertNull(publish());
        assertEquals("请选择作者", ShadowToast.getTextOfLatestToast());
        pickWriter(0);
        assertNull(publish());
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
        type(editor, R.id.et_title, "题目");
        assertNull(publish());
        assertEquals("请填写指导老师", ShadowToast.getTextOfLatestToast());
        type(editor, R.id.et_coach, "陈老师");
        assertNull(publish());
        assertEquals("请填写文章正文", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void publishingAgainWithoutImagesSendsNoOldImages() throws Exception {
        TestSupport.login("10001");
        openEditor();
        pickWriter(0);
        fillForm();
        tap(row(editor, R.id.recycler_view, 0));
        answerGallery(host, image("p2.jpg", "photo two").getPath());
        // The first publish uploads and lists the single picked image.
        assertEquals(1, ((List<?>) publish().get("imgs")).size());

        // A long press on the only image, confirmed with the positive button, removes it; the
        // second publish must then send an empty imgs list rather than the name uploaded before.
        row(editor, R.id.recycler_view, 0).performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(0, ((List<?>) publish().get("imgs")).size());
    }

    @Test
    public void j2_pickColumnFromServer() {
        openEditor();
        tap(editor.findViewById(R.id.tv_class));
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        // The choice is made by the backend's own second column name, so the test does not depend
        // on how the rows are seeded.
        List<Map<String, Object>> columns = backend.table("columns");
        String second = Backend.str(columns.get(1).get("name"));
        tapText(second);
        tapText("确定");
        assertEquals(second, text(editor, R.id.tv_class));
    }

    @Test
    public void j3_addImagesUpToEightAndCancelAddsNone() throws Exception {
        openEditor();
        tap(row(editor, R.id.recycler_view, 0));
        answerGallery(host, image("a.jpg", "a").getPath(), image("b.jpg", "b").getPath());
        // Two images plus the trailing add cell give three items.
        assertEquals(3, list(editor, R.id.recycler_view).getAdapter().getItemCount());

        // Position 2 is the add cell after two images.
        tap(row(editor, R.id.recycler_view, 2));
        answerGallery(host);
        assertEquals(3, list(editor, R.id.recycler_view).getAdapter().getItemCount());

        List<String> many = new ArrayList<>();
        // Seven more would bring the total to 2 + 7 = 9, one over the limit, so the grid must hold
        // 8 items in all.
        for (int i = 0; i < 7; i++) many.add(image("m" + i + ".jpg", "m" + i).getPath());
        tap(row(editor, R.id.recycler_view, 2));
        answerGallery(host, many.toArray(new String[0]));
        // 8 images and no add cell
        assertEquals(8, list(editor, R.id.recycler_view).getAdapter().getItemCount());
    }

    @Test
    public void j4_previewAndRemoveImage() throws Exception {
        openEditor();
        tap(row(editor, R.id.recycler_view, 0));
        answerGallery(host, image("c.jpg", "c").getPath(), image("d.jpg", "d").getPath());

        tap(row(editor, R.id.recycler_view, 1));
        // Tapping an image, not the add cell, opens the preview library's activity at that image's
        // index.
        Intent preview = shadowOf(host).getNextStartedActivity();
        assertEquals("com.previewlibrary.GPreviewActivity", preview.getComponent().getClassName());
        assertEquals(1, preview.getIntExtra("position", -1));

        row(editor, R.id.recycler_view, 0).performLongClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // Three items minus the removed image leaves one image plus the add cell.
        assertEquals(2, list(editor, R.id.recycler_view).getAdapter().getItemCount());
    }

    @Test
    public void j5_chooseWriterNeedsLoginThenFillsCard() {
        openEditor();
        tap(editor.findViewById(R.id.id_card));
        // Logged out, the card tap shows the toast and starts the login screen instead of the
        // picker.
        assertEquals("您尚未登录", ShadowToast.getTextOfLatestToast());
        assertEquals("brinevik.com.chinaculture.app.ui.LoginActivity",
                shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        TestSupport.login("10001");
        // Position 1 picks the second seeded author, whose sex, school and class the card then
        // joins with single spaces.
        pickWriter(1);
        assertEquals("王小红", text(editor, R.id.tv_username));
        assertEquals("女 杭州市实验小学 五年级一班", text(editor, R.id.tv_userdata));
    }

    @Test
    public void j6_listShowsOnlyMyAuthorsAndOpensEdit() {
        TestSupport.login("10001");
        EditorListActivity a = start(EditorListActivity.class, new Intent());
        View root = a.getWindow().getDecorView();
        // Only the two authors whose account_id is 10001 are listed, out of the backend's seeded
        // rows.
        assertEquals(2, list(root, R.id.recycler_view).getAdapter().getItemCount());
        assertEquals("张小明", text(row(root, R.id.recycler_view, 0), R.id.tv_name));
        assertEquals("女", text(row(root, R.id.recycler_view, 1), R.id.tv_sex));
        assertEquals("杭州市实验小学", text(row(root, R.id.recycler_view, 1), R.id.tv_school));

        tap(row(root, R.id.recycler_view, 1));
        Intent edit = shadowOf(a).getNextStartedActivity();
        assertEquals(UpdateEditorActivity.class.getName(), edit.getComponent().getClassName());
        assertNotNull(edit.getSerializableExtra("data"));
    }

    @Test
    public void j7_addAuthorWithCroppedAvatarAddressAndConstellation() throws Exception {
        TestSupport.login("10001");
        EditorListActivity list = start(EditorListActivity.class, new Intent());
        tap(list.findViewById(R.id.bt_add));
        // The add screen is started with the exact intent the list's add button produced.
        AddEditorActivity a = start(AddEditorActivity.class, shadowOf(list).getNextStartedActivity());
        View root = a.getWindow().getDecorView();

        // Saving with nothing filled stops first at the avatar check.
        tap(a.findViewById(R.id.bt_save));
        assertEquals("请上传头像", ShadowToast.getTextOfLatestToast());

        tap(a.findViewById(R.id.iv_avater));
        // pngFile supplies a decodable image, since the avatar path needs real pixels, unlike
        // image().
        answerGallery(a, pngFile("face.png"));
        type(root, R.id.et_name, "赵小雨");
        type(root, R.id.et_school, "宁波市实验小学");
        tap(a.findViewById(R.id.bt_save));
        // After name and school, the class is the next missing field, followed by the address.
        assertEquals("请填写班级", ShadowToast.getTextOfLatestToast());
        type(root, R.id.et_class, "一年级一班");
        tap(a.findViewById(R.id.bt_save));
        assertEquals("请选择地址", ShadowToast.getTextOfLatestToast());

        // The address picker is a chain of dialogs, province then city then district, and the
        // chosen parts are joined with commas.
        tap(a.findViewById(R.id.tv_address));
        tapText("浙江省");
        tapText("宁波市");
        tapText("鄞州区");
        tapText("确定");
        assertEquals("浙江省,宁波市,鄞州区", text(root, R.id.tv_address));
        tap(a.findViewById(R.id.tv_constellation));
        tapText("天秤座");
        tapText("确定");
        ((android.widget.RadioButton) a.findViewById(R.id.rb_woman)).setChecked(true);
        // The woman radio button is stored as sex 2 in the saved row.
        tap(a.findViewById(R.id.bt_save));

        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
        Map<String, Object> added = backend.find("students", "name", "赵小雨");
        assertEquals("10001", added.get("account_id"));
        assertEquals("浙江省,宁波市,鄞州区", added.get("city"));
        assertEquals("天秤座", added.get("constellation"));
        assertEquals(2, added.get("sex"));
        String avatar = (String) added.get("avatar");
        // The avatar is kept as a path or URL, and its last segment must match a file stored under
        // user-dir.
        assertTrue(backend.files.containsKey("user-dir/" + avatar.substring(avatar.lastIndexOf('/') + 1)));

        // Pausing and resuming the list's own controller makes it reload, which is how the new
        // author shows up without rebuilding the activity.
        for (ActivityController<?> c : opened) if (c.get() == list) c.pause().resume();
        TestSupport.idle(backend);
        // The new author is appended as the third row, at index 2.
        assertEquals(3, list(list.getWindow().getDecorView(), R.id.recycler_view).getAdapter().getItemCount());
        // the new row shows the uploaded avatar, fetched from the bucket's host
        assertTrue(TestSupport.showsPicture(row(list.getWindow().getDecorView(), R.id.recycler_view, 2)
                .findViewById(R.id.iv_avater), backend));
    }

    private String pngFile(String name) throws Exception {
        File f = new File(cacheDir(), name);
        // A blank 40x20 RGB image written through ImageIO gives a real PNG file.
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(40, 20, java.awt.image.BufferedImage.TYPE_INT_RGB);
        javax.imageio.ImageIO.write(img, "png", f);
        return f.getPath();
    }

    private UpdateEditorActivity openUpdate(int position) {
        EditorListActivity list = start(EditorListActivity.class, new Intent());
        // The position picks which of the account's authors the edit screen loads.
        tap(row(list.getWindow().getDecorView(), R.id.recycler_view, position));
        return start(UpdateEditorActivity.class, shadowOf(list).getNextStartedActivity());
    }

    @Test
    public void j8_editThenDeleteAuthor() {
        TestSupport.login("10001");
        UpdateEditorActivity a = openUpdate(0);
        View root = a.getWindow().getDecorView();
        assertEquals("张小明", text(root, R.id.et_name));
        assertEquals("浙江省,金华市,婺城区", text(root, R.id.tv_address));
        // Clearing the name shows that an empty name is rejected before any request is sent.
        type(root, R.id.et_name, "");
        tap(a.findViewById(R.id.bt_save));
        assertEquals("请输入名称", ShadowToast.getTextOfLatestToast());
        type(root, R.id.et_name, "张大明");
        type(root, R.id.et_class, "四年级二班");
        tap(a.findViewById(R.id.bt_save));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // Only the edited fields change, while city and constellation keep their seeded values, so
        // the save sends the whole record.
        Map<String, Object> row = backend.find("students", "student_id", "501");
        assertEquals("张大明", row.get("name"));
        assertEquals("四年级二班", row.get("pclass"));
        assertEquals("浙江省,金华市,婺城区", row.get("city"));
        assertEquals("白羊座", row.get("constellation"));

        UpdateEditorActivity b = openUpdate(1);
        // Delete needs the confirm dialog's positive button; settle then waits for the request to
        // finish.
        tap(b.findViewById(R.id.bt_delete));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertNull(backend.find("students", "student_id", "502"));
        // Of the account's two authors only the edited one is left.
        assertEquals(1, backend.findAll("students", "account_id", "10001").size());
    }

    private ExtraServiceActivity openExtraService() throws Exception {
        TestSupport.login("10001");
        openEditor();
        pickWriter(0);
        fillForm();
        tap(row(editor, R.id.recycler_view, 0));
        answerGallery(host, image("e.jpg", "photo e").getPath());
        // Publishing must succeed here, because start relies on lastPublished being set.
        assertNotNull(publish());
        return start(ExtraServiceActivity.class, lastPublished);
    }

    @Test
    public void j9_chooseServicesSendSubmissionAndClearForm() throws Exception {
        ExtraServiceActivity a = openExtraService();
        View root = a.getWindow().getDecorView();
        // Reader row 0 shows its price with a yuan sign and two decimals.
        assertEquals("￥9.90", text(row(root, R.id.rv_reader, 0), R.id.tv_item));
        tap(row(root, R.id.rv_reader, 0));
        tap(row(root, R.id.rv_teacher, 1));
        // Reader position 0 and teacher position 1 map to star ids r1 and t2 in the stored
        // manuscript.
        tap(a.findViewById(R.id.bt_submit));

        assertEquals("投稿成功", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
        Map<String, Object> m = backend.find("manuscripts", "title", "秋天的树叶");
        // A new manuscript is stored with status 0, and ManuscriptsActivity later lists it first.
        assertEquals(0, m.get("status"));
        assertEquals("10001", m.get("account_id"));
        assertEquals("r1", ((Map<?, ?>) m.get("reader_star_info")).get("star_id"));
        assertEquals("t2", ((Map<?, ?>) m.get("teacher_star_info")).get("star_id"));
        assertEquals(1, ((List<?>) m.get("img_url")).size());
        // the editor form is cleared
        assertEquals("", text(editor, R.id.et_title));
        assertEquals("", text(editor, R.id.et_content));
        // Only the add cell is left once the picked images are cleared.
        assertEquals(1, list(editor, R.id.recycler_view).getAdapter().getItemCount());
        // 我的 → 稿件 → 审核中 shows the article's own picture
        ManuscriptsActivity manuscripts = start(ManuscriptsActivity.class, new Intent());
        // Row 0 of the manuscripts list must load its picture from the backend, proving the
        // uploaded image name made it into the submission.
        assertTrue(TestSupport.showsPicture(row(manuscripts.getWindow().getDecorView(), R.id.recycler_view, 0)
                .findViewById(R.id.iv_photo), backend));
    }

    @Test
    public void extraServicesNeedReaderAndTeacherOrLongSelfReview() throws Exception {
        ExtraServiceActivity a = openExtraService();
        View root = a.getWindow().getDecorView();
        tap(a.findViewById(R.id.bt_submit));
        // With nothing chosen, the reader check comes before the teacher check.
        assertEquals("请选择主播", ShadowToast.getTextOfLatestToast());
        tap(row(root, R.id.rv_reader, 1));
        tap(a.findViewById(R.id.bt_submit));
        assertEquals("请选择点评老师", ShadowToast.getTextOfLatestToast());
        // Ticking self review replaces the teacher choice with a typed comment of sufficient
        // length.
        tap(a.findViewById(R.id.cb_self));
        String thirty = "这篇文章写得很好，语言生动，描写细致，结构清楚。继续加油哦！";
        // This pins the boundary: exactly 30 characters is rejected and 31 is accepted, so the
        // comment must be longer than 30.
        assertEquals(30, thirty.length());
        type(root, R.id.et_comment, thirty);
        tap(a.findViewById(R.id.bt_submit));
        assertEquals("自我点评字数至少为30字", ShadowToast.getTextOfLatestToast());
        // No manuscript may be stored while validation fails.
        assertNull(backend.find("manuscripts", "title", "秋天的树叶"));

        type(root, R.id.et_comment, thirty + "！");
        tap(a.findViewById(R.id.bt_submit));
        Map<String, Object> m = backend.find("manuscripts", "title", "秋天的树叶");
        assertEquals(thirty + "！", m.get("teacher_comment"));
        // A self review stores the author's own account as teacher_id and leaves teacher_star_info
        // unset.
        assertEquals("10001", m.get("teacher_id"));
        assertNull(m.get("teacher_star_info"));
        assertTrue(a.isFinishing());
    }
}
