// Stand-in for PictureSelector 2.x (com.github.LuckSiege.PictureSelector): the picker's cache
// (its cropped copies).
package com.luck.picture.lib.tools;

import android.content.Context;

import java.io.File;

public final class PictureFileUtils {
    private PictureFileUtils() {
    }

    public static File cutDir(Context context) {
        return new File(context.getCacheDir(), "picture_cut");
    }

    public static void deleteCacheDirFile(Context context) {
        File[] files = cutDir(context).listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }
}
