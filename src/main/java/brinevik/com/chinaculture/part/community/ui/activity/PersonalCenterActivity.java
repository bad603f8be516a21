/*
 * Shows a profile page with a collapsing header of user info and two tabs, articles and moments,
 * in a ViewPager. The "userId" extra decides the source: "0" shows the signed-in user from
 * MyApplication at once, and any other id is fetched through LoginRepository behind a loading
 * dialog. An error result, an empty body or a network failure shows a toast and closes the page.
 * Tabs are built only once user info is at hand, so for another user they appear after the
 * response. The app bar offset listener fades between a black and a white back icon as the header
 * collapses.
 */
package brinevik.com.chinaculture.part.community.ui.activity;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import brinevik.com.chinaculture.R;
import brinevik.com.chinaculture.util.GlideOptions;
import brinevik.com.chinaculture.util.MessageUtils;
import brinevik.com.chinaculture.util.TabSpacing;
import brinevik.com.chinaculture.app.MyApplication;
import brinevik.com.chinaculture.app.account.LoginRepository;
import brinevik.com.chinaculture.app.api.UserInfoBean;
import brinevik.com.chinaculture.app.base.BaseActivity;
import brinevik.com.chinaculture.app.model.LoadingDialogManager;
import brinevik.com.chinaculture.part.community.ui.fragment.ArticleListFragment;
import brinevik.com.chinaculture.part.community.ui.fragment.MomentListFragment;

/**
 * 个人中心页面
 */

