/*
 * Wraps the article screen's server calls. Each method builds a request map from a bean, logs it,
 * creates a Retrofit service proxy from ApiClient and enqueues the call, so results arrive later
 * through the caller's callback rather than as return values. The preview, favorite, like, share
 * and reward calls act for the signed-in reader by reading the shared static
 * MyApplication.accountId, so it must be set before they run. fitImages is the one purely local
 * step: it rewrites returned HTML so images fill the view width. shareArticle and submitReward
 * post to CoreServices instead of HomeService.
 */
package brinevik.com.chinaculture.part.home.model.impl;

import android.app.Activity;
import android.util.Log;

import com.google.gson.GsonBuilder;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import brinevik.com.chinaculture.util.MessageUtils;
import brinevik.com.chinaculture.app.model.ApiClient;
import brinevik.com.chinaculture.app.MyApplication;
import brinevik.com.chinaculture.app.api.CoreServices;
import brinevik.com.chinaculture.app.api.ShareBean;
import brinevik.com.chinaculture.app.api.ShareMsgBean;
import brinevik.com.chinaculture.app.api.UnifiedOrder;
import brinevik.com.chinaculture.app.api.UserInfoBean;
import brinevik.com.chinaculture.app.model.JsonUtil;
import brinevik.com.chinaculture.part.home.api.ArticleDetialBean;
import brinevik.com.chinaculture.part.home.api.FavoriteStatusBean;
import brinevik.com.chinaculture.part.home.api.HomeService;
import brinevik.com.chinaculture.part.home.api.LikepointBean;
import brinevik.com.chinaculture.part.home.api.OrderinfoBean;
import brinevik.com.chinaculture.part.home.api.PreviewBean;
import brinevik.com.chinaculture.part.home.api.ReaderInfoBean;
import brinevik.com.chinaculture.part.home.api.TeacherCommentBean;
import brinevik.com.chinaculture.part.home.api.UpdateFavoriteBean;

public class ArticleActions {
    /**
     * The request bean is built from the article id alone, with no account id.
     */
    public void loadArticle(String articleId, Callback<ArticleDetialBean.ArticleResponse> callback) {
        Map data = new ArticleDetialBean(articleId).getMap();
        Log.i("ArticleImpl", "getData: " + data.toString());
        // A new HomeService proxy is created on every call and the request is queued, so the
        // method returns before any response; errors reach callback.onFailure.
        ApiClient.getRetrofit().create(HomeService.class).getArticleDetial(data).enqueue(callback);
    }

    // Scales every image in the HTML to the full view width.
    public String fitImages(String content) {
        try {
            // Jsoup.parse treats the input as a whole document, so a fragment comes back wrapped
            // in html, head and body tags; for example <img src=a.png> returns inside a body as
            // <img src="a.png" width="100%" height="auto">.
            Document doc = Jsoup.parse(content);
            Iterator<Element> it = doc.select("img").iterator();
            while (it.hasNext()) {
                // Any width and height already on the tag are overwritten, so fixed pixel sizes
                // from the server are replaced too.
                it.next().attr("width", "100%").attr("height", "auto");
            }
            content = doc.toString();
        } catch (Exception e) {
            // falls back to the unchanged HTML
        }
        return content;
    }

    public void loadReaderInfo(String readerId, Callback<ReaderInfoBean.ReaderInfoResponse> callback) {
        Map data = new ReaderInfoBean(readerId).getMap();
        Log.i("", "getReader:  " + data.toString());
        ApiClient.getRetrofit().create(HomeService.class).getReaderInfo(data).enqueue(callback);
    }

    public void loadTeacherComment(String teacherId, Callback<TeacherCommentBean.TeacherCommentResponse> callback) {
        Map data = new TeacherCommentBean(teacherId).getMap();
        Log.i("", "getTeacher: " + data.toString());
        ApiClient.getRetrofit().create(HomeService.class).getTeacherCommentInfo(data).enqueue(callback);
    }

    /**
     * The preview is requested for the current account, pairing MyApplication.accountId with the
     * article id.
     */
    public void loadPreview(String articleId, Callback<PreviewBean.PreviewResponse> callback) {
        Map data = new PreviewBean(MyApplication.accountId, articleId).getMap();
        Log.i("", "preview: " + data.toString());
        ApiClient.getRetrofit().create(HomeService.class).preview(data).enqueue(callback);
    }

    public void loadOrderInfo(String articleId, Callback<OrderinfoBean.OrderinfoResponse> callback) {
        Map data = new OrderinfoBean(articleId).getMap();
        Log.i("", "getOrderInfo: " + data.toString());
        ApiClient.getRetrofit().create(HomeService.class).getOrderinfo(data).enqueue(callback);
    }

