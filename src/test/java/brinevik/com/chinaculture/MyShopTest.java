/*
 * Robolectric tests of the points shop, exchange orders, point and ingot balances, coupons, cards
 * and feedback, run against a Backend that is started fresh for each test and logged in as account
 * 10001. Every start and tap is followed by settle, which idles until the OkHttp dispatcher of the
 * app's Retrofit client has no running calls, so assertions see the answered requests. Rows are
 * reached through row, which forces a fixed measure and layout so view holders exist, and texts
 * gathers the visible text of a row for contains checks. Tests read and change backend tables
 * directly, both to set up a case (stock, prices, extra orders) and to check what the app wrote.
 */
package brinevik.com.chinaculture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Parcel;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import brinevik.com.chinaculture.app.model.ApiClient;
import brinevik.com.chinaculture.backend.Backend;
import brinevik.com.chinaculture.part.my.ui.activity.CommodityDetailActivity;
import brinevik.com.chinaculture.part.my.ui.activity.ConvertDealActivity;
import brinevik.com.chinaculture.part.my.ui.activity.ConvertDealDetailActivity;
import brinevik.com.chinaculture.part.my.ui.activity.CouponActivity;
import brinevik.com.chinaculture.part.my.ui.activity.CouponDetailActivity;
import brinevik.com.chinaculture.part.my.ui.activity.CouponsActivity;
import brinevik.com.chinaculture.part.my.ui.activity.CouponsDetailActivity;
import brinevik.com.chinaculture.part.my.ui.activity.FeedbackActivity;
import brinevik.com.chinaculture.part.my.ui.activity.IngotsDetailsActivity;
import brinevik.com.chinaculture.part.my.ui.activity.MarketActivity;
import brinevik.com.chinaculture.part.my.ui.activity.MyPointActivity;
import brinevik.com.chinaculture.part.my.ui.activity.PointDetailsActivity;
import brinevik.com.chinaculture.part.my.ui.activity.TakeInfoActivity;

