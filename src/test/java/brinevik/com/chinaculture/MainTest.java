/*
 * Robolectric end-to-end tests that drive the app's screens against a Backend started fresh for
 * every test: the splash and SMS or WeChat login, the login guard, the main shell's tabs,
 * permissions and location, the update download, settings and logout. setUp clears the app's
 * static state (account id, current user, MainActivity.instance, FragmentSwitcher and two cached
 * static fields) so every test begins logged out, and tearDown stops the timers of every activity
 * listed in started, shuts the backend and clears the system properties tests set. The start,
 * follow and tap helpers all route through TestSupport with the shared started list and backend,
 * and every tap idles afterwards so the app's reaction is in place before the next assertion.
 */
package brinevik.com.chinaculture;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.liulishuo.filedownloader.services.FileDownloadService;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;




import brinevik.com.chinaculture.app.DownloadService;
import brinevik.com.chinaculture.app.MyApplication;
import brinevik.com.chinaculture.app.model.StoragePaths;
import brinevik.com.chinaculture.app.ui.LoginActivity;
import brinevik.com.chinaculture.app.ui.MainActivity;
import brinevik.com.chinaculture.app.ui.MessageActivity;
import brinevik.com.chinaculture.app.ui.WebActivity;
import brinevik.com.chinaculture.app.ui.WelcomeActivity;
import brinevik.com.chinaculture.backend.Backend;
import brinevik.com.chinaculture.part.home.ui.activity.LocationCityActivity;
import brinevik.com.chinaculture.part.home.ui.activity.SearchActivity;
import brinevik.com.chinaculture.part.my.ui.activity.AboutUsActivity;
import brinevik.com.chinaculture.part.my.ui.activity.FeedbackActivity;
import brinevik.com.chinaculture.part.my.ui.activity.SettingActivity;
import brinevik.com.chinaculture.part.my.ui.activity.UserInfoActivity;
import brinevik.com.chinaculture.util.AppUtils;
import brinevik.com.chinaculture.util.FragmentSwitcher;
import brinevik.com.chinaculture.util.WxPayHelper;
import brinevik.com.chinaculture.wxapi.WXEntryActivity;

/**
 * Runs on the JVM under Robolectric, whose shadows let the tests read toasts, dialogs, started
 * activities and services, notifications and permission requests.
 */
