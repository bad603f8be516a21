/*
 * Forwards a caller-built parameter map unchanged to the HomeService guide-list endpoint; the
 * request runs asynchronously and its response or failure reaches only the given callback.
 */
package brinevik.com.chinaculture.part.home.model.impl;

import java.util.HashMap;

import retrofit2.Callback;
import brinevik.com.chinaculture.app.model.ApiClient;
import brinevik.com.chinaculture.part.home.api.GuideListBean;
import brinevik.com.chinaculture.part.home.api.HomeService;

public class GuideListLoader {
    public void loadGuideList(HashMap<String, Object> data, Callback<GuideListBean.GuideListResponse> callback) {
        ApiClient.getRetrofit().create(HomeService.class).getGuideList(data).enqueue(callback);
    }
}
