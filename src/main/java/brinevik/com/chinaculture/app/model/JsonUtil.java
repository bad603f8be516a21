/*
 * One shared Gson serves every call. By default Gson omits null fields, so they are absent from
 * the JSON.
 */
package brinevik.com.chinaculture.app.model;

import com.google.gson.Gson;

/**
 * Request bodies are beans written as JSON, their field names being the keys.
 */
public class JsonUtil {
    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
