/*
 * Downloads an APK from the URL in a start intent and mirrors its state in one system
 * notification. onCreate fetches the NotificationManager. onStartCommand builds a new notification
 * builder and starts a FileDownloader task whose listener updates that builder and re-posts it
 * under id 0. On completion, tapping the notification opens the package installer through the
 * content URI from createInstallIntent. onDestroy posts the failure text whenever a builder
 * exists.
 */
package brinevik.com.chinaculture.app;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.IBinder;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;

import brinevik.com.chinaculture.R;
import brinevik.com.chinaculture.app.model.StoragePaths;

public class DownloadService extends Service {
    private final String logTag = "DownloadService";
    /**
     * Set in onCreate, which runs before any onStartCommand, so the download callbacks can use it
     * without a null check.
     */
    private NotificationManager notificationManager;
    /**
     * Null until the first start command, and onDestroy relies on that. Each start command
     * replaces it, and the listener reads this field, so callbacks always update the newest
     * builder.
     */
    private Notification.Builder notificationBuilder;

    public DownloadService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent can arrive when the system recreates the service, and then there is no URL
        // to fetch.
        if (intent==null){
            return super.onStartCommand(intent, flags, startId);
        }
        String downloadUrl = intent.getStringExtra("url");
        Log.i(logTag, "onStartCommand: "+downloadUrl);
        final String fileName = intent.getStringExtra("filename");
        // This is the same path passed to setPath below, so the install intent opens the file the
        // task writes. A missing filename extra concatenates as "null", giving rootDir +
        // "null.apk".
        final String apkpath = StoragePaths.rootDir +fileName+ ".apk";

        FileDownloader.setup(this);
        notificationBuilder = createNotificationBuilder();

        FileDownloader.getImpl().create(downloadUrl)
                .setCallbackProgressTimes(10)
                .setPath(StoragePaths.rootDir +fileName+ ".apk")
                .setListener(new FileDownloadListener() {
                    @Override
                    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                    }

                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        notificationBuilder.setContentText("正在下载更新");
                        // The first argument is the maximum and the second the bytes received, so
                        // 512000 of 2048000 draws a quarter-full bar.
                        notificationBuilder.setProgress(totalBytes,soFarBytes,false);
                        Notification notification = notificationBuilder.build();
                        // Every update uses id 0, so each post replaces the previous notification
                        // instead of adding a new one.
                        notificationManager.notify(0,notification);
                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        notificationBuilder.setContentText("下载完毕");
                        notificationBuilder.setOngoing(false);
                        notificationBuilder.setProgress(100,100,false);
                        // Request code 20 with FLAG_ONE_SHOT lets the tap fire the install intent
                        // once. With setAutoCancel(true) from createNotificationBuilder, the tap
                        // also clears the notification.
                        notificationBuilder.setContentIntent(PendingIntent.getActivity(DownloadService.this,20,createInstallIntent(new File(apkpath)),PendingIntent.FLAG_ONE_SHOT));
                        Notification notification = notificationBuilder.build();
                        notificationManager.notify(0,notification);
                    }


                    @Override
                    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        Log.i(logTag, "paused: ");
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        notificationBuilder.setContentText("下载失败");
                        notificationBuilder.setOngoing(false);
                        Notification notification = notificationBuilder.build();
                        notificationManager.notify(0,notification);
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {
                        Log.i(logTag, "warn: AHHHH");
                    }
                })
                .start();

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    // no download was started, so there is no notification to update
    if (notificationBuilder == null) {
        return;
    }
    // This runs whenever a builder exists, whatever the task's outcome, and replaces notification
    // 0 with the failure text while making it dismissable.
    notificationBuilder.setContentText("下载失败");
    notificationBuilder.setOngoing(false);
    Notification notification = notificationBuilder.build();
    notificationManager.notify(0,notification);

    }

    @Override
    public void onCreate() {
        super.onCreate();
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    }

    private Notification.Builder createNotificationBuilder(){
        Notification.Builder builder = new Notification.Builder(DownloadService.this);
        builder.setSmallIcon(R.mipmap.logo_notifcation);
        builder.setLargeIcon(BitmapFactory.decodeResource(getResources(),R.mipmap.app_logo));
        builder.setTicker("开始下载更新");
        // Ongoing keeps the notification from being swiped away while the download runs.
        // completed() and error() clear it.
        builder.setOngoing(true);
        builder.setPriority(Notification.PRIORITY_DEFAULT);
        builder.setAutoCancel(true);
        builder.setContentTitle("华夏文艺");
        return builder;
    }

    private Intent createInstallIntent(File file){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // a file:// address may not leave the app on Android 7+: the installer reads the apk through the app's FileProvider
        intent.setDataAndType(FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file), "application/vnd.android.package-archive");
        // Lets the installer read the content URI it is handed; without it the install activity
        // cannot open the file.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

}
