/*
 * Fetches the author list for the current account. It builds the request map from
 * MyApplication.accountId, logs that map, and enqueues the studentList call, so the response
 * reaches the caller's Retrofit callback.
 */
package brinevik.com.chinaculture.part.edit.repository;

import android.util.Log;

import java.util.HashMap;

import brinevik.com.chinaculture.app.MyApplication;
import brinevik.com.chinaculture.app.model.ApiClient;
import brinevik.com.chinaculture.part.edit.api.EditorListBean;
import brinevik.com.chinaculture.part.edit.api.EditorService;

//投稿列表
public class EditorListImpl {
    private final String tag = "EditorListImpl";

    /**
     * Requests the author list for this app, keyed by MyApplication.accountId. The result goes to
     * callback.
     */
    public void loadEditorList(retrofit2.Callback<EditorListBean.EditorListResponse> callback) {
        EditorListBean bean = new EditorListBean(MyApplication.accountId);
        HashMap<String, Object> map = bean.getMap();
        Log.i(tag, "getData: " + map.toString());
        ApiClient.getRetrofit()
                .create(EditorService.class)
                .studentList(map)
                .enqueue(callback);
    }

}
