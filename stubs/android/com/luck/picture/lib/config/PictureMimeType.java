// Stand-in for PictureSelector 2.x (com.github.LuckSiege.PictureSelector): what may be picked.
package com.luck.picture.lib.config;

public final class PictureMimeType {
    private PictureMimeType() {
    }

    public static int ofAll() {
        return 0;
    }

    public static int ofImage() {
        return 1;
    }
}
