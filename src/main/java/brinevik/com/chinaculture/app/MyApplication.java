/*
 * Initializes process-wide state and third-party libraries once when the app process starts. It
 * also holds the static values other classes read: the application context, the logged-in user, an
 * account id and the selected city. onCreate sets appContext before anything else because
 * WxPayHelper.getApi, called from initWechat, builds its API object from that field. The static
 * block registers SmartRefreshLayout's default header and footer when the class loads, ahead of
 * any layout being inflated.
 */
package brinevik.com.chinaculture.app;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.alibaba.sdk.android.man.MANService;
import com.alibaba.sdk.android.man.MANServiceProvider;
import com.mob.MobSDK;
import com.previewlibrary.ZoomMediaLoader;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.tencent.smtt.sdk.QbSdk;

import java.io.File;

import com.lzy.ninegrid.NineGridView;

import brinevik.com.chinaculture.R;
import brinevik.com.chinaculture.util.WxPayHelper;
import brinevik.com.chinaculture.app.api.UserInfoBean;
import brinevik.com.chinaculture.app.model.GlidePreviewLoader;
import brinevik.com.chinaculture.app.model.NineGridImageLoader;
import brinevik.com.chinaculture.app.model.StoragePaths;

public class MyApplication extends Application {
    public static String accountId;
    /**
     * Assigned first in onCreate. WxPayHelper reads it, so it is null until the application has
     * been created.
     */
    public static Context appContext;
    /**
     * Null until setCurrentUser is called. The getter returns the same object that was last set.
     */
    private static UserInfoBean.UserInfoResponse.InfoBean currentUser;
    /**
     * Default returned by getCity until setCity is called.
     */
    private static String city = "金华市";

    public static UserInfoBean.UserInfoResponse.InfoBean getCurrentUser() {
        return currentUser;
    }

    public static void setCurrentUser(UserInfoBean.UserInfoResponse.InfoBean currentUser) {
        MyApplication.currentUser = currentUser;
    }

    public static String getCity() {
        return city;
    }

    public static void setCity(String city) {
        MyApplication.city = city;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        ZoomMediaLoader.getInstance().init(new GlidePreviewLoader());
        // mkdirs also creates missing parent directories; its boolean result is not checked.
        createAppDirectory();
        com.uuzuche.lib_zxing.activity.ZXingLibrary.initDisplayOpinion(this);
        MobSDK.init(getApplicationContext(), "YOUR_MOB_APP_KEY", "YOUR_MOB_APP_SECRET");
        initWechat();



        //阿里移动引擎
        MANService manService = MANServiceProvider.getService();

        // An exception from analytics init is logged and startup continues. The
        // turnOffAutoPageTrack call below sits outside the try, so it still runs.
        try {
            manService.getMANAnalytics().init(this, getApplicationContext());
        } catch (Exception e) {
            Log.e("APP", "onCreate: ",e );
        }
        manService.getMANAnalytics().turnOffAutoPageTrack();

        // 初始化图片加载器
        NineGridView.setImageLoader(new NineGridImageLoader());

        //腾讯X5内核的初始化
        QbSdk.initX5Environment(getApplicationContext(), null );
    }

    private void initWechat(){
        WxPayHelper.getApi();

    }

    private void createAppDirectory(){
        File appDirectory = new File(StoragePaths.photoDir);
        if (!appDirectory.exists()){
            appDirectory.mkdirs();
        }
    }

    static {
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            @Override
            public RefreshHeader createRefreshHeader(final Context context, RefreshLayout refreshLayout) {
                // Runs each time a layout creates its default header, so every refresh layout gets
                // these primary colors.
                refreshLayout.setPrimaryColorsId(R.color.background,R.color.black_text);//全局设置主题颜色
                return new MaterialHeader(context).setColorSchemeColors(context.getResources().getColor(R.color.mainColor));
            }
        });
        SmartRefreshLayout.setDefaultRefreshFooterCreator(new com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator() {

            @Override
            public RefreshFooter createRefreshFooter(Context context, RefreshLayout refreshLayout) {
                return new com.scwang.smartrefresh.layout.footer.ClassicsFooter(context);
            }
        });
    }



}
