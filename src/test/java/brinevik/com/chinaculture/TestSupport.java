/*
 * Helpers shared by tests that run app screens under Robolectric against the backend: starting the
 * backend, starting screens and following the intents they queue, finding views by text, faking a
 * swipe, and logging in. At the centre is idle, which decides when the app has settled. It
 * combines the main looper with four signals: the backend's pending work, its request count, the
 * app's running OkHttp calls and live upload threads. Every helper that waits goes through idle.
 * Static state the app keeps between tests is cleared with forget and stopTimers.
 */
package brinevik.com.chinaculture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.IOException;
import java.util.List;
import java.util.Timer;

import brinevik.com.chinaculture.app.MyApplication;
import brinevik.com.chinaculture.app.api.CoreServices;
import brinevik.com.chinaculture.app.api.UserInfoBean;
import brinevik.com.chinaculture.app.model.ApiClient;
import brinevik.com.chinaculture.backend.Backend;

/** Shared by the area tests and the launcher: the backend stand-in and waiting until the app is idle. */
public final class TestSupport {
    private TestSupport() {
    }

    /** Starts the backend stand-in and points the app's settings at it. */
    public static Backend startBackend() throws Exception {
        // The caller owns the returned backend and must shut it down. It has to be started before
        // login, which sends its request to it.
        Backend backend = new Backend();
        backend.start();
        return backend;
    }

    /** Starts the activity as the system does, adds it to started and waits until the app is idle. */
    public static <T extends Activity> T start(Class<T> cls, Intent intent, List<Activity> started, Backend backend) {
        T a = Robolectric.buildActivity(cls, intent).setup().get();
        // The list is how a test later finds its screens, for example for stopTimers.
        started.add(a);
        idle(backend);
        return a;
    }

    /** Starts the activity that the app asked for last (from an activity, or from the app context). */
    public static Activity follow(Activity from, Class<?> expected, List<Activity> started, Backend backend) throws Exception {
        // The activity's own queue is checked first. Screens started from the application context
        // land on the application's queue, which is tried when from is null or its queue is empty.
        Intent next = from == null ? null : Shadows.shadowOf(from).getNextStartedActivity();
        if (next == null) next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("nothing started", next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        return start(cls, next, started, backend);
    }

    /** The view showing exactly this text under v, or null. */
    public static View withText(View v, String text) {
        // Searches depth first with children in order, so the first match in layout order wins.
        // The whole text must match, not just part of it.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** A finger's swipe over a refresh layout, dy down (positive) or up (negative); then waits until the app is idle. */
    public static void pull(View layout, float dy, Backend backend) {
        // Only a down and an up are sent, 50 ms apart, at x 10 from y 400 to 400 + dy; for dy 300
        // the finger lifts at y 700.
        long t = android.os.SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 10, 400, 0));
        layout.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, 10, 400 + dy, 0));
        idle(backend);
    }

    /** Runs the main looper until it and the backend stand-in have had nothing to do for a while. */
    public static void idle(Backend backend) {
        // quiet counts consecutive rounds with nothing going on. Six such rounds of 15 ms each
        // (about 90 ms) end the wait, and 500 rounds (about 7.5 s of sleeps) cap it.
        int quiet = 0;
        // With no backend, busy is always false, so the loop only runs the looper six times.
        int seen = backend == null ? 0 : backend.requestCount();
        for (int i = 0; i < 500 && quiet < 6; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(15);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and stops waiting at once.
                Thread.currentThread().interrupt();
                return;
            }
            int now = backend == null ? 0 : backend.requestCount();
            // A changed request count means a request arrived since the last round. Even if the
            // backend has already answered it, the reply may still be on its way to the app.
            boolean busy = backend != null && (backend.pending() > 0 || now != seen || appCallsRunning() > 0 || uploading());
            seen = now;
            quiet = busy ? 0 : quiet + 1;
        }
        // One last pass runs whatever was posted during the final sleep.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clears a static field the app keeps for the life of its process (bound to an earlier test's context). */
    public static void forget(Class<?> c, String field) throws Exception {
        // getDeclaredField finds only fields declared on c itself, and set(null, null) needs the
        // field to be static and not final.
        java.lang.reflect.Field f = c.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    /**
     * Cancels the real-time countdowns (java.util.Timer fields) of the screens a test started: their
     * ticks would otherwise reach the next test's main looper.
     */
    public static void stopTimers(List<? extends android.app.Activity> screens) throws IllegalAccessException {
        for (android.app.Activity a : screens) {
            // getDeclaredFields covers only the activity's own class, so only Timer fields
            // declared there are cancelled.
            for (java.lang.reflect.Field f : a.getClass().getDeclaredFields()) {
                if (f.getType() != Timer.class) continue;
                f.setAccessible(true);
                Timer timer = (Timer) f.get(a);
                if (timer != null) timer.cancel();
            }
        }
    }

    /** Waits for an image view's picture to load: true once it shows a loaded one, not a resource (placeholder or error). */
    public static boolean showsPicture(android.widget.ImageView v, Backend backend) {
        // getCreatedFromResId is -1 for a drawable not made from a resource. While the view still
        // shows its placeholder or error image, the loop idles, at most 50 times.
        for (int i = 0; i < 50 && Shadows.shadowOf(v.getDrawable()).getCreatedFromResId() != -1; i++) idle(backend);
        return Shadows.shadowOf(v.getDrawable()).getCreatedFromResId() == -1;
    }

    /** An OSS stand-in upload still on its way (its thread is named "oss-upload"). */
    private static boolean uploading() {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // Any live thread with this exact name counts as an upload in progress.
            if (t.isAlive() && "oss-upload".equals(t.getName())) return true;
        }
        return false;
    }

    /** The app's Retrofit calls not yet handed to their callbacks (a loaded machine may be slow to answer). */
    private static int appCallsRunning() {
        okhttp3.Call.Factory calls = ApiClient.getRetrofit().callFactory();
        // Only an OkHttpClient exposes a dispatcher; any other call factory counts as zero running
        // calls.
        return calls instanceof okhttp3.OkHttpClient ? ((okhttp3.OkHttpClient) calls).dispatcher().runningCallsCount() : 0;
    }

    /**
     * Logs the account in as a finished login does: MyApplication.accountId is the id and the current
     * user is the profile the backend stand-in answers for it (only the id for an account it lacks).
     */
    public static void login(String accountId) {
        // The id stays set even if the profile request below throws.
        MyApplication.accountId = accountId;
        UserInfoBean.UserInfoResponse.InfoBean info;
        try {
            // execute runs the call on the caller's thread, so the current user is set before
            // login returns.
            info = ApiClient.getRetrofit().create(CoreServices.class).userInfo(new UserInfoBean(accountId).getMap())
                    .execute().body().getInfo();
        } catch (IOException e) {
            // A network failure fails the test at once instead of leaving a half-logged-in app.
            throw new IllegalStateException(e);
        }
        // When the backend has no profile, a user object with only account_id set is built from
        // JSON, so the current user is never left null here.
        MyApplication.setCurrentUser(info != null ? info : new Gson().fromJson("{\"account_id\": \"" + accountId + "\"}",
                UserInfoBean.UserInfoResponse.InfoBean.class));
    }
}
