/*
 * Shows the user's manuscripts in two tabs, under review and published, each a fragment in a
 * ViewPager linked to the toolbar's TabLayout. An icon opens ApplyCertActivity. initData looks up
 * the views, and initViews, called from onCreate after the super call, builds the pager from them.
 * Tab titles and fragments are matched by index.
 */
package brinevik.com.chinaculture.part.my.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import brinevik.com.chinaculture.R;
import brinevik.com.chinaculture.app.base.BaseActivity;
import brinevik.com.chinaculture.part.my.adapter.MyPagerAdapter;
import brinevik.com.chinaculture.part.my.ui.manuscripts.PublishedManuscriptsFragment;
import brinevik.com.chinaculture.part.my.ui.manuscripts.VerifyManuscriptsFragment;
import brinevik.com.chinaculture.util.Analytics;

public class ManuscriptsActivity extends BaseActivity implements View.OnClickListener {

    private ImageView ivApplyCert;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * The order must match the order in which initViews adds the fragments: under review first,
     * then published.
     */
    private String[] tabTitles = {"审核中", "已发布"};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // viewPager and tabLayout must already be assigned by initData at this point, otherwise
        // initViews throws NullPointerException.
        initViews();
    }

    private void initViews() {
        // The fragment order here decides which fragment sits under each title in tabTitles.
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new VerifyManuscriptsFragment());
        fragments.add(new PublishedManuscriptsFragment());
        viewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager(), tabTitles, fragments));
        // Builds the tabs from the pager adapter's page titles and keeps tab selection and swiping
        // in sync.
        tabLayout.setupWithViewPager(viewPager);

    }


    @Override
    protected void onResume() {
        super.onResume();
        Analytics.sendPageView("我的稿件页面");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_manuscripts;
    }

    @Override
    public void initData() {
        showNavigation(R.mipmap.icon_back_black, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ivApplyCert = (ImageView) findViewById(R.id.iv_apply_cert);
        // The TabLayout comes from the base class's toolbar rather than from this activity's
        // layout.
        tabLayout = getTabLayout();
        viewPager = (ViewPager) findViewById(R.id.view_pager);

        ivApplyCert.setOnClickListener(this);

    }

    @Override
    public boolean useToolbar() {
        return true;
    }

    @Override
    public void onClick(View v) {
        // Only the certificate icon is handled; clicks from any other view are ignored.
        switch (v.getId()) {
            case R.id.iv_apply_cert:
                startActivity(new Intent(this, ApplyCertActivity.class));
                break;
            default:
                break;
        }
    }
}
