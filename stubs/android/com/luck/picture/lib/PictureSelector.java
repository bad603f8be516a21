// Stand-in for PictureSelector 2.x (com.github.LuckSiege.PictureSelector); picking is the gallery's job.
// The gallery's answer: forResult starts ACTION_PICK (or the camera) for the request code; a test or
// the launcher answers that request with RESULT_OK and an Intent whose String ArrayList extra
// "picture_paths" (EXTRA_PICTURE_PATHS) holds the chosen files' paths (obtainMultipleResult reads it).
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.Fragment;

import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.PictureFileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public final class PictureSelector {
    public static final String EXTRA_PICTURE_PATHS = "picture_paths";

    /** The last request's settings, applied when its answer is read back (one picker at a time). */
    static Context appContext;
    static int maxSelectNum = 9;
    static boolean single;
    static boolean enableCrop;
    static int aspectX = 1;
    static int aspectY = 1;

    private final Activity activity;
    private final Fragment fragment;

    private PictureSelector(Activity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity, null);
    }

    public static PictureSelector create(Fragment fragment) {
        return new PictureSelector(fragment.getActivity(), fragment);
    }

    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(this, mimeType, false);
    }

    public PictureSelectionModel openCamera(int mimeType) {
        return new PictureSelectionModel(this, mimeType, true);
    }

    void start(PictureSelectionModel m, int requestCode) {
        appContext = activity.getApplicationContext();
        maxSelectNum = m.maxSelectNum;
        single = m.selectionMode == com.luck.picture.lib.config.PictureConfig.SINGLE || m.camera;
        enableCrop = m.enableCrop;
        aspectX = m.aspectX;
        aspectY = m.aspectY;
        Intent intent;
        if (m.camera) {
            intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        } else {
            intent = new Intent(Intent.ACTION_PICK);
            intent.setType(m.mimeType == com.luck.picture.lib.config.PictureMimeType.ofImage() ? "image/*" : "*/*");
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, !single);
        }
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    /** The chosen files of a result intent; with crop on, each also gets its centre crop. */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> result = new ArrayList<>();
        ArrayList<String> paths = data == null ? null : data.getStringArrayListExtra(EXTRA_PICTURE_PATHS);
        if (paths == null) {
            return result;
        }
        // The limit only applies when the answer is read back, and any extra paths are dropped;
        // the library's gallery stops the user at the limit.
        int max = single ? 1 : maxSelectNum;
        for (String path : paths) {
            if (result.size() >= max) {
                break;
            }
            LocalMedia media = new LocalMedia(path);
            if (enableCrop) {
                media.setCutPath(crop(path));
            }
            result.add(media);
        }
        return result;
    }

    /** Crops the largest centred aspectX:aspectY part of the image into the cache; null if unreadable. */
    private static String crop(String path) {
        // Cropping needs no user step and always keeps the centre; the library opens its crop
        // screen for the user.
        Bitmap src = BitmapFactory.decodeFile(path);
        if (src == null || appContext == null) {
            return null;
        }
        int w = src.getWidth();
        int h = src.getHeight();
        int cw = Math.min(w, h * aspectX / aspectY);
        int ch = cw * aspectY / aspectX;
        Bitmap cut = Bitmap.createBitmap(src, (w - cw) / 2, (h - ch) / 2, cw, ch);
        File dir = PictureFileUtils.cutDir(appContext);
        dir.mkdirs();
        File out = new File(dir, "cut_" + System.currentTimeMillis() + "_" + new File(path).getName() + ".jpg");
        try (FileOutputStream os = new FileOutputStream(out)) {
            cut.compress(Bitmap.CompressFormat.JPEG, 90, os);
        } catch (Exception e) {
            return null;
        }
        return out.getAbsolutePath();
    }
}