/** The points shop, exchange orders, balances, coupons, cards and feedback (issue 8). */
@RunWith(RobolectricTestRunner.class)
public class MyShopTest {
    /**
     * Replaced in every setUp; cardsPageThatFailedIsLoadedAgain also swaps it for a second backend
     * partway through.
     */
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = TestSupport.startBackend();
        // Every test runs as account 10001; balances and histories are that account's.
        TestSupport.login("10001");
    }

    @After
    public void tearDown() throws Exception {
        backend.shutdown();
    }

    /** Waits until the app's web calls are answered and the main looper is idle. */
    private void settle() {
        // The app's Retrofit client is assumed to be an OkHttpClient; its dispatcher counts the
        // calls still in flight.
        okhttp3.Dispatcher d = ((okhttp3.OkHttpClient) ApiClient.getRetrofit().callFactory()).dispatcher();
        // At most 50 rounds; if calls are still running after that it returns anyway and the next
        // assertion decides.
        for (int i = 0; i < 50; i++) {
            TestSupport.idle(backend);
            if (d.runningCallsCount() == 0) return;
        }
    }

    /** Settles until the condition holds (uploads run on threads of their own). */
    private void until(java.util.function.BooleanSupplier condition) {
        // Calls settle until the condition holds or 50 rounds pass, for work such as uploads that
        // runs on its own threads.
        for (int i = 0; i < 50 && !condition.getAsBoolean(); i++) settle();
    }

    private <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setup runs the whole start-up up to visible; settle then lets the first page of data
        // arrive.
        T a = Robolectric.buildActivity(cls, intent).setup().get();
        settle();
        return a;
    }

    private <T extends Activity> T start(Class<T> cls, String key, String value) {
        // Builds an explicit intent with one string extra, used for screens that take an id.
        return start(cls, new Intent(RuntimeEnvironment.getApplication(), cls).putExtra(key, value));
    }

    private void tap(View v) {
        v.performClick();
        // Settling after every tap makes the requests the tap starts finish before assertions.
        settle();
    }

    private void tap(Activity a, int id) {
        tap(a.findViewById(id));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Every text shown under the view, in order. */
    private static List<String> texts(View v, List<String> out) {
        // Only TextViews marked VISIBLE are added, and that includes Buttons and EditTexts since
        // they extend TextView; a visible child under a hidden parent is still added, because only
        // the view's own flag is checked.
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        }
        return out;
    }

    private static View row(Activity a, int listId, int position) {
        RecyclerView list = a.findViewById(listId);
        // Forces a 480 × 4000 exact measure and layout so holders exist for the rows under test; a
        // position that was not laid out gives a null holder and a NullPointerException.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static List<String> rowTexts(Activity a, int listId, int position) {
        return texts(row(a, listId, position), new ArrayList<String>());
    }

    /** Taps the open dialog's button showing the text. */
    private void dialogTap(String button) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull(d);
        // Searches the dialog's decor view for a view showing the text; the assertion names the
        // missing button.
        View v = TestSupport.withText(d.getWindow().getDecorView(), button);
        assertNotNull("no button " + button, v);
        tap(v);
    }

    private static String dialogMessage() {
        // Reads the message of the latest dialog, which in these tests is the app's own layout
        // with tv_msg.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_msg)).getText().toString();
    }

    private Map<String, Object> row(String table, String field, String value) {
        // The map returned is the backend's live row, so changes to it change the data the app is
        // served.
        return backend.find(table, field, value);
    }

    private int num(String table, String field, String value, String column) {
        // The column is read as text and parsed as a double, then truncated, so "2", 2 and 2.0 all
        // give 2.
        return (int) Double.parseDouble(Backend.str(row(table, field, value).get(column)));
    }

    /**
     * Adds unpaid order IO77 for G1001 priced jf points; the returned map is the stored row, so a
     * test can read pay_status from it after paying.
     */
    private Map<String, Object> addOrder(int jf) {
        Map<String, Object> o = Backend.map("igr_order_no", "IO77", "account_id", "10001", "igr_goods_no", "G1001",
                "name", "青花瓷书签", "main_img", "", "pay_type", 1, "jf_price", jf, "yb_price", 0, "count", "1",
                "re_name", "王五", "re_phone", "13800000009", "re_address", "金华", "ctime", 1532000000,
                "express_no", "", "pay_status", 0, "status", 0, "jf_order_id", "", "yb_order_id", "");
        backend.table("igr_orders").add(o);
        return o;
    }

    @Test
    public void marketShowsBalancesGoodsAndOpensAnItem() {
        MarketActivity a = start(MarketActivity.class, new Intent());
        // The points balance is shown first; tapping the ingots tab switches the big number to the
        // ingot balance.
        assertEquals("500", text(a, R.id.tv_big));
        assertTrue(rowTexts(a, R.id.grid_layout, 0).contains("青花瓷书签"));
        // A row with two prices shows the first followed by two spaces and a plus sign.
        assertTrue(rowTexts(a, R.id.grid_layout, 2).contains("100  +"));
        tap(a, R.id.tv_ingots);
        assertEquals("20", text(a, R.id.tv_big));
        assertEquals("当前元宝（个）", text(a, R.id.tv_status));
        // Opening an item passes its goods number as the igr_goods_no extra.
        tap(row(a, R.id.grid_layout, 1));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(CommodityDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("G1002", next.getStringExtra("igr_goods_no"));
    }

    @Test
    public void exchangeWithoutAddressCreatesTheOrderAndLowersTheStock() {
        CommodityDetailActivity a = start(CommodityDetailActivity.class, "igr_goods_no", "G1002");
        assertEquals("国学课程兑换码", text(a, R.id.tv_name));
        assertEquals("10", text(a, R.id.tv_price1));
        // G1002 needs no address, so buying makes the order at once and opens its detail.
        tap(a, R.id.bt_buy);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ConvertDealDetailActivity.class.getName(), next.getComponent().getClassName());
        Map<String, Object> order = row("igr_orders", "igr_order_no", next.getStringExtra("igr_order_no"));
        assertEquals("10001", order.get("account_id"));
        // One exchange lowers G1002's stock to 2, and the detail screen finishes.
        assertEquals(2, num("goods", "igr_goods_no", "G1002", "quantity"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void goodsWithDeliveryAskForTheAddressFirst() {
        CommodityDetailActivity d = start(CommodityDetailActivity.class, "igr_goods_no", "G1001");
        // G1001 asks for an address first, so TakeInfoActivity is opened before any order exists.
        tap(d, R.id.bt_buy);
        Intent next = shadowOf(d).getNextStartedActivity();
        assertEquals(TakeInfoActivity.class.getName(), next.getComponent().getClassName());
        TakeInfoActivity a = start(TakeInfoActivity.class, next);
        ((EditText) a.findViewById(R.id.et_name)).setText("王五");
        ((EditText) a.findViewById(R.id.et_phone)).setText("13800000009");
        ((EditText) a.findViewById(R.id.et_address)).setText("浙江省金华市婺城区1号");
        tap(a, R.id.bt_submit);
        Intent detail = shadowOf(a).getNextStartedActivity();
        Map<String, Object> order = row("igr_orders", "igr_order_no", detail.getStringExtra("igr_order_no"));
        assertEquals("浙江省金华市婺城区1号", order.get("re_address"));
        // After the form is sent, G1001's stock falls from 5 to 4 and the order keeps the typed
        // address.
        assertEquals(4, num("goods", "igr_goods_no", "G1001", "quantity"));
    }

    @Test
    public void deliveryFormRefusesAWrongPhone() {
        TakeInfoActivity a = start(TakeInfoActivity.class, "igr_goods_no", "G1001");
        ((EditText) a.findViewById(R.id.et_name)).setText("王五");
        ((EditText) a.findViewById(R.id.et_address)).setText("金华");
        // A 10-digit number and one starting with 2 are both refused with the same toast.
        for (String phone : new String[]{"1380000000", "23800000001"}) {
            ((EditText) a.findViewById(R.id.et_phone)).setText(phone);
            tap(a, R.id.bt_submit);
            assertEquals("请输入正确的联系电话号码！", ShadowToast.getTextOfLatestToast());
        }
        // Only the seeded order remains and the stock is still 5, so a refused form sends nothing.
        assertEquals(1, backend.table("igr_orders").size());
        assertEquals(5, num("goods", "igr_goods_no", "G1001", "quantity"));
    }

    @Test
    public void outOfStockGoodsCannotBeExchanged() {
        CommodityDetailActivity a = start(CommodityDetailActivity.class, "igr_goods_no", "G1003");
        // G1003 is refused by the app itself with an out-of-stock toast.
        tap(a, R.id.bt_buy);
        assertEquals("该商品暂时缺货。", ShadowToast.getTextOfLatestToast());
        // The last one went to someone else while the page was open: the backend refuses.
        CommodityDetailActivity b = start(CommodityDetailActivity.class, "igr_goods_no", "G1002");
        // The stock is zeroed after the page loaded, so the app still offers the exchange and the
        // backend refuses it.
        row("goods", "igr_goods_no", "G1002").put("quantity", 0);
        tap(b, R.id.bt_buy);
        assertEquals("兑换失败：库存不足", ShadowToast.getTextOfLatestToast());
        assertEquals(1, backend.table("igr_orders").size());
    }

    @Test
    public void ordersListAndPayingAnOrderWithPoints() {
        // A 200-point order is the first row, unpaid, above a paid seeded one.
        Map<String, Object> order = addOrder(200);
        ConvertDealActivity list = start(ConvertDealActivity.class, new Intent());
        assertTrue(rowTexts(list, R.id.recycler_view, 0).contains("未支付"));
        assertTrue(rowTexts(list, R.id.recycler_view, 1).contains("已支付"));
        tap(row(list, R.id.recycler_view, 0));
        ConvertDealDetailActivity a = start(ConvertDealDetailActivity.class, shadowOf(list).getNextStartedActivity());
        assertEquals("200积分", text(a, R.id.tv_price));
        assertEquals("姓名：王五", text(a, R.id.tv_name));
        tap(a, R.id.bt_pay);
        assertEquals("确定要支付这笔订单？", dialogMessage());
        // Paying takes the balance from 500 to 300 and writes a record of 200 with type 2.
        dialogTap("支付");
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
        assertEquals(1, order.get("pay_status"));
        assertEquals(300, num("balances", "account_id", "10001", "igr_balance"));
        Map<String, Object> record = row("igr_records", "igr_order_no", "IO77");
        assertEquals("200", record.get("count"));
        assertEquals(2, record.get("type"));
        // The list behind the detail shows the order as paid without being restarted.
        assertTrue(rowTexts(list, R.id.recycler_view, 0).contains("已支付"));
    }

    @Test
    public void payingRefusesWhenPointsAreShort() {
        // 600 points is more than the balance of 500, so the confirmation leads to a dialog saying
        // points are short.
        Map<String, Object> order = addOrder(600);
        ConvertDealDetailActivity a = start(ConvertDealDetailActivity.class, "igr_order_no", "IO77");
        tap(a, R.id.bt_pay);
        dialogTap("支付");
        assertEquals("积分不足", dialogMessage());
        assertFalse(a.isFinishing());
        assertEquals(0, order.get("pay_status"));
        assertEquals(500, num("balances", "account_id", "10001", "igr_balance"));
        // Nothing changes: the order stays unpaid, the balance stays 500 and only the two seeded
        // records exist.
        assertEquals(2, backend.findAll("igr_records", "account_id", "10001").size());
    }

    @Test
    public void myPointsShowsBothBalancesAndLeadsOn() {
        MyPointActivity a = start(MyPointActivity.class, new Intent());
        assertEquals("500", text(a, R.id.tv_big));
        tap(a, R.id.tv_ingots);
        assertEquals("20", text(a, R.id.tv_big));
        tap(a, R.id.con_deal);
        // The deal row opens the order list.
        assertEquals(ConvertDealActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pointsHistoryListsNewestFirst() {
        PointDetailsActivity a = start(PointDetailsActivity.class, new Intent());
        // Row 0 holds the newest entry, an income of 480 points.
        List<String> first = rowTexts(a, R.id.recycler_view, 0);
        assertTrue(first.contains("发表文章"));
        assertTrue(first.contains("480积分"));
        assertTrue(first.contains("收入"));
    }

    @Test
    public void ingotsHistoryIsTheLoggedInUsers() {
        IngotsDetailsActivity a = start(IngotsDetailsActivity.class, new Intent());
        // Row 0 of the ingots history is an expense of 10 ingots for an exchange.
        List<String> first = rowTexts(a, R.id.recycler_view, 0);
        assertTrue(first.contains("兑换：国学课程兑换码"));
        assertTrue(first.contains("10元宝"));
        assertTrue(first.contains("支出"));
    }

    @Test
    public void couponsListAndDetailShowTheSameAmount() {
        CouponActivity a = start(CouponActivity.class, new Intent());
        // The list row and the detail show the same amount.
        assertTrue(rowTexts(a, R.id.recycler_view, 0).contains("￥19.99"));
        tap(row(a, R.id.recycler_view, 0));
        CouponDetailActivity d = start(CouponDetailActivity.class, shadowOf(a).getNextStartedActivity());
        assertEquals("￥19.99", text(d, R.id.tv_price));
        assertEquals("有效期限：2018-07-01 至 2018-12-31", text(d, R.id.tv_time));
        // Using the coupon opens the coupon's web address in a new screen.
        tap(d, R.id.bt_use);
        assertEquals("https://store.example/coupons", shadowOf(d).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void cardsListAndACardsDetailAfterParcelling() {
        CouponsActivity a = start(CouponsActivity.class, new Intent());
        List<String> first = rowTexts(a, R.id.recycler_view, 0);
        assertTrue(first.contains("故宫文创体验卡"));
        assertTrue(first.contains("可使用"));
        assertTrue(rowTexts(a, R.id.recycler_view, 1).contains("已使用"));
        tap(row(a, R.id.recycler_view, 0));
        Intent sent = shadowOf(a).getNextStartedActivity();
        // The intent is written to a Parcel and read back, so the detail screen gets only extras
        // that survive parcelling.
        Parcel p = Parcel.obtain();
        sent.writeToParcel(p, 0);
        p.setDataPosition(0);
        Intent received = Intent.CREATOR.createFromParcel(p);
        CouponsDetailActivity d = start(CouponsDetailActivity.class, received);
        assertEquals("UC7002", text(d, R.id.tv_code));
        assertEquals("故宫文创体验卡", text(d, R.id.tv_name));
    }

    /** A file in the gallery. */
    private String photo(String name) throws Exception {
        // Writes a small file in the cache directory whose content is "photo " and the name, and
        // returns its path.
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream os = new FileOutputStream(f)) {
            os.write(("photo " + name).getBytes("UTF-8"));
        }
        return f.getPath();
    }

    @Test
    public void feedbackWithPhotosIsUploadedAndSent() throws Exception {
        FeedbackActivity a = start(FeedbackActivity.class, new Intent());
        ((EditText) a.findViewById(R.id.et_problem)).setText("文章页面的字体太小了，希望可以调大一些。");
        ((EditText) a.findViewById(R.id.et_phone)).setText("13800000001");
        // Row 0 of the photo list opens the picture picker; its result is faked below with two
        // paths.
        tap(row(a, R.id.recycler_view, 0));
        ArrayList<String> paths = new ArrayList<>();
        paths.add(photo("a.jpg"));
        paths.add(photo("b.jpg"));
        // The picker's result carries paths under picture_paths; two of a limit of four are shown
        // as 2/4.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("picture_paths", paths));
        settle();
        assertEquals("2/4", text(a, R.id.tv_photo_count));
        tap(a, R.id.bt_submit);
        // The upload runs on its own threads, so the test waits for the success toast rather than
        // for network calls alone.
        until(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        Map<String, Object> fb = backend.table("feedback").get(0);
        assertEquals("10001", fb.get("account_id"));
        assertEquals("13800000001", fb.get("phone"));
        List<?> imgs = (List<?>) fb.get("imgs");
        assertEquals(2, imgs.size());
        // Each uploaded name is stored under the user-dir/ prefix in the backend's files.
        for (Object img : imgs) assertTrue(backend.files.containsKey("user-dir/" + img));
    }

    @Test
    public void feedbackChecksTextAndPhone() {
        FeedbackActivity a = start(FeedbackActivity.class, new Intent());
        // The checks run in order: empty text, text that is too short, then a bad phone; none
        // sends anything.
        tap(a, R.id.bt_submit);
        assertEquals("请填写您要反馈的意见。", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.et_problem)).setText("太短了");
        tap(a, R.id.bt_submit);
        assertEquals("您填写的反馈意见过于简短:)", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.et_problem)).setText("文章页面的字体太小了，希望可以调大一些。");
        ((EditText) a.findViewById(R.id.et_phone)).setText("12345");
        tap(a, R.id.bt_submit);
        assertEquals("输入的手机号不合法", ShadowToast.getTextOfLatestToast());
        assertTrue(backend.table("feedback").isEmpty());
    }

    // ---- issue 31 ----

    private void refresh(Activity a) {
        ((SmartRefreshLayout) a.findViewById(R.id.refresh_layout)).autoRefresh();
        // autoRefresh starts a pull-to-refresh as if done by hand; settle lets the new page
        // arrive.
        settle();
    }

    private static int icon(View row, int id) {
        // Gives the resource id the ImageView's drawable was made from, to compare with R.mipmap
        // ids.
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** After a refresh each goods row shows its own prices: no second price left over, the points icon for points. */
    @Test
    public void marketRowsShowTheirOwnPricesAfterARefresh() {
        MarketActivity a = start(MarketActivity.class, new Intent());
        assertTrue(rowTexts(a, R.id.grid_layout, 1).contains("10"));
        assertTrue(rowTexts(a, R.id.grid_layout, 2).contains("5"));
        // G1002 now has two prices and G1003 only points; after the refresh row 1 shows "50  +"
        // with the points icon and row 2 shows 100 with no price of 5 left over from before.
        row("goods", "igr_goods_no", "G1002").put("pay_type", 3);
        row("goods", "igr_goods_no", "G1002").put("jf_price", 50);
        row("goods", "igr_goods_no", "G1003").put("pay_type", 1);
        refresh(a);
        assertTrue(rowTexts(a, R.id.grid_layout, 1).contains("50  +"));
        assertEquals(R.mipmap.icon_point_small, icon(row(a, R.id.grid_layout, 1), R.id.iv_price1));
        List<String> third = rowTexts(a, R.id.grid_layout, 2);
        assertTrue(third.toString(), third.contains("100") && !third.contains("5"));
    }

    /** After a refresh each order row shows its own prices: no second price left over, the points icon for points. */
    @Test
    public void orderRowsShowTheirOwnPricesAfterARefresh() {
        // The mixed order carries 100 points and 5 ingots, and a copy of it becomes a points-only
        // order IO78 of 200.
        Map<String, Object> mixed = addOrder(100);
        mixed.put("pay_type", 3);
        mixed.put("yb_price", 5);
        ConvertDealActivity a = start(ConvertDealActivity.class, new Intent());
        assertTrue(rowTexts(a, R.id.recycler_view, 0).contains("5"));
        assertTrue(rowTexts(a, R.id.recycler_view, 1).contains("10"));
        Map<String, Object> points = new HashMap<>(mixed);
        points.put("igr_order_no", "IO78");
        points.put("pay_type", 1);
        points.put("jf_price", 200);
        points.put("yb_price", 0);
        backend.table("igr_orders").add(points);
        refresh(a);
        List<String> first = rowTexts(a, R.id.recycler_view, 0);
        // After the refresh row 0 shows 200 and no 5, so a reused row keeps no price from its
        // earlier order.
        assertTrue(first.toString(), first.contains("200") && !first.contains("5"));
        assertEquals(R.mipmap.icon_point_small, icon(row(a, R.id.recycler_view, 1), R.id.iv_price1));
    }

    private static void addCards(Backend b) {
        // Adds 22 cards UC80 to UC821 for account 10001, each ctime one day (86400 s) after the
        // one before.
        for (int i = 0; i < 22; i++) {
            b.table("user_coupons").add(Backend.map("usr_coupon_id", "UC8" + i, "account_id", "10001", "coupon_id", "K1",
                    "status", 1, "ctime", 1540000000 + i * 86400));
        }
    }

    private void pullUp(Activity a) {
        // Lays the list out first so the pull below acts on a list that has rows.
        row(a, R.id.recycler_view, 0);
        TestSupport.pull(a.findViewById(R.id.refresh_layout), -300, backend);
        settle();
    }

    /** A page of cards that failed to load (no network) is asked for again: none is skipped. */
    @Test
    public void cardsPageThatFailedIsLoadedAgain() throws Exception {
        addCards(backend);
        CouponsActivity a = start(CouponsActivity.class, new Intent());
        // With the backend down, the next page's request fails.
        backend.shutdown();
        pullUp(a);
        // A new backend has none of the extra cards, so they are added again before the second
        // pull.
        backend = TestSupport.startBackend();
        addCards(backend);
        pullUp(a);
        // The card at i = 11 has ctime 1540000000 + 11 × 86400 = 1540950400 s, multiplied by 1000
        // for Date and formatted in the default time zone; it must appear at position 10, which a
        // skipped page would leave out.
        String eleventh = new SimpleDateFormat("yyyy-MM-dd").format(new Date((1540000000L + 11 * 86400) * 1000));
        assertTrue(rowTexts(a, R.id.recycler_view, 10).contains(eleventh));
    }
}