@RunWith(RobolectricTestRunner.class)
public class MainTest {
    /**
     * The six permissions the permission tests grant or deny; the result arrays are built with
     * PERMISSIONS.length entries so each entry lines up with one permission here.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_WIFI_STATE};
    /**
     * Replaced in every setUp; tests add and remove rows in its tables directly to set up each
     * case.
     */
    private Backend backend;
    /**
     * Collects every activity started through the helpers so tearDown can pass them all to
     * TestSupport.stopTimers.
     */
    private final List<Activity> started = new ArrayList<>();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // A new backend per test, so rows changed by one test never reach the next.
        backend = TestSupport.startBackend();
        // These statics outlive a single test, so they are reset here rather than relying on a
        // fresh app.
        MyApplication.accountId = "";
        MyApplication.setCurrentUser(null);
        MainActivity.instance = null;
        FragmentSwitcher.reset();
        // Hands the named static fields of WxPayHelper and EventBus to TestSupport.forget, next to
        // the other resets above.
        TestSupport.forget(WxPayHelper.class, "api");
        TestSupport.forget(EventBus.class, "defaultInstance");
    }

    @After
    public void tearDown() throws Exception {
        // Runs before the backend goes down, while the started activities are still known.
        TestSupport.stopTimers(started);
        backend.shutdown();
        // Tests set these properties to choose the located city and whether WeChat counts as
        // installed; clearing them keeps one test's choice out of the next.
        System.clearProperty("location.city");
        System.clearProperty("wechat.installed");
    }

    /**
     * Delegates to TestSupport with the shared started list, so whatever is started here is also
     * cleaned up in tearDown.
     */
    private <T extends Activity> T start(Class<T> cls, Intent intent) {
        return TestSupport.start(cls, intent, started, backend);
    }

    /**
     * Checks from's next started activity against expected through TestSupport; the returned
     * activity can be chained into further steps.
     */
    private Activity follow(Activity from, Class<?> expected) throws Exception {
        return TestSupport.follow(from, expected, started, backend);
    }

    private void tap(View v) {
        // Idling after the click lets posted work and backend replies finish, so toasts and
        // started intents exist when asserted.
        v.performClick();
        TestSupport.idle(backend);
    }

    /**
     * Looks the view up by id on the given activity and taps it like any other view.
     */
    private void tap(Activity a, int id) {
        tap(a.findViewById(id));
    }

    /**
     * Sets text directly without key events; the app sees only the final value.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Lets the app's clock and real time move on (timers and delayed messages run). */
    private void pass(long ms) {
        // Moves in 100 ms steps, advancing both the looper clock and wall time, because the splash
        // counts real seconds; pass(250) runs for 250, 150 and 50 left, so it advances 300 ms in
        // all.
        for (long left = ms; left > 0; left -= 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                // Turned into an unchecked exception so callers need not declare
                // InterruptedException.
                throw new IllegalStateException(e);
            }
        }
        TestSupport.idle(backend);
    }

    private void tapDialogButton(int which) {
        // Takes the most recent dialog as an AlertDialog; which is one of the
        // DialogInterface.BUTTON_ constants.
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which));
    }

    /** Runs the service the app asked for last, as the system does (FileDownloader's own service bound). */
    private void runStartedService(Intent started) {
        // Both FileDownloader service classes get a binder registered, so whichever one the
        // download library binds to answers from a real service.
        for (Class<?> cls : new Class<?>[]{FileDownloadService.SeparateProcessService.class,
                FileDownloadService.SharedMainProcessService.class}) {
            @SuppressWarnings("unchecked")
            Class<? extends android.app.Service> sc = (Class<? extends android.app.Service>) cls;
            // Each service is created and its onBind binder is registered for bindService on its
            // component name.
            android.app.Service s = Robolectric.buildService(sc).create().get();
            shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, cls),
                    s.onBind(new Intent(app, cls)));
        }
        // Runs DownloadService with the very intent the app asked for; startCommand gets flags 0
        // and start id 1.
        Robolectric.buildService(DownloadService.class, started).create().startCommand(0, 1);
    }

    /**
     * Reads the notification posted with id 0; the polling loop in updateFromMainScreen copes with
     * this being null until one is posted.
     */
    private Notification downloadNotification() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getNotification(0);
    }

    /** A newer version on the server, its APK served by the stand-in. */
    private byte[] publishNewVersion() throws Exception {
        // Any bytes serve as the apk body; the path is relative, so the tests must run with the
        // module directory as the working directory.
        byte[] apk = Files.readAllBytes(new File("src/main/res/mipmap-xhdpi/app_logo.png").toPath());
        // The apk bytes are stored under this key; the version row below points to them through
        // APK_url.
        backend.files.put("apk/chinaculture-107.apk", apk);
        // The v_id becomes the download's filename extra and the saved file name, and APK_url is
        // joined to backend.url() to form the download address, as updateFromSettings and
        // updateFromMainScreen assert.
        backend.table("app_versions").add(Backend.map("type", "ANDROID", "v_id", "20190101release107",
                "APK_url", "oss/apk/chinaculture-107.apk"));
        return apk;
    }

    /**
     * Uses a phone number the backend knows, asks for a code and then types the code the backend
     * last sent; returns the same activity so callers can chain follow.
     */
    private Activity smsLogin(Activity login) {
        type(login, R.id.et_phone, "13800000001");
        tap(login, R.id.tv_verify);
        type(login, R.id.et_verify, backend.lastSmsCode());
        tap(login, R.id.bt_login);
        return login;
    }

    // J1, J2, J3: the splash is skipped to the login screen; an SMS login; a restart logs in again.
    @Test
    public void smsLoginThenRestartLogsInAgain() throws Exception {
        // the splash counts real seconds: what it shows later depends on how fast the machine is
        ActivityController<WelcomeActivity> splash = Robolectric.buildActivity(WelcomeActivity.class).create();
        // Before start runs, the label still shows the full starting count.
        assertEquals("3s后跳过", text(splash.get(), R.id.tv_timer));
        Activity welcome = splash.start().resume().visible().get();
        // Waits up to 100 steps of pass(100) for the label to change; the regex then accepts 0 to
        // 2 seconds, because real time decides how far the countdown got.
        for (int i = 0; i < 100 && text(welcome, R.id.tv_timer).equals("3s后跳过"); i++) pass(100);
        assertTrue(text(welcome, R.id.tv_timer).matches("[0-2]s后跳过"));
        tap(welcome, R.id.tv_timer);
        Activity login = follow(welcome, LoginActivity.class);

        // Seven digits is not a full phone number: a toast appears and no SMS is sent.
        type(login, R.id.et_phone, "1380000");
        tap(login, R.id.tv_verify);
        assertEquals("请填写电话号码", ShadowToast.getTextOfLatestToast());
        assertTrue(backend.smsOutbox.isEmpty());
        type(login, R.id.et_phone, "13800000001");
        tap(login, R.id.tv_verify);
        assertEquals("验证码获取中，请稍候", ShadowToast.getTextOfLatestToast());
        // Each outbox entry is an array whose first element is the phone the code went to.
        assertEquals("13800000001", backend.smsOutbox.get(0)[0]);
        tap(login, R.id.bt_login);
        // An empty code is reported as an error on the field itself, not as a toast.
        assertEquals("请输入验证码", String.valueOf(((EditText) login.findViewById(R.id.et_verify)).getError()));
        // A wrong code reaches the backend and fails there, shown as a login-failed toast.
        type(login, R.id.et_verify, "0000");
        tap(login, R.id.bt_login);
        assertEquals("登录失败：验证码错误", ShadowToast.getTextOfLatestToast());
        type(login, R.id.et_verify, backend.lastSmsCode());
        tap(login, R.id.bt_login);
        assertEquals("10001", MyApplication.accountId);
        assertTrue(login.isFinishing());
        follow(login, MainActivity.class);
        // The id saved in preferences is not empty and not the plain id, so the saved form differs
        // from what MyApplication holds.
        String stored = app.getSharedPreferences("account", 0).getString("account_id", "");
        assertFalse(stored.isEmpty());
        assertNotEquals("10001", stored);

        // the app restarts: the splash counts down, then logs in with the stored account
        MyApplication.accountId = "";
        MyApplication.setCurrentUser(null);
        welcome = start(WelcomeActivity.class, null);
        // Allows up to 300 × 100 ms for the splash to finish counting down and log in with the
        // saved account.
        for (int i = 0; i < 300 && MyApplication.accountId.isEmpty(); i++) pass(100);
        assertEquals("10001", MyApplication.accountId);
        assertEquals("张小文", MyApplication.getCurrentUser().getNickname());
        follow(welcome, MainActivity.class);

        // an account the server no longer knows goes back to the login screen
        backend.table("users").remove(backend.find("users", "account_id", "10001"));
        welcome = start(WelcomeActivity.class, null);
        tap(welcome, R.id.tv_timer);
        assertEquals("登录失败用户不存在", ShadowToast.getTextOfLatestToast());
        follow(welcome, LoginActivity.class);
    }

    // J1: the splash made again (the phone turned) before its countdown ends opens the login screen once
    @Test
    public void splashMadeAgainOpensOneScreen() throws Exception {
        // setup runs create, start, resume and visible; recreate then replaces the instance, and
        // both go into started so their timers are stopped.
        ActivityController<WelcomeActivity> splash = Robolectric.buildActivity(WelcomeActivity.class).setup();
        started.add(splash.get());
        splash.recreate();
        started.add(splash.get());
        // Waits for the first started activity, then one more second so that a second countdown,
        // if one were still running, would also have fired.
        for (int i = 0; i < 100 && shadowOf(splash.get()).peekNextStartedActivity() == null; i++) pass(100);
        pass(1000);
        follow(splash.get(), LoginActivity.class);
        // getNextStartedActivity would return a second queued intent here, so null shows only one
        // login screen was opened.
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }

    // J3 with a new phone: the account is made at login, with its own invite code (my2 J14)
    @Test
    public void smsLoginOfANewPhoneMakesAnAccountWithItsOwnInviteCode() throws Exception {
        Activity login = start(LoginActivity.class, null);
        type(login, R.id.et_phone, "13900000008");
        tap(login, R.id.tv_verify);
        type(login, R.id.et_verify, backend.lastSmsCode());
        tap(login, R.id.bt_login);
        // The logged-in id is the account_id of the row the backend made for the new phone.
        assertEquals(MyApplication.accountId, backend.find("users", "phone", "13900000008").get("account_id"));
        // The invite code is "CC" followed by the account id, so account N shows CCN.
        assertEquals("CC" + MyApplication.accountId, text(start(UserInfoActivity.class, null), R.id.tv_my_code));
    }

    // J4: WeChat sign-in from the login screen; an account with a bound phone enters the app.
    @Test
    public void weChatLoginFromLoginScreen() throws Exception {
        Activity login = start(LoginActivity.class, null);
        // With the property false the app reports that WeChat is not installed and goes no
        // further.
        System.setProperty("wechat.installed", "false");
        tap(login, R.id.tv_wx);
        assertEquals("您尚未安装微信", ShadowToast.getTextOfLatestToast());
        System.setProperty("wechat.installed", "true");
        // The first wx_users row is removed before the second attempt, which then signs in as
        // account 10002.
        backend.table("wx_users").remove(0);
        tap(login, R.id.tv_wx);
        follow(login, WXEntryActivity.class);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals("10002", MyApplication.accountId);
        assertEquals("李老师", MyApplication.getCurrentUser().getNickname());
        // A login from the login screen finishes that screen and opens the main screen.
        assertTrue(login.isFinishing());
        follow(login, MainActivity.class);
    }

    // J17: the login guard; a login it asks for returns to the caller instead of opening the main screen.
    @Test
    public void loginGuard() throws Exception {
        Activity messages = start(MessageActivity.class, null);
        // checkLogin returns false without a login, shows a toast and starts the login screen.
        assertFalse(AppUtils.checkLogin(messages));
        assertEquals("您尚未登录", ShadowToast.getTextOfLatestToast());
        Intent asked = shadowOf(messages).peekNextStartedActivity();
        // isNew is 1 on the intent the guard sends, unlike a plain login.
        assertEquals(1, asked.getIntExtra("isNew", 0));
        Activity login = smsLogin(follow(messages, LoginActivity.class));
        assertTrue(login.isFinishing());
        // Nothing was started after this login: it only finishes and returns to the screen that
        // asked.
        assertNull(shadowOf(login).getNextStartedActivity());
        // Once logged in, the same check passes on the calling screen.
        assertTrue(AppUtils.checkLogin(messages));
    }

    // J8: the main shell: tabs with their fragments, search, city, messages, the editor's help and publish.
    @Test
    public void mainShell() throws Exception {
        // Logs in before the main screen starts, so the shell runs as account 10001.
        TestSupport.login("10001");
        MainActivity main = start(MainActivity.class, null);
        // The home tab is shown first; the same fragment object is checked again after the tab
        // changes.
        Fragment home = FragmentSwitcher.getFragment(FragmentSwitcher.TabType.HOME);
        assertTrue(home.isVisible());

        tap(main, R.id.fl_search);
        follow(main, SearchActivity.class);
        // A positive width shows the location view has been laid out.
        assertTrue(main.findViewById(R.id.tv_location).getWidth() > 0);
        tap(main, R.id.tv_location);
        Activity cities = follow(main, LocationCityActivity.class);
        // The city row is found by its text; its parent is tapped, which picks the city and
        // finishes the list.
        tap((View) TestSupport.withText(cities.findViewById(R.id.indexableLayout), "杭州市").getParent());
        assertTrue(cities.isFinishing());
        assertEquals("杭州市", text(main, R.id.tv_city));
        assertEquals("杭州市", MyApplication.getCity());
        // The message screen opens from the toolbar menu item.
        shadowOf(main).clickMenuItem(R.id.menu_message);
        follow(main, MessageActivity.class);

        BottomNavigationView nav = main.findViewById(R.id.bottomNavigationView2);
        // Selecting a tab in code runs the same listener as a tap; idling lets the fragment change
        // finish.
        nav.setSelectedItemId(R.id.menu_editor);
        TestSupport.idle(backend);
        assertTrue(FragmentSwitcher.getFragment(FragmentSwitcher.TabType.EDITOR).isVisible());
        assertFalse(home.isVisible());
        assertEquals("投稿", text(main, R.id.tv_title));
        tap(main, R.id.tv_right);
        assertEquals("请选择作者", ShadowToast.getTextOfLatestToast());
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        // The toolbar's ImageButton children are tapped (no id is needed), which opens the
        // submission help page in WebActivity.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) tap(toolbar.getChildAt(i));
        }
        Intent help = shadowOf(main).peekNextStartedActivity();
        assertEquals("http://www.portal.example/apppage/submission_help", help.getStringExtra("url"));
        assertEquals("投稿帮助", follow(main, WebActivity.class).<TextView>findViewById(R.id.tv_title).getText().toString());

        nav.setSelectedItemId(R.id.menu_my);
        TestSupport.idle(backend);
        assertTrue(FragmentSwitcher.getFragment(FragmentSwitcher.TabType.MY).isVisible());
        // The action bar is hidden while the "my" tab is shown.
        assertFalse(main.getSupportActionBar().isShowing());
        // This view on the "my" tab switches the bottom bar to the editor tab.
        tap(main, R.id.iv_editor);
        assertEquals(R.id.menu_editor, nav.getSelectedItemId());
        assertTrue(FragmentSwitcher.getFragment(FragmentSwitcher.TabType.EDITOR).isVisible());
        nav.setSelectedItemId(R.id.menu_home);
        TestSupport.idle(backend);
        assertTrue(home.isVisible());

        // The first back press only shows a toast; a second one finishes the main screen.
        main.onBackPressed();
        TestSupport.idle(backend);
        assertEquals("再按一次返回键退出", ShadowToast.getTextOfLatestToast());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    // J8: the community tab's topic list draws a divider under every row, not only the first
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void everyTopicRowHasItsDivider() throws Exception {
        MainActivity main = start(MainActivity.class, null);
        ((BottomNavigationView) main.findViewById(R.id.bottomNavigationView2)).setSelectedItemId(R.id.menu_community);
        TestSupport.idle(backend);
        RecyclerView topics = FragmentSwitcher.getFragment(FragmentSwitcher.TabType.COMMUNITY).getView().findViewById(R.id.recycler_view_theme);
        Bitmap screen = Bitmap.createBitmap(topics.getWidth(), topics.getHeight(), Bitmap.Config.ARGB_8888);
        topics.draw(new Canvas(screen));
        // Samples the middle column at the bottom edge of row 0 and row 2: a nonzero colour, and
        // the same colour at both edges.
        int x = topics.getWidth() / 2;
        int line = screen.getPixel(x, topics.getChildAt(0).getBottom());
        assertNotEquals(0, line);
        assertEquals(line, screen.getPixel(x, topics.getChildAt(2).getBottom()));
    }

    // J10: the permissions are asked for; once granted, the located city reaches the toolbar.
    @Test
    public void permissionsThenLocation() throws Exception {
        // The location the app gets is taken from this property, which the test sets before
        // starting.
        System.setProperty("location.city", "杭州市");
        MainActivity main = start(MainActivity.class, null);
        // The request code 0 is reused below when the result is delivered.
        assertEquals(0, shadowOf(main).getLastRequestedPermission().requestCode);
        // Before permissions are granted no city is shown.
        assertEquals("", text(main, R.id.tv_city));
        shadowOf(app).grantPermissions(PERMISSIONS);
        // A new int array is all zeros, and PackageManager.PERMISSION_GRANTED is 0, so every
        // permission counts as granted.
        int[] granted = new int[PERMISSIONS.length];
        main.onRequestPermissionsResult(0, PERMISSIONS, granted);
        TestSupport.idle(backend);
        assertEquals("杭州市", text(main, R.id.tv_city));

        // once granted, the next start locates at once
        System.setProperty("location.city", "金华市");
        // Resetting the switcher lets the new MainActivity build its fragments fresh.
        FragmentSwitcher.reset();
        // With the permissions already granted, the city appears at once, without another request.
        main = start(MainActivity.class, null);
        assertEquals("金华市", text(main, R.id.tv_city));
    }

    // J10: refused while a reason may be given, the app says so, gives the reason and asks again.
    @Test
    public void permissionsRefused() throws Exception {
        MainActivity main = start(MainActivity.class, null);
        Object asked = shadowOf(main).getLastRequestedPermission();
        // A rationale may be shown for CAMERA, so the app shows its reason dialog.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        int[] denied = new int[PERMISSIONS.length];
        // PERMISSION_DENIED is filled in for every entry, since a zeroed array would mean granted.
        java.util.Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        main.onRequestPermissionsResult(0, PERMISSIONS, denied);
        TestSupport.idle(backend);
        assertEquals("请允许权限请求", ShadowToast.getTextOfLatestToast());
        android.app.Dialog why = ShadowDialog.getLatestDialog();
        assertEquals("为了让app能够正常使用，请允许以下权限请求。\n相机、存储读写、定位",
                ((TextView) why.findViewById(R.id.tv_msg)).getText().toString());
        tap(why.findViewById(R.id.bt_yes));
        // Tapping yes in the reason dialog sends a new request, a different object from the first
        // one.
        assertNotSame(asked, shadowOf(main).getLastRequestedPermission());
    }

    // J9: the main screen offers a newer version; "更新" downloads it; its notification installs it.
    @Test
    public void updateFromMainScreen() throws Exception {
        // a phone's external storage stays where StoragePaths found it; Robolectric gives each test a new one
        ShadowEnvironment.setExternalStorageDirectory(new File(StoragePaths.rootDir).getParentFile().toPath());
        // A newer version must be on the server before MainActivity starts, since the main screen
        // checks on start.
        byte[] apk = publishNewVersion();
        start(MainActivity.class, null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("发现新版本，建议立即更新", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        tapDialogButton(DialogInterface.BUTTON_POSITIVE);
        // The started service's intent carries the v_id as its filename.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals("20190101release107", started.getStringExtra("filename"));
        runStartedService(started);
        // Polls up to 40 times at 100 ms until the notification reads finished.
        for (int i = 0; i < 40; i++) {
            pass(100);
            Notification n = downloadNotification();
            if (n != null && "下载完毕".equals(shadowOf(n).getContentText())) break;
        }
        Notification n = downloadNotification();
        assertEquals("下载完毕", shadowOf(n).getContentText());
        // The file is saved as rootDir + v_id + ".apk" and must match the served bytes exactly.
        File file = new File(StoragePaths.rootDir + "20190101release107.apk");
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
        // The notification's content intent is the install request.
        Intent install = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // a file:// address may not leave the app: the installer reads the apk through the app's FileProvider
        assertEquals("content", install.getData().getScheme());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Reading the content URI through the resolver returns the same bytes as the saved file.
        assertArrayEquals(apk, app.getContentResolver().openInputStream(install.getData()).readAllBytes());
    }

    // my2 J5: the settings screen checks for a version: up to date, then a newer one to download.
    @Test
    public void updateFromSettings() throws Exception {
        Activity settings = start(SettingActivity.class, null);
        // With no newer version yet the check only shows a toast.
        tap(settings, R.id.con_check);
        assertEquals("已经是最新的版本了", ShadowToast.getTextOfLatestToast());
        publishNewVersion();
        tap(settings, R.id.con_check);
        // The positive button starts DownloadService instead of downloading in the activity.
        tapDialogButton(DialogInterface.BUTTON_POSITIVE);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(DownloadService.class.getName(), started.getComponent().getClassName());
        // The url is the backend address joined to the APK_url from the version row.
        assertEquals(backend.url() + "oss/apk/chinaculture-107.apk", started.getStringExtra("url"));
        assertEquals("20190101release107", started.getStringExtra("filename"));
    }

    // my2 J4: the cache size, cleared after a confirmation; feedback and about us open.
    @Test
    public void cacheFeedbackAbout() throws Exception {
        // A 3072-byte file in the photo directory makes the cache size nonzero.
        new File(StoragePaths.photoDir).mkdirs();
        Files.write(new File(StoragePaths.photoDir, "a.jpg").toPath(), new byte[3072]);
        Activity settings = start(SettingActivity.class, null);
        assertEquals("设置", text(settings, R.id.tv_title));
        assertNotEquals("0K", text(settings, R.id.tv_cache));
        tap(settings, R.id.con_cache);
        tapDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("清理成功", ShadowToast.getTextOfLatestToast());
        // After clearing, the size shows 0K and the file is gone, but the directory itself is
        // kept.
        assertEquals("0K", text(settings, R.id.tv_cache));
        assertFalse(new File(StoragePaths.photoDir, "a.jpg").exists());
        assertTrue(new File(StoragePaths.photoDir).isDirectory());

        // Each row opens its screen while settings stays open.
        tap(settings, R.id.con_feedback);
        follow(settings, FeedbackActivity.class);
        tap(settings, R.id.con_about_us);
        follow(settings, AboutUsActivity.class);
    }

    // my2 J6: logging out closes the main screen, opens the login screen and forgets the account.
    @Test
    public void logout() throws Exception {
        // Logs in through the login screen so the main screen that follows is a real instance to
        // check.
        Activity login = smsLogin(start(LoginActivity.class, null));
        MainActivity main = (MainActivity) follow(login, MainActivity.class);
        Activity settings = start(SettingActivity.class, null);
        tap(settings, R.id.bt_logout);
        assertEquals("", MyApplication.accountId);
        assertNull(MyApplication.getCurrentUser());
        // Logging out finishes the main screen as well as settings.
        assertTrue(main.isFinishing());
        assertTrue(settings.isFinishing());
        follow(settings, LoginActivity.class);
        // A later start with no saved account leads to the login screen when the splash is
        // skipped.
        Activity welcome = start(WelcomeActivity.class, null);
        tap(welcome, R.id.tv_timer);
        follow(welcome, LoginActivity.class);
    }
}
