/*
 * Validates the rating choices and sends the stars, user-role and submission requests. Each
 * request serializes its bean with JsonUtil into an application/json body, logs the JSON under a
 * local tag and enqueues it on EditorService with the caller's callback.
 */
package brinevik.com.chinaculture.part.edit.repository;

import okhttp3.RequestBody;
import okhttp3.MediaType;

import android.util.Log;

import brinevik.com.chinaculture.app.MyApplication;
import brinevik.com.chinaculture.app.model.ApiClient;
import brinevik.com.chinaculture.app.model.JsonUtil;
import brinevik.com.chinaculture.part.edit.api.EditorService;
import brinevik.com.chinaculture.part.edit.api.StarsBean;
import brinevik.com.chinaculture.part.edit.api.SubmissionBean;
import brinevik.com.chinaculture.part.edit.api.UserValueBean;
import brinevik.com.chinaculture.util.MessageUtils;

/**
 * 点评老师和主播
 */

public class EditorSubmissionImpl {
    /**
     * readerSelected[0] == -1 means no anchor is chosen. A self-review needs more than 30 characters,
     * so exactly 30 is rejected. teacherSelected is only checked when isSelf is false.
     */
    public boolean validateRating(int[] readerSelected, int[] teacherSelected, boolean isSelf, String selfContent) {
        // Only index 0 of each selection array is read. selfContent must be non-null when isSelf
        // is true, because its length is taken directly. For example, a 31-character self-review
        // passes.
        boolean flag = false;
        if (readerSelected[0] == -1) {
            MessageUtils.showToast(MyApplication.appContext, "请选择主播");
        } else {
            if (isSelf) {
                // length() counts UTF-16 characters, so each common Chinese character counts as
                // one toward the limit.
                if (selfContent.length() <= 30) {
                    MessageUtils.showToast(MyApplication.appContext, "自我点评字数至少为30字");
                } else {
                    flag = true;
                }
            } else {
                if (teacherSelected[0] == -1) {
                    MessageUtils.showToast(MyApplication.appContext, "请选择点评老师");
                } else {
                    flag = true;
                }
            }
        }
        return flag;
    }

    /**
     * The request body holds only the star type.
     */
    public void fetchStars(int type, retrofit2.Callback<StarsBean.StarsResponse> callback) {
        // type is passed straight into the bean; this method gives no meaning to particular
        // values.
        StarsBean starsBean = new StarsBean(type);
        String json = JsonUtil.toJson(starsBean);
        String tag = "点评老师和主播";
        Log.i(tag, "getData: " + json);
        // No charset is named in the media type, so OkHttp encodes the string as UTF-8.
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), json);
        ApiClient.getRetrofit()
                .create(EditorService.class)
                .stars(body)
                .enqueue(callback);
    }

    // 获取当前账号身份
    public void fetchUserValue(retrofit2.Callback<UserValueBean.UserValueResponse> callback) {
        // Identifies the app by MyApplication.accountId so the server returns this account's role.
        UserValueBean userValueBean = new UserValueBean(MyApplication.accountId);
        // The body is built the same way as in fetchStars: serialize, log, wrap as
        // application/json.
        String json = JsonUtil.toJson(userValueBean);
        String tag = "获取用户权限";
        Log.i(tag, "getValue: " + json);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), json);
        ApiClient.getRetrofit()
                .create(EditorService.class)
                .userValue(body)
                .enqueue(callback);
    }

    // 投稿
    public void submitSubmission(SubmissionBean submissionBean, retrofit2.Callback<SubmissionBean.SubmissionResponse> callback) {
        // The bean is sent as it was given; the caller is expected to have run validateRating
        // beforehand.
        String json = JsonUtil.toJson(submissionBean);
        String tag = "投稿";
        Log.i(tag, "submit: " + json);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), json);
        ApiClient.getRetrofit()
                .create(EditorService.class)
                .submission(body)
                .enqueue(callback);
    }
}
