/*
 * Both paths are fixed when the class loads and end with a separator, so a file name can be
 * appended directly; photoDir is rootDir plus "photo".
 */
package brinevik.com.chinaculture.app.model;

import android.os.Environment;

import java.io.File;

/**
 * The app's folders on external storage: downloads go to rootDir, pictures (camera shots,
 * compressed picks, saved posters) to photoDir inside it.
 */
public class StoragePaths {
    public static final String rootDir = Environment.getExternalStorageDirectory().getPath()
            + File.separator + "ChinaCulture" + File.separator;
    public static final String photoDir = rootDir + "photo" + File.separator;
}
