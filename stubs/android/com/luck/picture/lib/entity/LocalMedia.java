// Stand-in for PictureSelector 2.x (com.github.LuckSiege.PictureSelector): one chosen file and, when
// cropping was asked for, its cropped copy.
package com.luck.picture.lib.entity;

public class LocalMedia {
    private final String path;
    private String cutPath;

    public LocalMedia(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    /** The MIME type by the file's extension, e.g. "image/jpeg" or "video/mp4". */
    public String getPictureType() {
        // The type comes from the file extension; the library stores the type reported by the
        // media store.
        String ext = path.substring(path.lastIndexOf('.') + 1).toLowerCase(java.util.Locale.ROOT);
        if (java.util.Arrays.asList("mp4", "3gp", "mkv", "avi", "mov", "webm").contains(ext)) {
            return "video/" + ext;
        }
        return "image/" + ("jpg".equals(ext) ? "jpeg" : ext);
    }

    public String getCutPath() {
        return cutPath;
    }

    public void setCutPath(String cutPath) {
        this.cutPath = cutPath;
    }

    public boolean isCut() {
        return cutPath != null;
    }
}
