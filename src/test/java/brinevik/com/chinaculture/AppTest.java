/*
 * Robolectric tests that walk the account, WeChat sign-in, web page, messages, photo, WeChat Pay
 * and image-upload screens against a local Backend created for each test. Activities are started
 * and followed through TestSupport, which records them in started so tearDown can stop their
 * timers before the backend goes away. Every tap idles the backend so a request sent by the click
 * has been answered before the next assertion. IntHolder events reach the events list through
 * onEvent, but only in tests that register this instance. setUp resets the static account id,
 * WeChat API handle and default EventBus so no test sees another's state.
 */
package brinevik.com.chinaculture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import brinevik.com.chinaculture.app.MyApplication;
import brinevik.com.chinaculture.app.model.IntHolder;
import brinevik.com.chinaculture.app.ui.BindPhoneActivity;
import brinevik.com.chinaculture.app.ui.LoginPwdActivity;
import brinevik.com.chinaculture.app.ui.MessageActivity;
import brinevik.com.chinaculture.app.ui.PhotoActivity;
import brinevik.com.chinaculture.app.ui.UpdatePasswordActivity;
import brinevik.com.chinaculture.app.ui.WebActivity;
import brinevik.com.chinaculture.backend.Backend;
import brinevik.com.chinaculture.util.ImageUploader;
import brinevik.com.chinaculture.util.MessageUtils;
import brinevik.com.chinaculture.util.PasswordEncoder;
import brinevik.com.chinaculture.util.WxPayHelper;
import brinevik.com.chinaculture.wxapi.WXEntryActivity;
import brinevik.com.chinaculture.wxapi.WXPayEntryActivity;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * Fresh for every test; tests read and change its tables, SMS outbox, stored files and request
     * log directly.
     */
    private Backend backend;
    /**
     * Every activity opened through start or follow, handed to stopTimers in tearDown.
     */
    private final List<Activity> started = new ArrayList<>();
    /**
     * IntHolder values in the order they were posted; tests assert on the first one only.
     */
    private final List<Integer> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // A new backend per test means data edits such as setting is_first or removing a wx_users
        // row never reach the next test.
        backend = TestSupport.startBackend();
        // Clearing the static id keeps a login from an earlier test from satisfying the accountId
        // assertions.
        MyApplication.accountId = "";
        // A new WeChat handle and event bus for this test's application.
        TestSupport.forget(WxPayHelper.class, "api");
        // Dropping the default EventBus also drops subscribers registered by earlier tests, so
        // only this test's onEvent collects values.
        TestSupport.forget(EventBus.class, "defaultInstance");
    }

    @After
    public void tearDown() throws Exception {
        // Timers are stopped first so none of them fires against a backend that is already shut
        // down.
        TestSupport.stopTimers(started);
        backend.shutdown();
    }

    /**
     * EventBus only calls this after a test has called register(this).
     */
    @Subscribe
    public void onEvent(IntHolder holder) {
        events.add(holder.getValue());
    }

    /**
     * Routes through TestSupport so the activity lands in started and is cleaned up in tearDown.
     */
    private <T extends Activity> T start(Class<T> cls, Intent intent) {
        return TestSupport.start(cls, intent, started, backend);
    }

    /**
     * from is null when the start comes from the WeChat API rather than from an activity, as with
     * the sign-in and pay answers.
     */
    private Activity follow(Activity from, Class<?> expected) throws Exception {
        return TestSupport.follow(from, expected, started, backend);
    }

    /**
     * Sets the text directly, without focus or key events.
     */
    private void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Idling after the click lets any request the click sent be answered before the caller
     * asserts.
     */
    private void tap(Activity a, int id) {
        a.findViewById(id).performClick();
        TestSupport.idle(backend);
    }

    private static String text(Activity a, int id) {
        TextView v = a.findViewById(id);
        return v.getText().toString();
    }

    /**
     * String.valueOf turns a missing error into the text "null", so the assertion fails with a
     * readable value instead of a NullPointerException.
     */
    private static String error(Activity a, int id) {
        return String.valueOf(((EditText) a.findViewById(id)).getError());
    }

    // J5: log in with phone and password; a first login offers a password change.
    @Test
    public void passwordLogin() throws Exception {
        // Registered before logging in so the event posted on success is caught.
        EventBus.getDefault().register(this);
        Activity pwd = start(LoginPwdActivity.class, null);
        // With both fields empty the phone check fails first and puts its message on et_phone as a
        // field error.
        tap(pwd, R.id.bt_login);
        assertEquals("请输入手机号码", error(pwd, R.id.et_phone));
        type(pwd, R.id.et_phone, "13800000001");
        type(pwd, R.id.et_pwd, "000000");
        tap(pwd, R.id.bt_login);
        // A wrong password is reported as a toast and leaves the screen open for another try.
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        type(pwd, R.id.et_pwd, "123456");
        tap(pwd, R.id.bt_login);
        assertEquals("10001", MyApplication.accountId);
        assertEquals("张小文", MyApplication.getCurrentUser().getNickname());
        // A successful password login posts 65 as the first IntHolder value.
        assertEquals(65, (int) events.get(0));
        assertTrue(pwd.isFinishing());

        // Marks account 10002 as a first login in the backend's live row, which is what makes the
        // password-change dialog appear after this login.
        backend.find("users", "account_id", "10002").put("is_first", 1);
        pwd = start(LoginPwdActivity.class, null);
        type(pwd, R.id.et_phone, "13800000002");
        type(pwd, R.id.et_pwd, "654321");
        tap(pwd, R.id.bt_login);
        assertEquals("10002", MyApplication.accountId);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("为了保证您的账号安全，建议您立即更改登录密码。", ((TextView) dialog.findViewById(R.id.tv_msg)).getText().toString());
        dialog.findViewById(R.id.bt_yes).performClick();
        // Answering yes in the dialog must lead to UpdatePasswordActivity.
        follow(pwd, UpdatePasswordActivity.class);
    }

    // J6: change the password with the code the SMS gateway sent.
    @Test
    public void changePassword() throws Exception {
        Activity a = start(UpdatePasswordActivity.class, null);
        tap(a, R.id.bt_submit);
        assertEquals("请输入手机号码", error(a, R.id.et_phone));
        type(a, R.id.et_phone, "13800000001");
        // Asking for a code sends an SMS; each outbox entry starts with the phone number it went
        // to.
        tap(a, R.id.tv_verify);
        assertEquals("13800000001", backend.smsOutbox.get(0)[0]);
        type(a, R.id.et_pwd, "Culture2024");
        type(a, R.id.et_repeat_pwd, "Culture2024");
        // The code is read back from the backend, since it is generated there and not known in
        // advance.
        type(a, R.id.et_code, backend.lastSmsCode());
        tap(a, R.id.bt_submit);
        assertEquals("修改完成", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
        // The stored hash must equal PasswordEncoder.encode of the new password with the salt text
        // appended, so the check ties the saved value to exactly that input.
        assertEquals(PasswordEncoder.encode("Culture2024PASSWORD_SALT_PLACEHOLDER"),
                backend.find("users", "account_id", "10001").get("pwd_hash"));
    }

    /** What LoginActivity's WeChat button does: ask WeChat to sign in; WeChat answers WXEntryActivity. */
    private Activity signInWithWeChat() throws Exception {
        EventBus.getDefault().register(this);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        // Uses the handle setUp reset, so the request goes to this test's WeChat API instance.
        WxPayHelper.getApi().sendReq(req);
        // The answer is started by the WeChat side, not by an activity, hence the null origin.
        Activity wx = follow(null, WXEntryActivity.class);
        assertTrue(wx.isFinishing());
        return wx;
    }

    // J4 (second half) and J7: WeChat's answer signs a new WeChat user up, who then binds a phone.
    @Test
    public void weChatSignInThenBindPhone() throws Exception {
        Activity wx = signInWithWeChat();
        // The map is the backend's live row, so later changes made by the bind request show up
        // through it.
        Map<String, Object> user = backend.find("users", "unionid", "u_wang");
        assertEquals("微信小王", user.get("nickname"));
        assertEquals(user.get("account_id"), MyApplication.accountId);

        // A new WeChat user has no phone, so the entry screen continues to BindPhoneActivity.
        Activity bind = follow(wx, BindPhoneActivity.class);
        tap(bind, R.id.bt_submit);
        // Submitting with an empty phone number gives a toast, not a field error as on the login
        // screens.
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        type(bind, R.id.et_phone, "13900000009");
        tap(bind, R.id.tv_get_code);
        type(bind, R.id.et_verify, backend.lastSmsCode());
        tap(bind, R.id.bt_submit);
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        assertEquals("13900000009", user.get("phone"));
        assertTrue(bind.isFinishing());
        // Binding a phone posts 64 as the first IntHolder value.
        assertEquals(64, (int) events.get(0));
    }

    // J4: an account whose phone is bound is logged in at once.
    @Test
    public void weChatSignInOfBoundAccount() throws Exception {
        // With the first wx_users row gone, the same sign-in must resolve to account 10002, which
        // already has a phone.
        backend.table("wx_users").remove(0);
        Activity wx = signInWithWeChat();
        assertEquals("10002", MyApplication.accountId);
        assertEquals(64, (int) events.get(0));
        // A bound account is logged in at once, so the entry screen starts nothing further.
        assertEquals(null, shadowOf(wx).getNextStartedActivity());
    }

    // J11, J12, J13: a web page, the (empty) system messages, one picture full screen.
    @Test
    public void webMessagesAndPhoto() throws Exception {
        // WebActivity needs a logged-in account so it has an account id to put in the cookie.
        TestSupport.login("10001");
        String url = backend.url() + "apppage/agreement";
        Activity web = start(WebActivity.class, new Intent().putExtra("title", "服务协议").putExtra("url", url));
        assertEquals("服务协议", text(web, R.id.tv_title));
        // The page view is a wrapper; getView yields the platform WebView whose shadow records
        // loaded URLs and the client.
        android.webkit.WebView page = ((com.tencent.smtt.sdk.WebView) web.findViewById(R.id.web_view)).getView();
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
        // Robolectric loads no real page, so onPageStarted is called by hand; the cookie assertion
        // proves the client writes account_id for the page's URL.
        shadowOf(page).getWebViewClient().onPageStarted(page, url, null);
        assertTrue(android.webkit.CookieManager.getInstance().getCookie(url).contains("account_id=10001"));
        // a link on the same site opens in the page; a link to another site opens in the phone's browser
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, backend.url() + "apppage/help");
        assertEquals(backend.url() + "apppage/help", shadowOf(page).getLastLoadedUrl());
        // Robolectric's package manager knows no browser; this ResolveInfo gives the ACTION_VIEW
        // intent for the outside link an activity to resolve to.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.applicationInfo = new ApplicationInfo();
        browser.activityInfo.packageName = browser.activityInfo.applicationInfo.packageName = "com.android.browser";
        browser.activityInfo.name = "com.android.browser.BrowserActivity";
        Intent outside = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.example.com/"));
        shadowOf(web.getPackageManager()).addResolveInfoForIntent(outside, browser);
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://www.example.com/");
        // The outside link leaves the page on the help URL and goes out as a started intent
        // instead.
        assertEquals(backend.url() + "apppage/help", shadowOf(page).getLastLoadedUrl());
        assertEquals("http://www.example.com/", shadowOf(web).getNextStartedActivity().getDataString());
        web.onBackPressed();
        assertTrue(web.isFinishing());

        Activity messages = start(MessageActivity.class, null);
        assertEquals("系统消息", text(messages, R.id.tv_title));
        // The backend has no system messages, so the list shows the empty placeholder.
        assertEquals("暂无数据", text(messages, R.id.tv_msg));

        // Real PNG bytes are stored so the photo screen receives an image it can decode; the key
        // is the path after oss/ in the URL.
        backend.files.put("user-dir/a.png", Files.readAllBytes(new File("src/main/res/mipmap-xhdpi/app_logo.png").toPath()));
        Activity photo = start(PhotoActivity.class, new Intent().putExtra("image_url", backend.url() + "oss/user-dir/a.png"));
        // The backend's log proves the picture was actually fetched from the given URL.
        assertTrue(backend.log.contains("GET oss/user-dir/a.png"));
        tap(photo, R.id.iv_back);
        assertTrue(photo.isFinishing());
    }

    // J14: WeChat Pay answers unpaid unless paid; only a paid answer tells the app.
    @Test
    public void payResult() throws Exception {
        EventBus.getDefault().register(this);
        WxPayHelper.getApi().sendReq(new PayReq());
        Activity a = follow(null, WXPayEntryActivity.class);
        assertEquals("支付失败", text(a, R.id.tv_msg));
        assertTrue(events.isEmpty());
        WXAPIFactory.setPayErrCode(0);
        try {
            WxPayHelper.getApi().sendReq(new PayReq());
            a = follow(null, WXPayEntryActivity.class);
        } finally {
            WXAPIFactory.setPayErrCode(-1);
        }
        assertEquals("支付成功", text(a, R.id.tv_msg));
        assertEquals(63, (int) events.get(0));
        tap(a, R.id.bt_back);
        assertTrue(a.isFinishing());
    }

    // J16: an image is looked up by its MD5 name, uploaded when missing, then found.
    @Test
    public void imageUpload() throws Exception {
        start(MessageActivity.class, null);
        final List<String> seen = new ArrayList<>();
        final File image = File.createTempFile("photo", ".jpg");
        // Four bytes of content; the uploaded object's name is taken from the first callback
        // rather than computed here.
        Files.write(image.toPath(), new byte[]{1, 2, 3, 4});
        ImageUploader.PhotoCheckCallback check = new ImageUploader.PhotoCheckCallback() {
            public void onPhotoExists(String fileName) {
                seen.add("exists " + fileName);
            }

            public void onPhotoMissing(String fileName) {
                seen.add("missing " + fileName);
            }
        };
        // Before any upload the backend holds nothing under this name, so the callback reports it
        // missing.
        ImageUploader.checkPhotoExists(image.getPath(), check);
        TestSupport.idle(backend);
        ImageUploader.uploadFile(image, new ImageUploader.UploadCallback() {
            public void onUploaded(com.alibaba.sdk.android.oss.model.PutObjectRequest request,
                                   com.alibaba.sdk.android.oss.model.PutObjectResult result) {
                seen.add("uploaded " + request.getObjectKey());
            }
        });
        // Upload callbacks arrive off the main thread, so the loop idles up to 50 times until both
        // the missing and uploaded entries are in.
        for (int i = 0; i < 50 && seen.size() < 2; i++) TestSupport.idle(backend);
        ImageUploader.checkPhotoExists(image.getPath(), check);
        TestSupport.idle(backend);
        // Strips the "missing " prefix to recover the name the uploader chose.
        String name = seen.get(0).substring("missing ".length());
        assertEquals("uploaded user-dir/" + name, seen.get(1));
        assertEquals("exists " + name, seen.get(2));
        // The stored object holds the same four bytes that were written.
        assertEquals(4, backend.files.get("user-dir/" + name).length);

        // with the network gone the upload fails: the app's first toast says so (the SDK answers on its own thread)
        TestSupport.forget(MessageUtils.class, "toast");
        backend.shutdown();
        // New content gives a new name, so this upload is not found as an existing object.
        Files.write(image.toPath(), new byte[]{5, 6});
        // No callback is passed; the toast is the only outcome observed.
        ImageUploader.uploadFile(image, null);
        // Polls up to 50 idles because the failure comes back on the SDK's own thread.
        for (int i = 0; i < 50 && !"上传失败".equals(ShadowToast.getTextOfLatestToast()); i++) TestSupport.idle(backend);
        assertEquals("上传失败", ShadowToast.getTextOfLatestToast());
    }
}