    public void loadFavoriteStatus(String articleId, Callback<FavoriteStatusBean.FavoriteStatusResponse> callback) {
        Map data = new FavoriteStatusBean(MyApplication.accountId, articleId).getMap();
        Log.i("", "getFavoriteStatus: " + data.toString());
        ApiClient.getRetrofit().create(HomeService.class).getFavoriteStatus(data).enqueue(callback);
    }

    /**
     * Adding and removing send the same account-and-article map; only the HomeService endpoint
     * differs.
     */
    public void addFavorite(String articleId, Callback<UpdateFavoriteBean.UpdateFavoriteResponse> callback) {
        Map data = new UpdateFavoriteBean(MyApplication.accountId, articleId).getMap();
        Log.i("", "addFavorite: " + data.toString());
        ApiClient.getRetrofit().create(HomeService.class).addFavorite(data).enqueue(callback);
    }

    public void removeFavorite(String articleId, Callback<UpdateFavoriteBean.UpdateFavoriteResponse> callback) {
        Map data = new UpdateFavoriteBean(MyApplication.accountId, articleId).getMap();
        Log.i("", "removeFavorite: " + data.toString());
        ApiClient.getRetrofit().create(HomeService.class).removeFavorite(data).enqueue(callback);
    }

    /**
     * If the current MyApplication.accountId already appears among the likes, a notice is shown and
     * the method returns before any request, so the callback is never invoked. An empty list
     * always sends the like.
     */
    public void likeArticle(Activity context, String articleId, List<ArticleDetialBean.ArticleResponse.DataBean.LikepointBean> likepointBeans, Callback<LikepointBean.LikepointResponse> callback) {
        // Each stored like is compared by calling equals on its account id, so every entry must
        // carry a non-null account id.
        for (ArticleDetialBean.ArticleResponse.DataBean.LikepointBean likepointBean : likepointBeans) {
            if (likepointBean.getAccount_id().equals(MyApplication.accountId)) {
                MessageUtils.showSnackbarAction(context, "您已点过赞了", "知道了");
                return;
            }
        }
        Map data = new LikepointBean(MyApplication.accountId, articleId, 1).getMap();
        Log.i("", "likePoint: " + data.toString());
        ApiClient.getRetrofit().create(HomeService.class).likePoint(data).enqueue(callback);
    }

    /**
     * Reports a finished share with the account, the article, and the description and share id
     * read from shareMsgBean, which must be non-null.
     */
    public void shareArticle(String articleId, ShareMsgBean shareMsgBean) {
        Map data = new ShareBean(MyApplication.accountId, articleId, shareMsgBean.getDesc(), shareMsgBean.getShare_id()).getMap();
        // The map is logged as JSON through Gson rather than through Map.toString.
        Log.i("aaa", "shareCallback: " + new GsonBuilder().create().toJson(data));
        // Both callback methods are empty, so success and failure alike are dropped and the caller
        // gets no signal.
        ApiClient.getRetrofit().create(CoreServices.class).shareCallback(data).enqueue(new Callback<ShareBean.ShareResponse>() {
            @Override
            public void onResponse(Call<ShareBean.ShareResponse> call, Response<ShareBean.ShareResponse> response) {
            }

            @Override
            public void onFailure(Call<ShareBean.ShareResponse> call, Throwable t) {
            }
        });
    }

    public void submitReward(int amount, String articleId, String articleTitle, Callback<UnifiedOrder.UnifiedResponse> callback) {
        // getCurrentUser must return a user here, since its getUnionid, getOpenid, getHeadimgurl
        // and getNickname values are read without a null check.
        UserInfoBean.UserInfoResponse.InfoBean userinfo = MyApplication.getCurrentUser();
        // Unlike the map-based calls, the order is serialized to a JSON string with JsonUtil and
        // sent as the raw request body; amount is passed through unchanged.
        String json = JsonUtil.toJson(new UnifiedOrder(MyApplication.accountId, userinfo.getUnionid(), userinfo.getOpenid(), "文章打赏", amount, userinfo.getHeadimgurl(), userinfo.getNickname(), articleId, articleTitle, "", 0, ""));
        Log.i("文章打赏发起订单", "reward: " + json);
        // The string becomes an okhttp RequestBody with the application/json media type.
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), json);
        ApiClient.getRetrofit().create(CoreServices.class).unifiedOrder(body).enqueue(callback);
    }
}
