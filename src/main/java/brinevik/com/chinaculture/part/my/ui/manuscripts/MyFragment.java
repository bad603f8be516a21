/*
 * Builds the profile tab: a header with the current user's avatar and a "nickname | city" title, a
 * four-column grid of shortcuts and a vertical menu list, each sending taps to its own activity.
 * onCreateView inflates the layout, onViewCreated wires views and adapters through initViews, and
 * onResume then fills the header from MyApplication.getCurrentUser, so the views must exist before
 * onResume reads them. The fragment itself is the click listener for the header buttons, the item
 * listener for the menu list and the offset listener for the app bar, whose scroll position sets
 * the alpha of two stacked icon sets. Most destinations open only after AppUtils.checkLogin
 * returns true for the hosting activity.
 */
package brinevik.com.chinaculture.part.my.ui.manuscripts;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.math.BigDecimal;

import brinevik.com.chinaculture.R;
import brinevik.com.chinaculture.app.MyApplication;
import brinevik.com.chinaculture.app.api.UserInfoBean;
import brinevik.com.chinaculture.app.model.OnItemClickListener;
import brinevik.com.chinaculture.app.ui.MessageActivity;
import brinevik.com.chinaculture.app.ui.WebActivity;
import brinevik.com.chinaculture.part.edit.ui.EditorListActivity;
import brinevik.com.chinaculture.part.my.adapter.GuideAdapter;
import brinevik.com.chinaculture.part.my.adapter.MyMenuAdapter;
import brinevik.com.chinaculture.part.my.ui.activity.CharacterApplyActivity;
import brinevik.com.chinaculture.part.my.ui.activity.CouponActivity;
import brinevik.com.chinaculture.part.my.ui.activity.CouponsActivity;
import brinevik.com.chinaculture.part.my.ui.activity.ManuscriptsActivity;
import brinevik.com.chinaculture.part.my.ui.activity.MarketActivity;
import brinevik.com.chinaculture.part.my.ui.activity.MyCommentActivity;
import brinevik.com.chinaculture.part.my.ui.activity.MyFavoriteActivity;
import brinevik.com.chinaculture.part.my.ui.activity.MyIdCardActivity;
import brinevik.com.chinaculture.part.my.ui.activity.MyPointActivity;
import brinevik.com.chinaculture.part.my.ui.activity.MyViewHistoryActivity;
import brinevik.com.chinaculture.part.my.ui.activity.PraiseActivity;
import brinevik.com.chinaculture.part.my.ui.activity.SettingActivity;
import brinevik.com.chinaculture.part.my.ui.activity.UserInfoActivity;
import brinevik.com.chinaculture.part.my.ui.activity.WalletActivity;
import brinevik.com.chinaculture.util.Analytics;
import brinevik.com.chinaculture.util.AppUtils;
import brinevik.com.chinaculture.util.GlideOptions;

