/*
 * Base screen for the app's activities. onCreate sets the subclass layout, binds the shared
 * toolbar views only when useToolbar() returns true, then runs initData(). The show methods switch
 * the toolbar between four modes: a plain title, a title with a right-hand action, a navigation
 * icon, or a location-plus-search bar. showTitle, showTitleWithAction and showSearchBar first
 * clear the toolbar with hideAllViews. The activity also forces the font scale back to the default
 * and reports each page's appear and disappear events to the MAN analytics page-hit helper.
 */
package brinevik.com.chinaculture.app.base;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.man.MANServiceProvider;

import brinevik.com.chinaculture.R;
import brinevik.com.chinaculture.app.MyApplication;

public abstract class BaseActivity extends AppCompatActivity {

    private Toolbar toolbar;

    private TabLayout tabLayout;

    private TextView titleView;

    private LinearLayout searchLayout;

    private TextView rightTextView;

    private FrameLayout locationLayout;

    private TextView cityView;

    private ConstraintLayout containerLayout;


    /**
     * Layout resource passed to setContentView. When useToolbar() is true it must contain every
     * view id looked up in initViews.
     */
    public abstract int getLayoutId();

    /**
     * When this returns false, initViews is skipped and every toolbar field stays null. The show,
     * hide and set helpers below then throw NullPointerException if called.
     */
    public abstract boolean useToolbar();

    /**
     * Runs at the end of onCreate, after the layout and toolbar views exist, so subclasses can
     * call the toolbar helpers here.
     */
    public abstract void initData();

    public Toolbar getToolbar() {
        return toolbar;
    }

    public TabLayout getTabLayout() {
        return tabLayout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because findViewById searches the content view.
        setContentView(getLayoutId());
        if (useToolbar()) {
            initViews();
        }
        initData();
    }

    private void initViews() {
        toolbar = findViewById(R.id.toolbar);
        // Clearing the toolbar's own title keeps it from showing beside the separate title view.
        toolbar.setTitle("");
        titleView = findViewById(R.id.tv_title);
        tabLayout = findViewById(R.id.tab_layout);
        rightTextView = findViewById(R.id.tv_right);
        searchLayout = findViewById(R.id.fl_search);
        locationLayout = findViewById(R.id.tv_location);
        cityView = findViewById(R.id.tv_city);
        containerLayout = findViewById(R.id.con);
        setSupportActionBar(toolbar);
    }

    /**
     * Clears the toolbar first, so only the title remains visible.
     */
    public void showTitle(String title) {
        hideAllViews();
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
    }

    /**
     * The right-hand text acts as an action button. Setting a new listener replaces any earlier
     * one.
     */
    public void showTitleWithAction(String title, String actionTitle, View.OnClickListener actionClickListener) {
        hideAllViews();
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
        rightTextView.setText(actionTitle);
        rightTextView.setVisibility(View.VISIBLE);
        rightTextView.setOnClickListener(actionClickListener);
    }

    /**
     * Unlike showTitle, this does not call hideAllViews, so views already shown stay visible. It
     * also makes the tab layout visible.
     */
    public void showNavigation(int iconResId, View.OnClickListener navigationClickListener) {
        toolbar.setNavigationIcon(iconResId);
        tabLayout.setVisibility(View.VISIBLE);
        toolbar.setNavigationOnClickListener(navigationClickListener);
    }

    /**
     * Like showNavigation, this does not call hideAllViews and also shows the tab layout. Its
     * listener goes to the navigation icon, not to a right-hand action.
     */
    public void showTitleWithNavigation(String title, int iconResId, View.OnClickListener actionClickListener) {
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(title);
        toolbar.setNavigationIcon(iconResId);
        tabLayout.setVisibility(View.VISIBLE);
        toolbar.setNavigationOnClickListener(actionClickListener);
    }

    /**
     * The toolbar itself and any navigation icon set earlier stay as they are. Only the views
     * listed here are hidden.
     */
    public void hideAllViews() {
        titleView.setVisibility(View.GONE);
        rightTextView.setVisibility(View.GONE);
        searchLayout.setVisibility(View.GONE);
        locationLayout.setVisibility(View.GONE);
        tabLayout.setVisibility(View.GONE);
        containerLayout.setVisibility(View.GONE);
    }

    /**
     * The container is made visible together with the location and search views.
     */
    public void showSearchBar() {
        hideAllViews();
        containerLayout.setVisibility(View.VISIBLE);
        locationLayout.setVisibility(View.VISIBLE);
        searchLayout.setVisibility(View.VISIBLE);
    }

    public void setLocationClickListener(View.OnClickListener locationClickListener) {
        locationLayout.setOnClickListener(locationClickListener);
    }

    /**
     * Besides updating the label, the city is passed to MyApplication.setCity.
     */
    public void setCity(String city) {
        cityView.setText(city);
        MyApplication.setCity(city);
    }

    public void setSearchClickListener(View.OnClickListener searchClickListener) {
        searchLayout.setOnClickListener(searchClickListener);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        //判断Font Size是否改变了
        if (newConfig.fontScale != 1) {//非默认值
            getResources();
        }
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Every resource lookup goes through this override. For example, a system font scale of 1.3
     * makes the check true, the configuration is reset to defaults, and text renders at scale 1.0.
     * setToDefaults resets every configuration field, not only fontScale.
     */
    @Override
    public Resources getResources() {//还原字体大小
        Resources res = super.getResources();
        if (res.getConfiguration().fontScale != 1) {//非默认值
            Configuration newConfig = new Configuration();
            newConfig.setToDefaults();//设置默认
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
        }
        return res;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with pageDisAppear in onPause, so every resume that is reported has a matching
        // pause.
        MANServiceProvider.getService().getMANPageHitHelper().pageAppear(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MANServiceProvider.getService().getMANPageHitHelper().pageDisAppear(this);
    }
}
