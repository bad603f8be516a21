/*
 * Main screen that hosts four tabs (home, editor, my, community) in frame_layout through
 * FragmentSwitcher and changes the toolbar, the search bar and the options menu for each tab.
 * onCreate shows the home fragment, registers on EventBus, asks MainPermissions for runtime
 * permissions and starts an update check. A result of 0 from that check offers to download a new
 * APK through DownloadService. The currentTab field is the shared state: onNavigationItemSelected
 * sets it and calls invalidateOptionsMenu, and onPrepareOptionsMenu reads it to show the message
 * or camera item. The city label is updated from a Baidu location fix or from a StringHolder
 * event, and back must be pressed twice within 1.5 seconds to leave.
 */
package brinevik.com.chinaculture.app.ui;

import okhttp3.RequestBody;
import okhttp3.MediaType;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import cn.jzvd.Jzvd;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import permissions.dispatcher.PermissionRequest;

import brinevik.com.chinaculture.R;
import brinevik.com.chinaculture.util.BottomNavHelper;
import brinevik.com.chinaculture.util.FragmentSwitcher;
import brinevik.com.chinaculture.util.MessageUtils;
import brinevik.com.chinaculture.util.PermissionDialogs;
import brinevik.com.chinaculture.app.DownloadService;
import brinevik.com.chinaculture.app.api.CheckUpdateBean;
import brinevik.com.chinaculture.app.api.CoreServices;
import brinevik.com.chinaculture.app.base.BaseActivity;
import brinevik.com.chinaculture.app.model.ApiClient;
import brinevik.com.chinaculture.app.model.JsonUtil;
import brinevik.com.chinaculture.app.model.StringHolder;
import brinevik.com.chinaculture.part.community.ui.activity.CommunityPublishActivity;
import brinevik.com.chinaculture.part.home.ui.activity.LocationCityActivity;
import brinevik.com.chinaculture.part.home.ui.activity.SearchActivity;

/**
 * 功能说明：主界面
 *
 * 1、加载首页、社区、投稿、我的fragment
 * 2、检查版本更新
 * 3、请求运行时权限并定位
 * 4、控制底部导航栏、搜索栏显示
 */
public class MainActivity extends BaseActivity implements BottomNavigationView.OnNavigationItemSelectedListener, View.OnClickListener {
    private final String tag = "MainActivity";
    private BottomNavigationView bottomNavigation;
    private ImageView editorButton;

    /**
     * Set to the most recently created instance in onCreate.
     */
    public static MainActivity instance;

    /**
     * Index of the selected tab (0 home, 1 editor, 2 my, 3 community), which onPrepareOptionsMenu
     * uses to choose the visible menu items.
     */
    private int currentTab = 0;

    /**
     * Kept so that onDestroy can stop the download service started from the update dialog; it
     * stays null when no download was started.
     */
    private Intent downloadIntent;

    // 底部导航菜单项
    private int[] menuItemIds = new int[]{R.id.menu_home, R.id.menu_editor, R.id.menu_my, R.id.menu_community};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The EventBus registration made here is paired with unregister in onDestroy, so
        // StringHolder events reach onEvent only while this activity lives.
        instance = this;

        // 显示首页
        showHomeFragment();

        // 注册eventbus
        EventBus.getDefault().register(this);

        // 请求运行时权限
        MainPermissions.requestPermissions(this);

