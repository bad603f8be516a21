/*
 * Drives the my tab's wallet, withdrawal, profile, invite code and about screens under Robolectric
 * against a backend, and checks both what the screens show and the rows the backend holds
 * afterwards. Every test begins in setUp, which brings up a new backend and logs in account 10001.
 * Screens are started and tapped through helpers that then wait in TestSupport.idle until the main
 * looper and the backend are quiet, so assertions run only after network answers have been
 * handled. Money is kept in fen and shown in yuan, so a stored balance of 12345 reads as 123.45.
 */
package brinevik.com.chinaculture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.luck.picture.lib.PictureSelector;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.wechat.moments.WechatMoments;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import brinevik.com.chinaculture.app.MyApplication;
import brinevik.com.chinaculture.backend.Backend;
import brinevik.com.chinaculture.part.my.ui.activity.AboutUsActivity;
import brinevik.com.chinaculture.part.my.ui.activity.DealHistoryDetailActivity;
import brinevik.com.chinaculture.part.my.ui.activity.UserInfoActivity;
import brinevik.com.chinaculture.part.my.ui.activity.WalletActivity;
import brinevik.com.chinaculture.part.my.ui.activity.WalletHistoryActivity;
import brinevik.com.chinaculture.part.my.ui.activity.WithdrawalsActivity;

