package brinevik.com.chinaculture.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import brinevik.com.chinaculture.app.MyApplication;
import brinevik.com.chinaculture.app.ui.LoginActivity;

public class AppUtils {

    /**
     * 得到当前app的版本名称
     */
    public static String getVersionName(Context ctx) {
        // Returns an empty string if the package lookup fails.
        String versionName = "";
        try {
            PackageManager manager = ctx.getPackageManager();
            PackageInfo packageInfo = manager.getPackageInfo(ctx.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * 判断是否登录
     *
     * @param activity activity
     * @return 登录状态
     */
    public static boolean checkLogin(Activity activity) {
        // A null or empty accountId counts as logged out. The method then shows a toast, opens
        // LoginActivity with isNew=1 and returns false, so callers should stop what they were
        // doing.
        if (TextUtils.isEmpty(MyApplication.accountId)) {
            MessageUtils.showToast(activity, "您尚未登录");
            Intent loginIntent = new Intent(activity, LoginActivity.class);
            loginIntent.putExtra("isNew", 1);
            activity.startActivity(loginIntent);
            return false;
        }
        return true;
    }
}
