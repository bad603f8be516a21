/*
 * Checks and sends a reader's comment. validateComment rejects an empty comment with a toast, and
 * submitComment posts the text with the account id and the current user's getHeadimgurl and
 * nickname through HomeService, handing the result to the callback.
 */
package brinevik.com.chinaculture.part.home.model.impl;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.GsonBuilder;

import java.util.Map;

import retrofit2.Callback;

import brinevik.com.chinaculture.util.MessageUtils;
import brinevik.com.chinaculture.app.model.ApiClient;
import brinevik.com.chinaculture.app.MyApplication;
import brinevik.com.chinaculture.app.api.UserInfoBean;
import brinevik.com.chinaculture.part.home.api.CommentBean;
import brinevik.com.chinaculture.part.home.api.HomeService;

public class CommentSubmitter {
    public boolean validateComment(Context context, String comment) {
        // TextUtils.isEmpty is true for both null and the empty string, so both fail, while
        // whitespace-only text passes.
        if (!TextUtils.isEmpty(comment)) {
            return true;
        }
        MessageUtils.showToast(context, "请填写评论！");
        return false;
    }

    public void submitComment(String comment, String articleId, Callback<CommentBean.CommentResponse> callback) {
        // Needs a signed-in user, because getCurrentUser's result is read without a null check.
        UserInfoBean.UserInfoResponse.InfoBean commentUser = MyApplication.getCurrentUser();
        Map data = new CommentBean(MyApplication.accountId, articleId, commentUser.getHeadimgurl(), commentUser.getNickname(), 1, comment).getMap();
        Log.i("", "submit: " + data.toString());
        Log.i("", "submit: " + new GsonBuilder().create().toJson(data));
        ApiClient.getRetrofit().create(HomeService.class).comment(data).enqueue(callback);
    }
}
