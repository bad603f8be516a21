package brinevik.com.chinaculture;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.liulishuo.filedownloader.services.FileDownloadService;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import brinevik.com.chinaculture.app.DownloadService;
import brinevik.com.chinaculture.app.MyApplication;
import brinevik.com.chinaculture.app.model.StoragePaths;
import brinevik.com.chinaculture.backend.Backend;
import brinevik.com.chinaculture.util.WxPayHelper;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
    private Backend backend;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        backend = TestSupport.startBackend();
        MyApplication.appName = "";
        MyApplication.setCurrentUser(null);
        java.lang.reflect.Field api = WxPayHelper.class.getDeclaredField("api");
        api.setAccessible(true);
        api.set(null, null);
        java.lang.reflect.Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    @After
    public void tearDown() throws Exception {
        backend.shutdown();
    }

    /** Runs the service the app asked for last, as the system does (FileDownloader's own service bound). */
    private void runStartedService() throws Exception {
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull("no service started", started);
        for (Class<?> cls : new Class<?>[]{FileDownloadService.SeparateProcessService.class,
                FileDownloadService.SharedMainProcessService.class}) {
            @SuppressWarnings("unchecked")
            Class<? extends android.app.Service> sc = (Class<? extends android.app.Service>) cls;
            android.app.Service s = Robolectric.buildService(sc).create().get();
            shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, cls),
                    s.onBind(new Intent(app, cls)));
        }
        Robolectric.buildService(DownloadService.class, started).create().startCommand(0, 1);
    }

    private Notification downloadNotification() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getNotification(0);
    }

    // J9 (second half): the update is downloaded into the app's folder; its notification installs it.
    @Test
    public void downloadUpdate() throws Exception {
        byte[] apk = Files.readAllBytes(new File("src/main/res/mipmap-xhdpi/app_logo.png").toPath());
        backend.files.put("apk/chinaculture-107.apk", apk);
        app.startService(new Intent(app, DownloadService.class)
                .putExtra("url", backend.url() + "oss/apk/chinaculture-107.apk")
                .putExtra("filename", "20190101release107"));
        runStartedService();
        for (int i = 0; i < 40; i++) {
            TestSupport.idle(backend);
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Notification n = downloadNotification();
            if (n != null && "下载完毕".equals(shadowOf(n).getContentText())) break;
        }
        Notification n = downloadNotification();
        assertEquals("下载完毕", shadowOf(n).getContentText());
        File file = new File(StoragePaths.rootDir + "20190101release107.apk");
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
        Intent install = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(file.getPath(), install.getData().getPath());
    }
}
