/*
 * Requests one page of a user's manuscripts from the server. It builds the query map, logs it as
 * JSON, then issues the call asynchronously, so the caller's Retrofit callback receives the
 * result.
 */
package brinevik.com.chinaculture.part.community.model;

import android.util.Log;

import com.google.gson.GsonBuilder;

import retrofit2.Callback;

import java.util.Map;

import brinevik.com.chinaculture.app.model.ApiClient;
import brinevik.com.chinaculture.part.my.api.ManuscriptsListBean;
import brinevik.com.chinaculture.part.my.api.MyService;

public class HisArticleImpl {

  private final String tag = HisArticleImpl.class.getSimpleName();

  public void loadManuscripts(String userId, int page,
      Callback<ManuscriptsListBean.ManuscriptsListResponse> callback) {
    // Each call asks for the given page; the remaining two arguments are fixed.
    Map params = new ManuscriptsListBean(userId, page, 10, 11).getMap();
    Log.i(tag, "getData: " + new GsonBuilder().create().toJson(params));
    ApiClient.getRetrofit()
        .create(MyService.class)
        .manuscriptsList(params)
        .enqueue(callback);
  }
}