        // 检测更新版本
        checkUpdate();
    }

    /**
     * Sends a CheckUpdateBean as JSON. A result of 0 opens the update dialog with the APK address
     * and version id. Any other result, an empty body or a failure is only logged, so the user
     * sees nothing.
     */
    public void checkUpdate() {
        String json = JsonUtil.toJson(new CheckUpdateBean());
        Log.i(tag, "checkUpdate: " + json);

        RequestBody body = RequestBody.create(MediaType.parse("application/json"), json);
        ApiClient.getRetrofit().create(CoreServices.class).checkUpdate(body).enqueue(new Callback<CheckUpdateBean.CheckUpdateResponse>() {
            @Override
            public void onResponse(Call<CheckUpdateBean.CheckUpdateResponse> call, Response<CheckUpdateBean.CheckUpdateResponse> response) {
                CheckUpdateBean.CheckUpdateResponse checkUpdateResponse = response.body();
                if (checkUpdateResponse != null) {
                    switch (checkUpdateResponse.getResult()) {
                        case 0:
                            showUpdateDialog(checkUpdateResponse.getAPKurl(), checkUpdateResponse.getV_id());
                            break;

                        default:
                            break;
                    }
                } else {
                    Log.i(tag, "onResponse: 返回数据为空");
                }
            }

            @Override
            public void onFailure(Call<CheckUpdateBean.CheckUpdateResponse> call, Throwable t) {
                Log.e(tag, "onFailure: ", t);
            }
        });

    }

    /**
     * 显示版本更新弹框
     */
    private void showUpdateDialog(final String apkUrl, final String versionId) {
        // The negative button has no listener and only closes the dialog; no choice is stored, so
        // the next checkUpdate asks again.
        new AlertDialog.Builder(this).setTitle("更新")
                .setMessage("发现新版本，建议立即更新")
                .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startDownload(apkUrl, versionId);
                    }
                })
                .setNegativeButton("下次吧", null).show();
    }

    /**
     * 开启下载服务
     *
     */
    private void startDownload(String apkUrl, String versionId) {
        // Passes the APK address as "url" and the version id as "filename" to DownloadService; the
        // intent is stored in a field for onDestroy.
        downloadIntent = new Intent(this, DownloadService.class);
        downloadIntent.putExtra("url", apkUrl);
        downloadIntent.putExtra("filename", versionId);
        startService(downloadIntent);
    }

    /**
     * 定位客户端及监听
     */
    public LocationClient locationClient = null;
    /**
     * Given to locationClient in initLocation; of each fix it uses only the city.
     */
    private CityLocationListener locationListener = new CityLocationListener();

    public class CityLocationListener extends BDAbstractLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // 获取纬度信息
            double latitude = location.getLatitude();
            // 获取经度信息
            double longitude = location.getLongitude();
            // 获取详细地址信息
            String addr = location.getAddrStr();
            // 获取城市信息
            String city = location.getCity();

            // Only a non-empty city is passed to setCity; a fix without a city leaves the shown
            // city as it was.
            if (city != null && !TextUtils.isEmpty(city)) {
                setCity(city);
            }
        }

    }

    /**
     * Creates the Baidu LocationClient on the application context, asks for address and location
     * description in bd09ll coordinates, and starts it. A scan span of 0 asks for a single fix
     * instead of periodic updates, and the result arrives in CityLocationListener.
     */
    void initLocation() {
        //声明LocationClient类
        locationClient = new LocationClient(getApplicationContext());
        //注册监听函数
        locationClient.registerLocationListener(locationListener);
        //配置定位SDK各配置参数
        LocationClientOption option = new LocationClientOption();

        //需要地址信息
        option.setIsNeedAddress(true);
        //需要位置描述信息
        option.setIsNeedLocationDescribe(true);

        //设置返回经纬度坐标类型
        option.setCoorType("bd09ll");

        //设置发起定位请求的间隔
        option.setScanSpan(0);

        locationClient.setLocOption(option);
        //启动定位SDK
        locationClient.start();
    }


    //权限
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // The result is handed to MainPermissions together with the request code and the grant
        // results, and it dispatches it from there.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 交由权限分发类处理
        MainPermissions.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void initData() {

        // Home is the first tab shown, so the search bar is visible from the start.
        showSearchBar();

        bottomNavigation = findViewById(R.id.bottomNavigationView2);
        BottomNavHelper.disableShiftMode(bottomNavigation);

        editorButton = findViewById(R.id.iv_editor);
        editorButton.setOnClickListener(this);

        bottomNavigation.setOnNavigationItemSelectedListener(this);

        //设置底部导航文字的颜色
        int[][] states = new int[][]{
                new int[]{-android.R.attr.state_checked},
                new int[]{android.R.attr.state_checked}
        };
        // The colors array pairs with the states array by index: an unchecked item uses gray_text
        // and a checked item uses mainColor, so the selected tab's label is highlighted.
        int[] colors = new int[]{
                getResources().getColor(R.color.gray_text),
                getResources().getColor(R.color.mainColor)
        };
        ColorStateList csl = new ColorStateList(states, colors);
        bottomNavigation.setItemTextColor(csl);
        // A null icon tint list keeps the menu icons' own colours instead of tinting them with the
        // state colours.
        bottomNavigation.setItemIconTintList(null);

        setSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳转搜索页面
                startActivity(new Intent(getActivity(), SearchActivity.class));
            }
        });

        // This activity's onClick handles the location view (tv_location) and opens the city list.
        setLocationClickListener(this);
    }

    @Override
    public boolean useToolbar() {
        return true;
    }

    public AppCompatActivity getActivity() {
        return MainActivity.this;
    }


    /**
     * 显示首页
     */
    public void showHomeFragment() {
        // Called from onCreate; it puts the home fragment into frame_layout without touching the
        // toolbar or currentTab.
        FragmentSwitcher.switchFragment(FragmentSwitcher.getFragment(FragmentSwitcher.TabType.HOME), R.id.frame_layout, getSupportFragmentManager());
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Each case sets currentTab first, then arranges the toolbar and the fragment, and calls
        // invalidateOptionsMenu so that onPrepareOptionsMenu runs again with the new tab.
        // Returning true lets the navigation view mark the item as selected.
        switch (item.getItemId()) {
            case R.id.menu_home:
                currentTab = 0;
                // 显示标题栏
                getSupportActionBar().show();

                // 切换Fragment
                FragmentSwitcher.switchFragment(FragmentSwitcher.getFragment(FragmentSwitcher.TabType.HOME), R.id.frame_layout, getSupportFragmentManager());

                // 显示搜索栏
                showSearchBar();

                // 隐藏问号
                getToolbar().setNavigationIcon(null);

                // 刷新菜单
                invalidateOptionsMenu();
                break;

            case R.id.menu_editor:
                currentTab = 1;
                // 显示标题栏
                getSupportActionBar().show();

                // 切换Fragment
                FragmentSwitcher.switchFragment(FragmentSwitcher.getFragment(FragmentSwitcher.TabType.EDITOR), R.id.frame_layout, getSupportFragmentManager());

                // 显示问号
                getToolbar().setNavigationIcon(R.mipmap.icon_help);
                // The help icon's listener is set again each time the editor tab is chosen; home
                // and community remove the icon by setting it to null.
                getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), WebActivity.class);
                        intent.putExtra("url", "http://www.portal.example/apppage/submission_help");
                        intent.putExtra("title", "投稿帮助");
                        startActivity(intent);
                    }
                });

                // 设置标题和发表按钮
                showTitleWithAction("投稿", "发表", new View.OnClickListener() {
                    // The publish button does not publish anything here; it broadcasts a
                    // "publish.article" intent, and a registered receiver must act on it.
                    @Override
                    public void onClick(View v) {
                        // 发送发表文章广播
                        sendBroadcast(new Intent("publish.article"));
                    }
                });

                // 刷新菜单
                invalidateOptionsMenu();
                break;

            case R.id.menu_my:
                // The my tab hides the whole action bar, so the search bar, title and menu items
                // are not visible there.
                currentTab = 2;
                // 隐藏标题栏
                getSupportActionBar().hide();

                // 切换Fragment
                FragmentSwitcher.switchFragment(FragmentSwitcher.getFragment(FragmentSwitcher.TabType.MY), R.id.frame_layout, getSupportFragmentManager());
                break;

            case R.id.menu_community:
                // Community shows the action bar but hides the search bar, title and publish
                // button through hideAllViews, which leaves the camera menu item as the only
                // action.
                currentTab = 3;
                // 显示标题栏
                getSupportActionBar().show();

                // 隐藏搜索栏、标题和发表按钮
                hideAllViews();

                // 隐藏问号
                getToolbar().setNavigationIcon(null);

                // 切换Fragment
                FragmentSwitcher.switchFragment(FragmentSwitcher.getFragment(FragmentSwitcher.TabType.COMMUNITY), R.id.frame_layout, getSupportFragmentManager());

                // 刷新菜单
                invalidateOptionsMenu();
                break;

            default:
                break;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 底部按钮
            case R.id.iv_editor:
                // Selecting the editor item in code runs onNavigationItemSelected for it, which
                // sets currentTab and the toolbar, so the iv_editor button acts like the editor
                // tab.
                bottomNavigation.setSelectedItemId(R.id.menu_editor);
                // 切换Fragment
                FragmentSwitcher.switchFragment(FragmentSwitcher.getFragment(FragmentSwitcher.TabType.EDITOR), R.id.frame_layout, getSupportFragmentManager());
                break;

            case R.id.tv_location:
                // 跳转城市列表
                startActivity(new Intent(getActivity(), LocationCityActivity.class));
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs after each invalidateOptionsMenu. Home shows only the message item, editor and my
        // show neither item, and community shows only the camera item. Any other value leaves the
        // items as they were.
        switch (currentTab) {
            case 0:
                // 显示消息框
                menu.findItem(R.id.menu_message).setVisible(true);

                menu.findItem(R.id.menu_camera).setVisible(false);
                break;

            case 1:
                // 隐藏消息框
                menu.findItem(R.id.menu_message).setVisible(false);

                menu.findItem(R.id.menu_camera).setVisible(false);
                break;

            case 2:
                // 隐藏消息框和录像框
                menu.findItem(R.id.menu_camera).setVisible(false);
                menu.findItem(R.id.menu_message).setVisible(false);
                break;

            case 3:
                // 显示录像框，隐藏消息框
                menu.findItem(R.id.menu_camera).setVisible(true);
                menu.findItem(R.id.menu_message).setVisible(false);
                break;

            default:
                break;

        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_message:
                // Message opens MessageActivity and camera opens CommunityPublishActivity; every
                // item is reported as handled by returning true.
                startActivity(new Intent(this, MessageActivity.class));
                break;

            case R.id.menu_camera:
                startActivity(new Intent(this, CommunityPublishActivity.class));
                break;

            default:
                break;
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        // FragmentSwitcher.reset clears the fragments it holds, the EventBus registration from
        // onCreate is removed, and a download started from the update dialog is stopped along with
        // this activity.
        super.onDestroy();
        // 清空Fragment
        FragmentSwitcher.reset();

        // 注销eventbus
        EventBus.getDefault().unregister(this);

        if (downloadIntent != null) {
            stopService(downloadIntent);
        }
    }

    /**
     * True for 1.5 seconds after a first back press; a second press while it is true exits.
     */
    private boolean backPressedOnce = false;
    /**
     * Message 1 shows the exit hint, sets backPressedOnce and schedules message 0 after 1500 ms,
     * and message 0 clears the flag. For example, presses at 0 s and 1.2 s exit, while presses at
     * 0 s and 2 s show the hint twice.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    backPressedOnce = false;
                    break;

                case 1:
                    MessageUtils.showToast(getApplicationContext(), "再按一次返回键退出");
                    backPressedOnce = true;
                    handler.sendEmptyMessageDelayed(0, 1500);
                    break;

                default:
                    break;
            }
        }
    };

    @Subscribe
    public void onEvent(StringHolder stringHolder) {
        // Any StringHolder posted on the default bus replaces the shown city with its text.
        setCity(stringHolder.getText());
    }

    @Override
    public void onBackPressed() {
        // A video player that consumes the back press (Jzvd.backPress returns true) takes
        // priority, and the exit logic is skipped for that press.
        if (!Jzvd.backPress()) {
            if (backPressedOnce) {
                super.onBackPressed();
            } else {
                handler.sendEmptyMessage(1);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen stops and releases all Jzvd players.
        Jzvd.releaseAllVideos();
    }


    /**
     * Hands the pending PermissionRequest and the list of needed permissions (camera, storage,
     * location) to PermissionDialogs.showRationaleDialog.
     */
    void showRationale(PermissionRequest request) {
        PermissionDialogs.showRationaleDialog(this, request, "相机、存储读写、定位");
    }

    void onPermissionDenied() {
        // A denial shows a toast and then requests the permissions again at once.
        MessageUtils.showToast(this, "请允许权限请求");
        MainPermissions.requestPermissions(this);
    }

    void onPermissionNeverAskAgain() {
        // When the system will no longer ask, a settings dialog from PermissionDialogs is shown in
        // place of another request.
        PermissionDialogs.showSettingsDialog(this, "相机、存储读写、定位");
    }

}
