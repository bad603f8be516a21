/*
 * Confirms a completed registration. Its only action, the upload button, opens
 * UploadWorksActivity, and the toolbar back arrow finishes the page.
 */
package brinevik.com.chinaculture.part.community.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import brinevik.com.chinaculture.R;
import brinevik.com.chinaculture.app.base.BaseActivity;

/**
 * 活动报名成功提示页面
 */

public class JoinSuccessActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initData() {
        showTitleWithNavigation("报名成功", R.mipmap.icon_back_black, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The upload button's clicks go to onClick below, the page's only click handler.
        Button uploadButton = findViewById(R.id.bt_upload);
        uploadButton.setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_join_success;
    }

    @Override
    public boolean useToolbar() {
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The confirmation page stays in the back stack under the upload page.
            case R.id.bt_upload:          // 点击上传作品，跳转到上传作品页面
                startActivity(new Intent(JoinSuccessActivity.this, UploadWorksActivity.class));
                break;
            default:
                break;
        }
    }
}
