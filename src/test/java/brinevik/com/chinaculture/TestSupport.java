package brinevik.com.chinaculture;

import android.os.Looper;

import org.robolectric.Shadows;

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
            boolean busy = backend != null && (backend.pending() > 0 || now != seen);
            seen = now;
            quiet = busy ? 0 : quiet + 1;
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }
}
