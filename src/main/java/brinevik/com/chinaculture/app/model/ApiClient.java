/*
 * Builds the Retrofit lazily and rebuilds it whenever the base-URL property has changed since the
 * last call. Services made from an older instance keep the old URL.
 */
package brinevik.com.chinaculture.app.model;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The one Retrofit of the app. Its base URL is the setting "api.base.url" (a Java system property).
 */
public class ApiClient {
    private static Retrofit retrofit;
    private static String baseUrl;

    public static synchronized Retrofit getRetrofit() {
        // Retrofit needs a base URL ending in a slash for the relative paths of CoreServices to
        // resolve beneath it.
        String url = System.getProperty("api.base.url", "http://api.example/");
        if (retrofit == null || !url.equals(baseUrl)) {
            baseUrl = url;
            retrofit = new Retrofit.Builder()
                    .baseUrl(url)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }

    public static Retrofit getInstance() {
        return getRetrofit();
    }
}
