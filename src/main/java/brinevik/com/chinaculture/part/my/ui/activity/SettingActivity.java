/*
 * Settings screen: shows the app version and current cache size, and routes taps to logout,
 * feedback, about, cache clearing and update checking. Cache clearing asks for confirmation
 * through ClearCacheDialog before deleting anything. The update check posts a request and, when
 * the server reports a newer build, offers a dialog whose confirm button starts DownloadService
 * with the package URL and version. Logout clears the stored account state and replaces the open
 * screens with the login screen.
 */
package brinevik.com.chinaculture.part.my.ui.activity;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.sdk.android.man.MANServiceProvider;
import com.luck.picture.lib.tools.PictureFileUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.File;

import brinevik.com.chinaculture.R;
import brinevik.com.chinaculture.app.DownloadService;
import brinevik.com.chinaculture.app.MyApplication;
import brinevik.com.chinaculture.app.api.CheckUpdateBean;
import brinevik.com.chinaculture.app.api.CoreServices;
import brinevik.com.chinaculture.app.base.BaseActivity;
import brinevik.com.chinaculture.app.model.ApiClient;
import brinevik.com.chinaculture.app.model.JsonUtil;
import brinevik.com.chinaculture.app.model.StoragePaths;
import brinevik.com.chinaculture.app.ui.LoginActivity;
import brinevik.com.chinaculture.app.ui.MainActivity;
import brinevik.com.chinaculture.part.my.presenter.ClearCacheDialog;
import brinevik.com.chinaculture.util.AppUtils;
import brinevik.com.chinaculture.util.Analytics;
import brinevik.com.chinaculture.util.CacheUtils;
import brinevik.com.chinaculture.util.MessageUtils;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
    private TextView cacheText;
    private ConstraintLayout feedbackLayout;
    private ConstraintLayout aboutUsLayout;
    private Button logoutButton;
    private ConstraintLayout cacheLayout;
    private ClearCacheDialog dialogHelper = new ClearCacheDialog();
    private ConstraintLayout checkUpdateLayout;
    private TextView versionText;
    /**
     * Holds the intent last used to start DownloadService; each download replaces it.
     */
    private Intent downloadIntent;
    private final String TAG = "SettingActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    public void initData() {
        showTitleWithNavigation("设置", R.mipmap.icon_back_black, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        cacheText = findViewById(R.id.tv_cache);
        feedbackLayout = findViewById(R.id.con_feedback);
        aboutUsLayout = findViewById(R.id.con_about_us);
        logoutButton = findViewById(R.id.bt_logout);
        logoutButton.setOnClickListener(this);
        cacheLayout = findViewById(R.id.con_cache);
        feedbackLayout.setOnClickListener(this);
        aboutUsLayout.setOnClickListener(this);
        cacheLayout.setOnClickListener(this);
        checkUpdateLayout = findViewById(R.id.con_check);
        checkUpdateLayout.setOnClickListener(this);
        versionText = findViewById(R.id.tv_version);
        versionText.setText(AppUtils.getVersionName(this));

        // If measuring the cache throws, the error is only printed and the size label keeps
        // whatever text the layout gives it.
        try {
            cacheText.setText(CacheUtils.getCacheSize(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.sendPageView("设置页面");
    }

    @Override
    public boolean useToolbar() {
        return true;
    }

    public AppCompatActivity getActivity() {
        return this;
    }

    public void clearCache() {
        dialogHelper.showClearCacheConfirm(this, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Runs only after the user confirms: both the picture library's cache directory
                // and the app cache are deleted before the photo directory is made again.
                PictureFileUtils.deleteCacheDirFile(getActivity());
                CacheUtils.clearCache(getActivity());
                MessageUtils.showToast(getActivity(), "清理成功");
                //重新创建被清理的目录
                File file = new File(StoragePaths.photoDir);
                file.mkdirs();
                // The label is set to "0K" directly instead of measuring the cache again.
                cacheText.setText("0K");
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_logout:
                // The in-memory account id and user are cleared first, then the "account"
                // preferences; commit writes synchronously, so the cleared preferences are stored
                // before the login screen opens.
                MyApplication.accountId = "";
                MyApplication.setCurrentUser(null);
                SharedPreferences sp = getSharedPreferences("account", MODE_PRIVATE);
                sp.edit().clear().commit();
                // MainActivity exposes its running instance through a static field; finishing it
                // here keeps the signed-in main screen from staying under the login screen.
                if (MainActivity.instance != null) {
                    MainActivity.instance.finish();
                }
                startActivity(new Intent(this, LoginActivity.class));
                // 更新用户标记
                MANServiceProvider.getService().getMANAnalytics().updateUserAccount("", "");
                finish();
                break;
            case R.id.con_feedback:
                startActivity(new Intent(this, FeedbackActivity.class));
                break;
            case R.id.con_about_us:
                startActivity(new Intent(this, AboutUsActivity.class));
                break;
            case R.id.con_cache:
                clearCache();
                break;
            case R.id.con_check:
                checkUpdate();
                break;
        }
    }

    private void checkUpdate() {
        // A default CheckUpdateBean is sent as JSON; in the reply, result 1 means the app is
        // current, 0 means an update with a download URL and version, and any other code shows
        // nothing.
        CheckUpdateBean bean = new CheckUpdateBean();
        String json = JsonUtil.toJson(bean);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), json);
        ApiClient.getRetrofit().create(CoreServices.class).checkUpdate(body).enqueue(new Callback<CheckUpdateBean.CheckUpdateResponse>() {
            @Override
            public void onResponse(Call<CheckUpdateBean.CheckUpdateResponse> call, Response<CheckUpdateBean.CheckUpdateResponse> response) {
                CheckUpdateBean.CheckUpdateResponse body = response.body();
                if (body != null) {
                    if (body.getResult() == 1) {
                        //不需要更新
                        MessageUtils.showToast(getActivity(), "已经是最新的版本了");
                    } else if (body.getResult() == 0) {
                        //需要更新弹出更新框
                        showUpdateDialog(body.getAPKurl(), body.getV_id());
                    }
                } else {
                    // Retrofit gives a null body for responses with an error status, so this
                    // branch covers those as well as empty replies.
                    Log.i(TAG, "onFailure: 返回数据为空");
                    MessageUtils.showToast(getActivity(), "获取信息失败：返回数据为空");
                }
            }

            @Override
            public void onFailure(Call<CheckUpdateBean.CheckUpdateResponse> call, Throwable t) {
                Log.e(TAG, "onFailure: ", t);
                MessageUtils.showToast(getActivity(), "获取信息失败：网络连接失败");
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 弹出更新框提示
     *
     * @param apkUrl apk下载地址
     * @param v_id   版本号
     */
    private void showUpdateDialog(String apkUrl, String v_id) {
        // Confirming starts the download; the negative button has no listener, so it only closes
        // the dialog.
        new AlertDialog.Builder(this).setTitle("更新")
                .setMessage("发现新版本，建议立即更新")
                .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startDownload(apkUrl, v_id);
                    }
                }).setNegativeButton("下次吧", null).show();
    }

    /**
     * 启动本地下载安装的服务
     *
     * @param apkUrl  apk下载地址
     * @param version 版本号
     */
    private void startDownload(String apkUrl, String version) {
        // The version string is sent under the "filename" extra, next to the package URL under
        // "url".
        downloadIntent = new Intent(this, DownloadService.class);
        downloadIntent.putExtra("url", apkUrl);
        downloadIntent.putExtra("filename", version);
        startService(downloadIntent);
    }

}
