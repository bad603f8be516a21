/*
 * Screen for system messages: it inflates activity_message, shows a titled toolbar whose back icon
 * finishes the activity, and reports a page view each time it resumes.
 */
package brinevik.com.chinaculture.app.ui;

import android.os.Bundle;
import android.view.View;

import brinevik.com.chinaculture.R;
import brinevik.com.chinaculture.util.Analytics;
import brinevik.com.chinaculture.app.base.BaseActivity;

/**
 * 功能说明：消息界面
 *
 */
public class MessageActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_message;
    }

    @Override
    public void initData() {
        showTitleWithNavigation("系统消息", R.mipmap.icon_back_black, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public boolean useToolbar() {
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Sent on every resume, not only on first creation, so coming back to this screen counts
        // as another view.
        Analytics.sendPageView("系统消息页面");
    }
}
