/*
 * Reads a whole asset file into a String by copying it through a 1 KB buffer into an in-memory
 * byte stream.
 */
package brinevik.com.chinaculture.util;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssetReader {
    public static String readAsset(Context ctx, String fileName) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        try (InputStream inputReader = ctx.getAssets().open(fileName);
             BufferedInputStream inputStream = new BufferedInputStream(inputReader)) {
            byte[] buffer = new byte[1024];
            int len = 0;
            while ((len = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // On an IOException, such as a missing asset, whatever bytes were read are still returned,
        // possibly as an empty string. toString decodes with the platform default charset. Closing
        // a ByteArrayOutputStream first has no effect on it.
        return outputStream.toString();
    }
}
