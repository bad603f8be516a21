/*
 * Stores each value in its own file, named by the key and written as an expiry timestamp followed
 * by the serialized object. get returns the value only before that time. put and get must keep
 * this field order, and the one shared instance owns the directory.
 */
package brinevik.com.chinaculture.app.base;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Keeps Serializable objects in files of the app cache dir, each with its expiry time.
 */
public class CacheManager {
    private static CacheManager instance;
    private final File dir;

    private CacheManager(Context context) {
        dir = new File(context.getCacheDir(), "cache_manager");
        dir.mkdirs();
    }

    public static synchronized CacheManager getInstance(Context context) {
        if (instance == null) {
            // The application context is kept, so the singleton never holds on to the Activity
            // that first asked for it.
            instance = new CacheManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * @param saveTime seconds the value stays readable
     */
    public void put(String key, Serializable value, int saveTime) {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(dir, key)))) {
            // Expiry is in epoch milliseconds: saveTime 60 at time T gives T + 60000. Multiplying
            // by 1000L keeps the product a long.
            out.writeLong(System.currentTimeMillis() + saveTime * 1000L);
            out.writeObject(value);
        } catch (Exception e) {
            // Removes a half-written file, so a failed put leaves no entry behind.
            new File(dir, key).delete();
        }
    }

    /**
     * @return the value, or null when there is none, it has expired or it cannot be read
     */
    public Object get(String key) {
        File file = new File(dir, key);
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            // An expiry equal to now still counts as valid; an expiry that has passed deletes the
            // file.
            if (in.readLong() < System.currentTimeMillis()) {
                file.delete();
                return null;
            }
            return in.readObject();
        } catch (Exception e) {
            return null;
        }
    }
}