/** The my tab's wallet, withdrawal, profile, invite code and about screens (issue 9). */
@RunWith(RobolectricTestRunner.class)
public class MyWalletTest {
    /**
     * Replaced in every setUp and shut down in tearDown, so each test talks to its own backend
     * instance.
     */
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        // login must come after startBackend, because it asks this backend for account 10001's
        // profile and stores the answer as the current user that the screens read.
        backend = TestSupport.startBackend();
        TestSupport.login("10001");
    }

    @After
    public void tearDown() throws Exception {
        backend.shutdown();
    }

    private <T extends Activity> T start(Class<T> type) {
        return start(type, null);
    }

    /**
     * setup() takes the activity through create, start, resume and visible. The idle afterwards
     * lets requests fired in those callbacks come back and update the views before the caller
     * looks at them.
     */
    private <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        TestSupport.idle(backend);
        return activity;
    }

    /**
     * performClick runs the listener on the test thread, and idle then drains any dialog, toast,
     * request or started activity that the click causes.
     */
    private void tap(View view) {
        view.performClick();
        TestSupport.idle(backend);
    }

    /**
     * Works for any TextView, EditText included. A wrong view type fails with ClassCastException,
     * and an id missing from the layout fails on getText.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /**
     * Returns the backend's wallet row for the account. Callers read ytc_balance from it, and that
     * value is in fen.
     */
    private Map<String, Object> wallet(String account) {
        return backend.find("wallets", "account_id", account);
    }

    /**
     * Writes the balance into that row in fen, so 4999 means 49.99 yuan. This takes effect only if
     * find hands back the row the backend keeps, and only screens started afterwards read the new
     * value.
     */
    private void setBalance(int fen) {
        wallet("10001").put("ytc_balance", fen);
    }

    /**
     * Fills the payout account, account name and phone but leaves submit to the caller, so each
     * test can vary the phone and what follows.
     */
    private WithdrawalsActivity fillWithdrawal(String phone) {
        WithdrawalsActivity activity = start(WithdrawalsActivity.class);
        ((EditText) activity.findViewById(R.id.et_alipay_id)).setText("zhang@example.com");
        ((EditText) activity.findViewById(R.id.et_alipay_name)).setText("张小文");
        ((EditText) activity.findViewById(R.id.et_phone)).setText(phone);
        return activity;
    }

    @Test
    public void walletShowsBalanceAndLeadsToHistoryAndWithdrawal() {
        WalletActivity activity = start(WalletActivity.class);
        // The logged-in account starts with 12345 fen, shown as 123.45.
        assertEquals("123.45", text(activity, R.id.tv_cash));

        tap(activity.findViewById(R.id.con_history));
        // getNextStartedActivity also removes the intent from the queue, so the second check sees
        // only the withdrawal intent.
        assertEquals(WalletHistoryActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        tap(activity.findViewById(R.id.bt_withdraw));
        assertEquals(WithdrawalsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void historyListsTradesNewestFirstAndOpensOne() {
        WalletHistoryActivity activity = start(WalletHistoryActivity.class);
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Robolectric does not lay views out by itself. Measuring and laying the list out at 480
        // by 2000 makes the layout manager create row views; without it, findViewByPosition has no
        // rows to return.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        // Three trades for this account, newest first: row 0 is an income of 30.00.
        assertEquals(3, list.getAdapter().getItemCount());
        View first = list.getLayoutManager().findViewByPosition(0);
        assertEquals("文章《登鹳雀楼》获得打赏", ((TextView) first.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("30.00", ((TextView) first.findViewById(R.id.tv_price)).getText().toString());
        assertEquals("收入", ((TextView) first.findViewById(R.id.tv_status)).getText().toString());

        // Row 1 is an outgoing tip. The click only queues an intent carrying its ytc_order_no, so
        // the test starts the detail screen itself with that intent.
        tap(list.getLayoutManager().findViewByPosition(1));
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals("YTC0002", detail.getStringExtra("ytc_order_no"));
        DealHistoryDetailActivity detailActivity = start(DealHistoryDetailActivity.class, detail);
        assertEquals("6.55", text(detailActivity, R.id.tv_price));
        assertEquals("支出", text(detailActivity, R.id.tv_type));
        assertEquals("打赏文章《静夜思》", text(detailActivity, R.id.tv_describe));
        assertEquals("T0002", text(detailActivity, R.id.tv_order_num));
    }

    @Test
    public void withdrawalShowsTheFeeAndTakesTheAmountFromTheBalance() {
        // Fee traced: 100 yuan is requested, 6% of it (6.00) is kept as the platform fee and 94.00
        // is paid out. The full 10000 fen leave the balance, 12345 − 10000 = 2345 fen, shown as
        // 23.45.
        WithdrawalsActivity activity = fillWithdrawal("13800000001");
        assertEquals("当前余额：￥123.45", text(activity, R.id.tv_cash));
        tap(activity.findViewById(R.id.bt_submit));
        // Submit opens the amount dialog; getLatestDialog picks it because it is the most recently
        // shown one.
        Dialog amount = ShadowDialog.getLatestDialog();
        ((EditText) amount.findViewById(R.id.et_take_cash)).setText("100");
        tap(amount.findViewById(R.id.bt_yes));

        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals("将收取6%的费用作为平台费：6.00元\n您将收到94.00元\n是否继续？", text(notice, R.id.tv_msg));
        // Only confirming this second dialog carries out the withdrawal.
        tap(notice.findViewById(R.id.bt_yes));

        assertEquals(2345, ((Number) wallet("10001").get("ytc_balance")).intValue());
        // A withdrawal is stored as a wallet_trades row of type 3, with the gross 10000 fen as
        // total_fee rather than the 94.00 paid out.
        Map<String, Object> trade = backend.find("wallet_trades", "type", 3);
        assertEquals(10000, ((Number) trade.get("total_fee")).intValue());
        assertEquals("zhang@example.com", trade.get("alipay_account"));
        assertEquals("13800000001", trade.get("phone"));
        // The balance line refreshes after the withdrawal without the screen being restarted.
        assertEquals("当前余额：￥23.45", text(activity, R.id.tv_cash));

        WalletHistoryActivity history = start(WalletHistoryActivity.class);
        RecyclerView list = history.findViewById(R.id.recycler_view);
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        // The new withdrawal comes first in the history and is labelled as a withdrawal.
        assertEquals("提现", ((TextView) list.getLayoutManager().findViewByPosition(0).findViewById(R.id.tv_status)).getText().toString());
    }

    @Test
    public void withdrawalNeedsFiftyYuanAValidPhoneAndAnAmountWithinTheBalance() {
        // 4999 fen is one fen under the 50-yuan floor, so the wallet screen shows a dialog and
        // starts no activity.
        setBalance(4999);
        WalletActivity wallet = start(WalletActivity.class);
        tap(wallet.findViewById(R.id.bt_withdraw));
        assertEquals("提现金额需满50元", text(ShadowDialog.getLatestDialog(), R.id.tv_msg));
        assertNull(shadowOf(wallet).getNextStartedActivity());

        // The withdrawal screen is started directly to reach its own check, which refuses at
        // submit with a toast.
        WithdrawalsActivity activity = fillWithdrawal("13800000001");
        tap(activity.findViewById(R.id.bt_submit));
        assertEquals("您的余额不足50元，不能提现", ShadowToast.getTextOfLatestToast());

        // 5028 fen clears the floor, so the next refusal comes from the 7-digit phone number.
        setBalance(5028);
        ((EditText) activity.findViewById(R.id.et_phone)).setText("1380000");
        tap(activity.findViewById(R.id.bt_submit));
        assertEquals("请输入您的联系电话号码", ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.et_phone)).setText("13800000001");
        tap(activity.findViewById(R.id.bt_submit));
        Dialog amount = ShadowDialog.getLatestDialog();
        ((EditText) amount.findViewById(R.id.et_take_cash)).setText("50.29");
        tap(amount.findViewById(R.id.bt_yes));
        assertEquals("钱包余额不足，您的余额是50.28元", ShadowToast.getTextOfLatestToast());
        assertFalse(amount.isShowing());
        assertEquals(5028, ((Number) wallet("10001").get("ytc_balance")).intValue());
        assertNull(backend.find("wallet_trades", "type", 3));
    }

    @Test
    public void savedProfileIsKeptAndShownOnTheMyTab() throws Exception {
        UserInfoActivity activity = start(UserInfoActivity.class);
        // The fields are filled from the current user stored at login.
        assertEquals("张小文", text(activity, R.id.et_name));
        assertEquals("浙江省,金华市", text(activity, R.id.tv_address));

        ((EditText) activity.findViewById(R.id.et_name)).setText("张大文");
        // Choosing the woman button is what makes sex 2 in the saved row.
        tap(activity.findViewById(R.id.rb_woman));
        tap(activity.findViewById(R.id.tv_address));
        // The address picker is a dialog. Its options are found by their text under its decor
        // view: province first, then city, then confirm.
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        tap(TestSupport.withText(picker, "浙江省"));
        tap(TestSupport.withText(picker, "杭州市"));
        tap(TestSupport.withText(picker, "确定"));
        assertEquals("浙江省,杭州市", text(activity, R.id.tv_address));
        // saved without a new picture: the account keeps the stand-in's default one
        tap(activity.findViewById(R.id.bt_save));
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        Map<String, Object> user = backend.find("users", "account_id", "10001");
        // The three values are joined into one string so a failure shows all of them. Only the
        // city part of the picked address reaches the city field.
        assertEquals("张大文|2|杭州市", user.get("nickname") + "|" + user.get("sex") + "|" + user.get("city"));
        // With no picture chosen, the row keeps the backend's default avatar path under its own
        // address.
        assertEquals(backend.url() + Backend.DEFAULT_AVATAR, user.get("headimgurl"));

        activity = start(UserInfoActivity.class);
        // The avatar tap starts a picker for a result with request code 188. The test answers it
        // itself, with the path of a picture it writes.
        tap(activity.findViewById(R.id.iv_avater));
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(188, pick.requestCode);
        // A real 40 by 20 PNG is written to the cache directory so the upload has file bytes to
        // send.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.png");
        Bitmap bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFFC8372D);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<String> paths = new ArrayList<>();
        paths.add(photo.getPath());
        // receiveResult delivers RESULT_OK and the path list to the activity's result handling, as
        // the picker would.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(PictureSelector.EXTRA_PICTURE_PATHS, paths));

        // Saving with a new picture uploads it first, and the screen finishes only once the save
        // is done. The loop below waits for that for at most 50 idle rounds.
        tap(activity.findViewById(R.id.bt_save));
        // the OSS stand-in uploads on its own thread, which idle() does not see
        for (int i = 0; i < 50 && !activity.isFinishing(); i++) TestSupport.idle(backend);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        // user is the map fetched before this save. Reading headimgurl from it again sees the new
        // value only if it is the backend's live row.
        String avatar = (String) user.get("headimgurl");
        assertTrue(avatar, avatar.startsWith("http://oss.media-host.example/user-dir/"));
        // The backend records each upload under its key, which is the part of the address from
        // user-dir/ on.
        assertTrue(backend.files.containsKey(avatar.substring(avatar.indexOf("user-dir/"))));
        // The saved profile is also copied into the app's current user.
        assertEquals("杭州市", MyApplication.getCurrentUser().getCity());
        assertEquals(avatar, MyApplication.getCurrentUser().getHeadimgurl());
        // the profile shows the new picture, fetched from the bucket's host
        assertTrue(TestSupport.showsPicture(start(UserInfoActivity.class).findViewById(R.id.iv_avater), backend));
    }

    @Test
    public void profileNeedsANickname() {
        UserInfoActivity activity = start(UserInfoActivity.class);
        ((EditText) activity.findViewById(R.id.et_name)).setText("");
        tap(activity.findViewById(R.id.bt_save));
        assertEquals("姓名不能留空！", ShadowToast.getTextOfLatestToast());
        assertEquals("张小文", backend.find("users", "account_id", "10001").get("nickname"));
    }

    @Test
    public void inviterCodeIsBoundOnceAndASecondBindIsRefused() {
        UserInfoActivity first = start(UserInfoActivity.class);
        // Both screens are opened before any bind, so the second still offers binding after the
        // first has bound.
        UserInfoActivity second = start(UserInfoActivity.class);
        assertEquals("CC10001", text(first, R.id.tv_my_code));

        tap(first.findViewById(R.id.tv_invite_code));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Confirming with the field empty sets an error on it and keeps the dialog open.
        tap(dialog.findViewById(R.id.bt_yes));
        assertEquals("请填写邀请码", ((EditText) dialog.findViewById(R.id.et_code)).getError().toString());
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.et_code)).setText("CC10002");
        tap(dialog.findViewById(R.id.bt_yes));
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        assertEquals("CC10002", text(first, R.id.tv_invite_code));
        assertEquals("CC10002", backend.find("users", "account_id", "10001").get("recommend_code"));

        // the second screen was opened before the bind: its bind is refused by the server
        tap(second.findViewById(R.id.tv_invite_code));
        dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_code)).setText("CC99999");
        tap(dialog.findViewById(R.id.bt_yes));
        assertEquals("您已经绑定过邀请码了", ShadowToast.getTextOfLatestToast());
        assertEquals("CC10002", backend.find("users", "account_id", "10001").get("recommend_code"));

        // a screen opened now shows the kept code and offers no second bind
        UserInfoActivity third = start(UserInfoActivity.class);
        assertEquals("CC10002", text(third, R.id.tv_invite_code));
        Dialog before = ShadowDialog.getLatestDialog();
        tap(third.findViewById(R.id.tv_invite_code));
        // The check uses identity, not equality: the latest dialog must be the same object as
        // before, so the tap opened no bind dialog.
        assertTrue(before == ShadowDialog.getLatestDialog());
    }

    @Test
    public void myInviteLinkIsSharedToWechat() {
        UserInfoActivity activity = start(UserInfoActivity.class);
        // Tapping the user's own code opens a share sheet. Choosing moments closes the sheet and
        // hands the invite link for CC10001 to the share library, whose last platform and
        // parameters are read back from static fields.
        tap(activity.findViewById(R.id.tv_my_code));
        Dialog sheet = ShadowDialog.getLatestDialog();
        tap(sheet.findViewById(R.id.tv_moments));
        assertFalse(sheet.isShowing());
        assertEquals(WechatMoments.NAME, OnekeyShare.lastPlatform.getName());
        assertEquals("http://share.example/wxpage/my?recommend_code=CC10001", OnekeyShare.lastParams.url);
        assertEquals("华夏文艺", OnekeyShare.lastParams.title);
    }

    @Test
    public void aboutUsShowsTheAppNameAndVersion() {
        AboutUsActivity activity = start(AboutUsActivity.class);
        // The app name is found by searching the whole window for its text rather than by an id.
        assertTrue(TestSupport.withText(activity.getWindow().getDecorView(), "中华文化") != null);
        assertEquals("版本 1.0", text(activity, R.id.tv_version));
    }
}
