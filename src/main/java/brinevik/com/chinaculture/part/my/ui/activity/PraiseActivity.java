/*
 * Hosts two reward lists in a ViewPager, switched with the tab layout supplied by BaseActivity:
 * rewards the user gave and rewards the user received. initData builds both fragments and the
 * pager adapter, then links the tabs to the pager. The back icon closes the activity.
 */
package brinevik.com.chinaculture.part.my.ui.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import brinevik.com.chinaculture.R;
import brinevik.com.chinaculture.util.Analytics;
import brinevik.com.chinaculture.app.base.BaseActivity;
import brinevik.com.chinaculture.part.my.adapter.MyPagerAdapter;
import brinevik.com.chinaculture.part.my.ui.manuscripts.PraiseMineFragment;
import brinevik.com.chinaculture.part.my.ui.manuscripts.PraiseTomeFragment;

public class PraiseActivity extends BaseActivity {
    private List<Fragment> fragments;
    /**
     * Tab labels, in the same order as the fragments added in initData: index 0 goes with
     * PraiseMineFragment and index 1 with PraiseTomeFragment.
     */
    private String[] titles = new String[]{"我的打赏", "打赏我的"};
    private ViewPager viewPager;
    private TabLayout tabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_praise;
    }

    @Override
    public void initData() {
        showNavigation(R.mipmap.icon_back_black, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        viewPager = findViewById(R.id.view_pager);
        tabLayout = getTabLayout();
        fragments = new ArrayList<>();
        fragments.add(new PraiseMineFragment());
        fragments.add(new PraiseTomeFragment());
        MyPagerAdapter adapter = new MyPagerAdapter(getSupportFragmentManager(), titles, fragments);
        viewPager.setAdapter(adapter);
        // Called after setAdapter, so the tabs are built from the pager's pages.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public boolean useToolbar() {
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.sendPageView("我的赞赏页面");
    }
}
