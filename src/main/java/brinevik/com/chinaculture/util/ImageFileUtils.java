/*
 * Saves a bitmap as a JPEG file and registers that file with the media store and the media
 * scanner. Callers save first, then pass the returned file to notifyGallery.
 */
package brinevik.com.chinaculture.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class ImageFileUtils {
    /**
     * Writes the bitmap as a JPEG to dir/name. The returned file does not exist when writing failed.
     */
    public static File saveBitmap(String dir, String name, Bitmap bitmap, int quality) {
        File folder = new File(dir);
        // The result of mkdirs is not checked: if the folder is still missing, opening the stream
        // throws and the catch below handles it.
        folder.mkdirs();
        File file = new File(folder, name);
        try (OutputStream out = new FileOutputStream(file)) {
            // JPEG quality runs from 0, the smallest file, to 100, the best picture. The try
            // closes the stream before the file is returned.
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (Exception e) {
            Log.e("ImageFileUtils", "saveBitmap: ", e);
            // A partly written file is removed, so callers can test exists() instead of reading a
            // broken image.
            file.delete();
        }
        return file;
    }

    /**
     * Adds the saved picture to the media store and tells the gallery about it.
     */
    public static void notifyGallery(Context context, File file, String name) {
        try {
            MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), name, null);
        } catch (Exception e) {
            Log.e("ImageFileUtils", "notifyGallery: ", e);
        }
        // The scan broadcast is sent even when the insert above failed.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }
}
