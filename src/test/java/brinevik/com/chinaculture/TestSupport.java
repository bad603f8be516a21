package brinevik.com.chinaculture;

import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.robolectric.Shadows;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import brinevik.com.chinaculture.app.MyApplication;
import brinevik.com.chinaculture.app.api.UserInfoBean;
import brinevik.com.chinaculture.app.model.ApiClient;
import brinevik.com.chinaculture.backend.Backend;

/** Shared by the area tests and the launcher: the backend stand-in and waiting until the app is idle. */
public final class TestSupport {
    private TestSupport() {
    }

    /** Starts the backend stand-in and points the app's settings at it. */
    public static Backend startBackend() throws Exception {
        Backend backend = new Backend();
        backend.start();
        return backend;
    }

    /** Runs the main looper until it and the backend stand-in have had nothing to do for a while. */
    public static void idle(Backend backend) {
        int quiet = 0;
        int seen = backend == null ? 0 : backend.requestCount();
        for (int i = 0; i < 500 && quiet < 6; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(15);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
            int now = backend == null ? 0 : backend.requestCount();
            boolean busy = backend != null && (backend.pending() > 0 || now != seen || appCallsRunning() > 0 || uploading());
            seen = now;
            quiet = busy ? 0 : quiet + 1;
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clears a static field the app keeps for the life of its process (bound to an earlier test's context). */
    public static void forget(Class<?> c, String field) throws Exception {
        java.lang.reflect.Field f = c.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    /** An OSS stand-in upload still on its way (its thread is named "oss-upload"). */
    private static boolean uploading() {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.isAlive() && "oss-upload".equals(t.getName())) return true;
        }
        return false;
    }

    /** The app's Retrofit calls not yet handed to their callbacks (a loaded machine may be slow to answer). */
    private static int appCallsRunning() {
        okhttp3.Call.Factory calls = ApiClient.getRetrofit().callFactory();
        return calls instanceof okhttp3.OkHttpClient ? ((okhttp3.OkHttpClient) calls).dispatcher().runningCallsCount() : 0;
    }

    /**
     * Logs the account in as a finished login does: MyApplication.appName is the id and the current
     * user is its profile (from the "users" rows of seed/core.json; only the id for other accounts).
     */
    public static void login(String accountId) {
        Gson gson = new Gson();
        Map<String, Object> profile = new HashMap<>();
        Map<String, List<Map<String, Object>>> seed = gson.fromJson(new InputStreamReader(
                TestSupport.class.getClassLoader().getResourceAsStream("seed/core.json"), StandardCharsets.UTF_8),
                new TypeToken<Map<String, List<Map<String, Object>>>>() {}.getType());
        for (Map<String, Object> row : seed.get("users")) {
            if (accountId.equals(Backend.str(row.get("account_id")))) profile.putAll(row);
        }
        profile.put("account_id", accountId);
        MyApplication.appName = accountId;
        MyApplication.setCurrentUser(gson.fromJson(gson.toJson(profile), UserInfoBean.UserInfoResponse.InfoBean.class));
    }
}