public class PersonalCenterActivity extends BaseActivity implements AppBarLayout.OnOffsetChangedListener,
        View.OnClickListener {

    private Toolbar toolbar;
    private ImageView whiteBackIcon;
    private ImageView blackBackIcon;
    private TabLayout tabLayout;
    private TextView dataText;

    private List<Fragment> fragments = new ArrayList<>();
    private ViewPager viewPager;

    /**
     * Indexed by tab position, in the same order as fragments: articles first, then moments.
     */
    private String[] othersTitles = {"他的文章", "他的动态"};
    private String[] myTitles = {"我的文章", "我的动态"};

    private final String TAG = "PersonalCenterActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initData() {
        toolbar = findViewById(R.id.toolbar);

        // The toolbar's own title is blanked, and showUserInfo sets the shown name on the
        // CollapsingToolbarLayout.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        blackBackIcon = findViewById(R.id.iv_back_black);
        whiteBackIcon = findViewById(R.id.iv_back_white);
        findViewById(R.id.fl_back).setOnClickListener(this);

        AppBarLayout appBarLayout = findViewById(R.id.appbar_layout);
        appBarLayout.addOnOffsetChangedListener(this);

        viewPager = findViewById(R.id.view_pager);
        tabLayout = findViewById(R.id.tab_layout);

        String userId = getIntent().getStringExtra("userId");
        // "0" marks the signed-in user's own center.
        if (userId.equals("0")) {
            // 进入我的个人中心
            showUserInfo(null);
            setupTabs(userId);
        } else {
            // 进入他人个人中心
            LoadingDialogManager.showLoading(this);
            new LoginRepository().getUserInfo(userId, new Callback<UserInfoBean.UserInfoResponse>() {
                @Override
                public void onResponse(Call<UserInfoBean.UserInfoResponse> call, Response<UserInfoBean.UserInfoResponse> response) {
                    // The loading dialog is dismissed first on every response and failure path.
                    LoadingDialogManager.dismissLoading();
                    UserInfoBean.UserInfoResponse userInfoResponse = response.body();
                    if (null != userInfoResponse) {
                        // A result of 1 counts as success; any other value shows the server's msg
                        // and closes the page.
                        if (userInfoResponse.getResult() == 1) {
                            UserInfoBean.UserInfoResponse.InfoBean userInfo = userInfoResponse.getInfo();
                            showUserInfo(userInfo);
                            // The tabs use the account_id from the response, not the id the page
                            // was opened with.
                            setupTabs(userInfo.getAccount_id());
                        } else {
                            Log.i(TAG, "onResponse: " + userInfoResponse.getMsg());
                            MessageUtils.showToast(getActivity(), userInfoResponse.getMsg());
                            finish();
                        }
                    } else {
                        Log.i(TAG, "onResponse: 返回数据为空");
                        MessageUtils.showToast(getActivity(), "返回数据为空");
                        finish();
                    }
                }

                @Override
                public void onFailure(Call<UserInfoBean.UserInfoResponse> call, Throwable t) {
                    LoadingDialogManager.dismissLoading();
                    Log.e(TAG, "onFailure: ", t);
                    MessageUtils.showToast(getActivity(), "网络异常");
                    finish();
                }
            });


        }
    }

    private void showUserInfo(UserInfoBean.UserInfoResponse.InfoBean userInfo) {
        // Both cases end with a non-null user, so the lines below work the same way for own and
        // fetched info.
        if (userInfo == null) {
            userInfo = MyApplication.getCurrentUser();
        }
        CollapsingToolbarLayout collapsingToolbarLayout = findViewById(R.id.toolbar_layout);
        collapsingToolbarLayout.setTitle(userInfo.getNickname());
        findViewById(R.id.con_like).setOnClickListener(this);
        dataText = findViewById(R.id.tv_data);
        // Sex "1" shows 男 and any other value 女, giving text such as "男 | city | phone".
        dataText.setText((userInfo.getSex().equals("1") ? "男" : "女")
                + " | " + userInfo.getCity()
                + " | " + userInfo.getPhone());
        ImageView avaterImg = findViewById(R.id.iv_avater);
        Glide.with(this)
                .load(userInfo.getHeadimgurl())
                .apply(GlideOptions.avatarOptions(this))
                .into(avaterImg);
    }


    /**
     * Each call adds two more fragments to the shared list, so it runs once per page: from
     * initData for the own center or from the response callback otherwise. Arguments must be set
     * before setAdapter, as the existing note says.
     */
    private void setupTabs(final String userId) {
        fragments.add(new ArticleListFragment());
        fragments.add(new MomentListFragment());
        // Arguments first: once the page is laid out, setAdapter creates the fragments at once.
        for (Fragment fragment : fragments) {
            Bundle bundle = new Bundle();
            if (userId.equals("0")) {
                // For the own center the fragments get MyApplication.accountId as userId instead of
                // "0".
                bundle.putString("userId", MyApplication.accountId);
            } else {
                bundle.putString("userId", userId);
            }
            fragment.setArguments(bundle);
        }
        // getItem returns the ready-made instances in fragments, so getCount is 2.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // "0" selects the 我的 titles and any other id the 他的 titles.
                if (userId.equals("0")) {
                    return myTitles[position];
                }
                return othersTitles[position];
            }
        });

        // Tab labels come from getPageTitle. Spacing of 20 is applied after the tabs exist.
        tabLayout.setupWithViewPager(viewPager);
        TabSpacing.applyTabSpacing(tabLayout, 20);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_personal_center;
    }

    @Override
    public boolean useToolbar() {
        return false;
    }

    /**
     * Lets the Retrofit callback pass the activity to MessageUtils.
     */
    public AppCompatActivity getActivity() {
        return this;
    }

    /**
     * range is the distance the app bar can collapse. With a 600 px bar and a 150 px toolbar,
     * range is 450, and an offset of -225 gives collapsedFraction 0.50 after half-even rounding to two
     * decimals, so both icons are half visible. Fully collapsed, the black icon is opaque and the
     * white one hidden; fully expanded, the reverse.
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        int range = appBarLayout.getHeight() - toolbar.getHeight();
        // verticalOffset is 0 when expanded and grows negative while collapsing, so its absolute
        // value is the pixels collapsed.
        int offset = Math.abs(verticalOffset);

        float collapsedFraction = (new BigDecimal(offset)).divide(new BigDecimal(range), 2,
                BigDecimal.ROUND_HALF_EVEN).floatValue();
        // 1 minus collapsedFraction: 0.37 gives 0.63, and 0.00 gives 1.00, the fully expanded
        // state.
        float expandedFraction = (new BigDecimal(1).subtract(new BigDecimal(collapsedFraction))).floatValue();

        blackBackIcon.setAlpha(collapsedFraction);
        whiteBackIcon.setAlpha(expandedFraction);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The fl_back frame covers both icons, so the back action works whichever icon is
            // visible.
            case R.id.fl_back:
                finish();
                break;
            default:
                break;
        }
    }
}
