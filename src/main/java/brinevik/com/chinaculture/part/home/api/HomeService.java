/*
 * Declares the Retrofit endpoints of the home section, each a POST to a path resolved against the
 * Retrofit base URL. announcement and search send a caller-built RequestBody with JSON
 * Content-Type and Accept headers; every other method is form-encoded and sends each entry of its
 * map as a form field, usually the map from a bean's getMap. Each method returns an unstarted Call
 * typed to the matching bean's inner response class.
 */
package brinevik.com.chinaculture.part.home.api;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

import java.util.Map;

public interface HomeService {

    /**
     * The body is sent as given; these headers only label it, so the caller must already have
     * encoded the RequestBody as JSON.
     */
    @Headers(value = {"Content-Type: application/json", "Accept: application/json"})
    @POST(value = "announcement")
    Call<AnnounceMentResposne> announcement(@Body RequestBody body);


    /**
     * 首页列表
     */
    @FormUrlEncoded
    @POST(value = "hotarticles_ex")
    Call<HomeListBean.HomeListResponse> getHomeList(@FieldMap Map<String, Object> map);

    // paranires：result、msg、data（list）、count（int）

    @FormUrlEncoded
    @POST(value = "bannerimg")
    Call<BannerResponse> getBanner(@FieldMap Map<String,String> map);

    /**
     * 日知指南
     */
    @FormUrlEncoded
    @POST(value = "columns")
    Call<GudieResponse> getGuide(@FieldMap Map<String,String> map);
    /**
     * Takes the map from GuideListBean.getMap, whose Object values are sent as text; a null value
     * in a FieldMap makes Retrofit reject the request when the call is built.
     */
    @FormUrlEncoded
    @POST(value = "getarticlebycolumn")
    Call<GuideListBean.GuideListResponse> getGuideList(@FieldMap Map<String, Object> map);
    /**
     * 搜索
     */
    @Headers(value = {"Content-Type: application/json", "Accept: application/json"})
    @POST(value = "searcharticle")
    Call<SearchBean.SearchResponse> search(@Body RequestBody body);

    @FormUrlEncoded
    @POST(value = "fetcharticle")
    Call<ArticleDetialBean.ArticleResponse> getArticleDetial(@FieldMap Map<String,Object> map);

    @FormUrlEncoded
    @POST(value = "viewpage")
    Call<PreviewBean.PreviewResponse> preview(@FieldMap Map<String,Object> map);
    @FormUrlEncoded
    @POST(value = "likepoint")
    Call<LikepointBean.LikepointResponse> likePoint(@FieldMap Map<String, Object> map);// 点赞接口
    @FormUrlEncoded
    @POST(value = "comment")
    Call<CommentBean.CommentResponse> comment(@FieldMap Map<String, Object> map);//评论接口
    /**
     * addFavorite and removeFavorite share UpdateFavoriteBean for both their parameters and their
     * reply type.
     */
    @FormUrlEncoded
    @POST(value = "addenshrine")
    Call<UpdateFavoriteBean.UpdateFavoriteResponse> addFavorite(@FieldMap Map<String, Object> map);
    @FormUrlEncoded
    @POST(value = "removeenshrine")
    Call<UpdateFavoriteBean.UpdateFavoriteResponse> removeFavorite(@FieldMap Map<String, Object> map);
    @FormUrlEncoded
    @POST(value = "getenshrinestate")
    Call<FavoriteStatusBean.FavoriteStatusResponse> getFavoriteStatus(@FieldMap Map<String, Object> map);
    @FormUrlEncoded
    @POST(value = "fetchreaderinfo")
    Call<ReaderInfoBean.ReaderInfoResponse> getReaderInfo(@FieldMap Map<String, Object> map);//作者信息
    @FormUrlEncoded
    @POST(value = "fetchteacherinfo")
    Call<TeacherCommentBean.TeacherCommentResponse> getTeacherCommentInfo(@FieldMap Map<String, Object> map);//讲师信息
    /**
     * Takes OrderinfoBean.getMap, which holds only the base entries plus article_id.
     */
    @FormUrlEncoded
    @POST(value = "orderinfo")
    Call<OrderinfoBean.OrderinfoResponse> getOrderinfo(@FieldMap Map<String, Object> map);//订单
}