public class MyFragment extends Fragment implements AppBarLayout.OnOffsetChangedListener, View.OnClickListener, OnItemClickListener {
    /**
     * Log tag used by onOffsetChanged.
     */
    private final String tag = "MyFragmgent";
    private RecyclerView listRecycler;
    private RecyclerView gridRecycler;
    private AppBarLayout appBarLayout;
    private Toolbar toolbar;
    /**
     * The message and setting icons each come as a black and a white copy. onOffsetChanged gives
     * them complementary alphas, so one copy fades in as the other fades out.
     */
    private ImageView messageBlackIcon;
    private ImageView messageWhiteIcon;
    private ImageView settingBlackIcon;
    private ImageView settingWhiteIcon;
    private FrameLayout messageContainer;
    private FrameLayout settingContainer;
    private ImageView avatarImage;
    private CollapsingToolbarLayout collapsingToolbar;


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports a page view on every resume, so returning from any activity opened here counts
        // again.
        Analytics.sendPageView("我的模块");
        // Read again on every resume, so changes to the current user appear when the tab comes
        // back to the foreground. With no current user the header keeps whatever it showed before.
        UserInfoBean.UserInfoResponse.InfoBean currentUser = MyApplication.getCurrentUser();
        if (currentUser != null) {
            Glide.with(getContext()).load(currentUser.getHeadimgurl()).apply(GlideOptions.avatarOptions(getContext())).into(avatarImage);
            // The city is optional. An empty or null city gives just the nickname, while nickname
            // N and city C give "N | C".
            if (TextUtils.isEmpty(currentUser.getCity())) {
                collapsingToolbar.setTitle(currentUser.getNickname());
            } else {
                collapsingToolbar.setTitle(currentUser.getNickname() + " | " + currentUser.getCity());
            }
        }
    }

    /**
     * Called once from onViewCreated. It fills every view field that onResume and onOffsetChanged
     * later read, so neither may run before it.
     */
    private void initViews(View view) {
        toolbar = (Toolbar) view.findViewById(R.id.toolbar2);
        appBarLayout = (AppBarLayout) view.findViewById(R.id.appbar_layout);
        gridRecycler = (RecyclerView) view.findViewById(R.id.grid_layout);
        listRecycler = (RecyclerView) view.findViewById(R.id.recycler_view);

        // The menu list reports its taps to this fragment's onItemClick.
        listRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        MyMenuAdapter adapter = new MyMenuAdapter(getContext());
        adapter.setItemClickListener(this);
        listRecycler.setAdapter(adapter);

        // Four cells per row in a vertical grid, one cell for each guide item.
        gridRecycler.setLayoutManager(new GridLayoutManager(getContext(), 4, GridLayoutManager.VERTICAL, false));
        avatarImage = (ImageView) view.findViewById(R.id.iv_avater);
        avatarImage.setOnClickListener(this);
        collapsingToolbar = (CollapsingToolbarLayout) view.findViewById(R.id.toolbar_layout);
        GuideAdapter guideAdapter = new GuideAdapter(getContext());
        // Grid positions 0 to 3 each open one activity. Any other position does nothing, and so
        // does a failed login check.
        guideAdapter.setItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (AppUtils.checkLogin(getActivity())) {
                    switch (position) {
                        case 0://稿件
                            Intent manuscriptIntent = new Intent(getContext(), ManuscriptsActivity.class);
                            startActivity(manuscriptIntent);
                            break;
                        case 1://点赞
                            Intent praiseIntent = new Intent(getContext(), PraiseActivity.class);
                            startActivity(praiseIntent);
                            break;
                        case 2://钱包
                            Intent walletIntent = new Intent(getContext(), WalletActivity.class);
                            startActivity(walletIntent);
                            break;
                        case 3://集市
                            Intent marketIntent = new Intent(getContext(), MarketActivity.class);
                            startActivity(marketIntent);
                            break;
                    }
                }
            }
        });
        gridRecycler.setAdapter(guideAdapter);

        messageBlackIcon = (ImageView) view.findViewById(R.id.iv_message_black);
        messageWhiteIcon = (ImageView) view.findViewById(R.id.iv_message_white);
        settingBlackIcon = (ImageView) view.findViewById(R.id.iv_setting_black);
        settingWhiteIcon = (ImageView) view.findViewById(R.id.iv_setting_white);

        // From here on, every app bar scroll calls onOffsetChanged, which needs toolbar and the
        // four icons already assigned above.
        appBarLayout.addOnOffsetChangedListener(this);

        messageContainer = (FrameLayout) view.findViewById(R.id.fl_message);
        settingContainer = (FrameLayout) view.findViewById(R.id.fl_setting);
        // Both containers, like the avatar, route to onClick, which tells them apart by view id.
        messageContainer.setOnClickListener(this);
        settingContainer.setOnClickListener(this);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_my, container, false);
    }


    /**
     * Cross-fades the black and white header icons as the app bar collapses. AppBarLayout reports
     * verticalOffset as 0 when fully expanded and as minus the scroll range when fully collapsed,
     * so abs(verticalOffset)/max runs from 0 to 1. Example: an app bar of 600 px and a toolbar of
     * 168 px give max 432. Then verticalOffset = -216 yields 0.50, so both icon sets sit at half
     * alpha, and verticalOffset = -432 yields 1.00, so only the black icons show.
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // Scroll range of the app bar, its height minus the toolbar's. It must be above zero,
        // because BigDecimal.divide throws ArithmeticException for a zero divisor.
        int max = appBarLayout.getHeight() - toolbar.getHeight();
        int abs = Math.abs(verticalOffset);
        // Keeps two decimal places with half-even rounding, so 100/432 = 0.2314... becomes 0.23.
        BigDecimal fraction = new BigDecimal(abs).divide(new BigDecimal(max), 2, BigDecimal.ROUND_HALF_EVEN);
        Log.i(tag, "onOffsetChanged: " + fraction.toString());

        float black = fraction.floatValue();
        // The white alpha is the complement, 1 - black, so at black 0.23 the white icons sit near
        // 0.77.
        float white = new BigDecimal(1).subtract(new BigDecimal(black)).floatValue();
        messageBlackIcon.setAlpha(black);
        settingBlackIcon.setAlpha(black);
        messageWhiteIcon.setAlpha(white);
        settingWhiteIcon.setAlpha(white);
    }


    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view's id. Settings and messages open without a login check;
        // the avatar opens user info only after one.
        switch (view.getId()) {
            case R.id.fl_setting:
                openSetting(getContext());
                break;
            case R.id.fl_message:
                openMessage(getContext());
                break;
            case R.id.iv_avater:
                if (AppUtils.checkLogin(getActivity())) {
                    Intent userInfoIntent = new Intent(getContext(), UserInfoActivity.class);
                    startActivity(userInfoIntent);
                }
                break;
        }
    }

    /**
     * Public helper. The given context only builds the intent; the launch still goes through this
     * fragment's startActivity.
     */
    public void openSetting(Context context) {
        Intent intent = new Intent(context, SettingActivity.class);
        startActivity(intent);
    }

    /**
     * Same pattern as openSetting, targeting MessageActivity.
     */
    public void openMessage(Context context) {
        Intent messageIntent = new Intent(context, MessageActivity.class);
        startActivity(messageIntent);
    }


    @Override
    public void onItemClick(View view, int position) {
        if (AppUtils.checkLogin(getActivity())) {
            switch (position) {
                case 0:
                    Intent characterApplyIntent = new Intent(getContext(), CharacterApplyActivity.class);
                    startActivity(characterApplyIntent);
                    break;
                case 1:
                    Intent editorListIntent = new Intent(getContext(), EditorListActivity.class);
                    startActivity(editorListIntent);
                    break;
                case 2:
                    Intent pointIntent = new Intent(getContext(), MyPointActivity.class);
                    startActivity(pointIntent);
                    break;
                case 3:
                    Intent couponsIntent = new Intent(getContext(), CouponsActivity.class);
                    startActivity(couponsIntent);
                    break;
                case 4:
                    Intent couponIntent = new Intent(getContext(), CouponActivity.class);
                    startActivity(couponIntent);
                    break;
                case 5:
                    // Position 5 opens the generic WebActivity and passes the page title and
                    // address in the "title" and "url" extras.
                    Intent mallIntent = new Intent(getContext(), WebActivity.class);
                    mallIntent.putExtra("title", "福利商城");
                    mallIntent.putExtra("url", "https://j.youzan.com/QrwMUY");
                    startActivity(mallIntent);
                    break;
                case 6:
                    Intent commentIntent = new Intent(getContext(), MyCommentActivity.class);
                    startActivity(commentIntent);
                    break;
                case 7:
                    Intent favoriteIntent = new Intent(getContext(), MyFavoriteActivity.class);
                    startActivity(favoriteIntent);
                    break;
                case 8:
                    Intent historyIntent = new Intent(getContext(), MyViewHistoryActivity.class);
                    startActivity(historyIntent);
                    break;
                case 9:
                    // The id-card screen receives a "userId" extra set to the string "0".
                    Intent idCardIntent = new Intent(getContext(), MyIdCardActivity.class);
                    idCardIntent.putExtra("userId", "0");
                    startActivity(idCardIntent);
                    break;

            }
        }
    }
}
