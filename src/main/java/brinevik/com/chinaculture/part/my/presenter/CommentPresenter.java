/*
 * Sends an article's comment list query and the requests that make one comment visible or hidden.
 * Each method serializes a request bean to JSON, wraps it in an application/json body and enqueues
 * the call on MyService. The method returns at once, and the outcome reaches the caller only
 * through its callback. showComment and hideComment build identical bodies and differ only in the
 * service method they call.
 */
package brinevik.com.chinaculture.part.my.presenter;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Callback;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import brinevik.com.chinaculture.app.model.ApiClient;
import brinevik.com.chinaculture.app.model.JsonUtil;
import brinevik.com.chinaculture.part.home.api.AllCommentListBean;
import brinevik.com.chinaculture.part.my.api.CommentControllerBean;
import brinevik.com.chinaculture.part.my.api.MyService;

/**
 * Comment listing and visibility changes for an article.
 */
public class CommentPresenter {

    /**
     * 获取所有评论
     *
     * @param articleId
     * @param pageOffset
     * @param callback
     */
    public void fetchAllComments(String articleId, int pageOffset, Callback<AllCommentListBean.AllCommentListResponse> callback) {
        // Page size is fixed at 10; pageOffset is passed through as given, so the caller decides
        // how it advances between pages.
        AllCommentListBean allCommentListBean = new AllCommentListBean(articleId, pageOffset, 10);
        String json = JsonUtil.toJson(allCommentListBean);
        Log.i("获取所有评论", "getData: " + json);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), json);
        ApiClient.getRetrofit().create(MyService.class).allCommentList(requestBody)
                .enqueue(callback);
    }

    /**
     * 显示评论
     *
     * @param articleId
     * @param commentId
     * @param callback
     */
    public void showComment(String articleId, String commentId, Callback<CommentControllerBean.CommentControllerResponse> callback) {
        // The bean takes a list of ids, so the single commentId is wrapped in a one-element list;
        // a null commentId still yields a one-element list holding null.
        List<String> ids = new ArrayList<>();
        ids.add(commentId);
        CommentControllerBean commentControllerBean = new CommentControllerBean(articleId, ids);
        String json = JsonUtil.toJson(commentControllerBean);
        Log.i("显示评论", "showComment: " + json);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), json);
        ApiClient.getRetrofit().create(MyService.class).commentVisiable(requestBody)
                .enqueue(callback);
    }

    /**
     * 隐藏评论
     *
     * @param articleId
     * @param commentId
     * @param callback
     */
    public void hideComment(String articleId, String commentId, Callback<CommentControllerBean.CommentControllerResponse> callback) {
        List<String> ids = new ArrayList<>();
        ids.add(commentId);
        CommentControllerBean commentControllerBean = new CommentControllerBean(articleId, ids);
        String json = JsonUtil.toJson(commentControllerBean);
        Log.i("隐藏评论", "showComment: " + json);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), json);
        // Same body as showComment; only the service method called here differs.
        ApiClient.getRetrofit().create(MyService.class).commentInvisiable(requestBody)
                .enqueue(callback);
    }
}
