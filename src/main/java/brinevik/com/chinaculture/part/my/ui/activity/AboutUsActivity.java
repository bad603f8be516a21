/*
 * Shows the about page: a toolbar titled 关于我们 whose back icon closes the screen, and a text view
 * filled with 版本 followed by the version name from AppUtils.getVersionName.
 */
package brinevik.com.chinaculture.part.my.ui.activity;

import android.view.View;
import android.widget.TextView;

import brinevik.com.chinaculture.R;
import brinevik.com.chinaculture.app.base.BaseActivity;
import brinevik.com.chinaculture.util.AppUtils;

/**
 * 关于我们：应用名称与版本
 */
public class AboutUsActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_about_us;
    }

    @Override
    public boolean useToolbar() {
        return true;
    }

    @Override
    public void initData() {
        showTitleWithNavigation("关于我们", R.mipmap.icon_back_black, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView versionText = findViewById(R.id.tv_version);
        versionText.setText("版本 " + AppUtils.getVersionName(this));
    }
}
