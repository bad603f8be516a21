/*
 * Measures and clears three cache locations: the app's internal cache dir, the directory at
 * StoragePaths.rootDir and, when external storage is mounted, the external cache dir. getCacheSize
 * sums file lengths through getFileSize and formats the total with formatSize. clearCache deletes
 * the same places through deleteRecursive.
 */
package brinevik.com.chinaculture.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

import brinevik.com.chinaculture.app.model.StoragePaths;

/**
 * 清除缓存的工具类
 *
 */

public class CacheUtils {

    /**
     * 返回缓存大小
     */
    public static String getCacheSize(Context ctx) throws Exception {
        long size = 0;
        //手机缓存
        size += getFileSize(ctx.getCacheDir());
        //自定义缓存
        File target = new File(StoragePaths.rootDir);
        size += getFileSize(target);
        //缓存卡
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            size += getFileSize(ctx.getExternalCacheDir());
        }
        return formatSize(size);
    }

    /**
     * 清除缓存
     */
    public static void clearCache(Context ctx) {
        deleteRecursive(ctx.getCacheDir());
        deleteRecursive(new File(StoragePaths.rootDir));
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            deleteRecursive(ctx.getExternalCacheDir());
        }
    }

    /**
     * Deletes children before their parent because File.delete only removes an empty directory.
     * Stops and returns false at the first failure, and returns false for null. The top directory
     * itself is deleted too, and clearCache ignores the result.
     */
    private static boolean deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory != null && fileOrDirectory.isDirectory()) {
            String[] children = fileOrDirectory.list();
            if (null != children) {
                for (int i = 0; i < children.length; i++)
                    if (!deleteRecursive(new File(fileOrDirectory, children[i]))) {
                        return false;
                    }
            }
        }
        return fileOrDirectory != null && fileOrDirectory.delete();
    }


    // 获取文件大小
    public static long getFileSize(File f) throws Exception {
        long size = 0;
        try {
            // listFiles returns null for a missing, unreadable or non-directory path, and a null f
            // throws. The catch turns either case into a size of 0 for that branch. Only file
            // lengths are added; directories are recursed into.
            File flist[] = f.listFiles();
            for (int i = 0; i < flist.length; i++) {
                if (flist[i].isDirectory()) {
                    size = size + getFileSize(flist[i]);
                } else {
                    size = size + flist[i].length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }


    /**
     * Divides by 1024 per unit and rounds half up to two places. For example, 1536 bytes is 1.5 KB
     * and returns 1.50K, and anything under 1024 bytes returns 0K.
     */
    public static String formatSize(double size) {
        double kiloByte = size / 1024.0;
        if (kiloByte < 1) {
            return "0K";
        }
        double megaByte = kiloByte / 1024.0;
        if (megaByte < 1) {
            BigDecimal result1 = new BigDecimal(Double.toString(kiloByte));
            result1 = result1.setScale(2, BigDecimal.ROUND_HALF_UP);
            return result1.toPlainString() + "K";
        }
        double gigaByte = megaByte / 1024.0;
        if (gigaByte < 1) {
            BigDecimal result2 = new BigDecimal(Double.toString(megaByte));
            result2 = result2.setScale(2, BigDecimal.ROUND_HALF_UP);
            return result2.toPlainString() + "M";
        }
        double teraBytes = gigaByte / 1024.0;
        if (teraBytes < 1) {
            BigDecimal result3 = new BigDecimal(Double.toString(gigaByte));
            result3 = result3.setScale(2, BigDecimal.ROUND_HALF_UP);
            return result3.toPlainString() + "GB";
        }
        BigDecimal result4 = new BigDecimal(teraBytes);
        result4 = result4.setScale(2, BigDecimal.ROUND_HALF_UP);
        return result4.toPlainString() + "TB";
    }

}
