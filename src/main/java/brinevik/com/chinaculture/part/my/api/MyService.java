package brinevik.com.chinaculture.part.my.api;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

import java.util.Map;

import brinevik.com.chinaculture.part.home.api.AllCommentListBean;

public interface MyService {

    @FormUrlEncoded
    @POST(value = "manuscriptslist")
    Call<ManuscriptsListBean.ManuscriptsListResponse> manuscriptsList(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST(value = "rewardlist")
    Call<RewardBean.RewardResponse> rewardlist(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST(value = "rewardtomelist")
    Call<RewardTomeResponse> rewardTomelist(@FieldMap Map<String, Object> map);

    @Headers(value = {"Content-Type: application/json", "Accept: application/json"})
    @POST(value = "certificateapply")
    Call<CertificateApplyBean.CertificateApplyResponse> certificateApply(@Body RequestBody body);

    @Headers(value = {"Content-Type: application/json", "Accept: application/json"})
    @POST(value = "applystate")
    Call<ApplyStateBean.ApplyStateResponse> applyState(@Body RequestBody body);

    @Headers(value = {"Content-Type: application/json", "Accept: application/json"})
    @POST(value = "getteacherinfo")
    Call<GetTeacherInfo.GetTeacherInfoREsponse> getTeacherInfo(@Body RequestBody body);

    @Headers(value = {"Content-Type: application/json", "Accept: application/json"})
    @POST(value = "teacherapply")
    Call<TeacherApplyBean.TeacherApplyResponse> teacherApply(@Body RequestBody body);

    @Headers(value = {"Content-Type: application/json", "Accept: application/json"})
    @POST(value = "getreaderinfo")
    Call<GetReaderInfoBean.GetReaderInfoResponse> getReaderInfo(@Body RequestBody body);

    @Headers(value = {"Content-Type: application/json", "Accept: application/json"})
    @POST(value = "readerapply")
    Call<ReaderApplyBean.ReaderApplyResponse> readerApply(@Body RequestBody body);

    @Headers(value = {"Content-Type: application/json", "Accept: application/json"})
    @POST(value = "allcommentlist")
    Call<AllCommentListBean.AllCommentListResponse> allCommentList(@Body RequestBody body);

    @Headers(value = {"Content-Type: application/json", "Accept: application/json"})
    @POST(value = "commentvisiable")
    Call<CommentControllerBean.CommentControllerResponse> commentVisiable(@Body RequestBody body);

    @Headers(value = {"Content-Type: application/json", "Accept: application/json"})
    @POST(value = "commentinvisiable")
    Call<CommentControllerBean.CommentControllerResponse> commentInvisiable(@Body RequestBody body);

    @FormUrlEncoded
    @POST(value = "goodsdetail")
    Call<GoodsDetailBean.GoodsDetailResponse> goodsDetail(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST(value = "createintegralorder")
    Call<CreateIntegralOrderBean.CreateIntegralOrderResponse> createIntegralOrder(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST(value = "integralorder")
    Call<IntegralOrderBean.IntegralOrderResponse> integralOrder(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST(value = "integralorderdetail")
    Call<IntegralOrderDetailBean.IntegralOrderDetailResponse> integralOrderDetail(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST(value = "integralpay")
    Call<IntegralPayBean.IntegralPayResponse> integralPay(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST(value = "integralbalance")
    Call<IntegralBalanceBean.IntegralBalanceResponse> integralBalance(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST(value = "diamondbalance")
    Call<DiamondBalanceBean.DiamondBalanceResponse> diamondBalance(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST(value = "goodslist")
    Call<GoodsListBean.GoodsListResponse> goodsList(@FieldMap Map<String, Object> map);

    @Headers(value = {"Content-Type: application/json", "Accept: application/json"})
    @POST(value = "couponlist")
    Call<CouponBean.CouponResponse> couponList(@Body RequestBody body);

    @Headers(value = {"Content-Type: application/json", "Accept: application/json"})
    @POST(value = "coupondetail")
    Call<CouponDetailBean.CouponDetailResponse> couponDetail(@Body RequestBody body);

    @Headers(value = {"Content-Type: application/json", "Accept: application/json"})
    @POST(value = "mycoupons")
    Call<MyCouponsBean.MyCouponsResponse> myCoupons(@Body RequestBody body);

    @FormUrlEncoded
    @POST(value = "tradedetail")
    Call<TradeDetailBean.TradeDetailResponse> tradeDetail(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST(value = "tradelist")
    Call<TradeListBean.TradeListResponse> tradeList(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST(value = "diamondhistory")
    Call<DiamondHistoryBean.DiamondHistoryResponse> diamondHistory(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST(value = "integralhistory")
    Call<IntegralHistoryBean.IntegralHistoryResponse> integralHistory(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST(value = "mycommentlist")
    Call<MyCommentListBean.MyCommentListResponse> myCommentList(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST(value = "mycollectionlist")
    Call<MyCollectionListBean.MyCollectionListResponse> myCollectionList(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST(value = "mypreviewhistory")
    Call<MyCollectionListBean.MyCollectionListResponse> myPreviewHistory(@FieldMap Map<String, Object> map);

    @Headers(value = {"Content-Type: application/json", "Accept: application/json"})
    @POST(value = "certificatelist")
    Call<CertificateListBean.CertificateListResponse> certificateList(@Body RequestBody body);

    @Headers(value = {"Content-Type: application/json", "Accept: application/json"})
    @POST(value = "withdrawcash")
    Call<WithdrawCashBean.WithdrawCashResponse> withdrawCash(@Body RequestBody body);

    @FormUrlEncoded
    @POST(value = "mybalance")
    Call<BalanceBean.BalanceResponse> myBalance(@FieldMap Map<String, Object> map);

    @Headers(value = {"Content-Type: application/json", "Accept: application/json"})
    @POST(value = "updateuserinfo")
    Call<UpdateInfoBean.UpdateInfoResponse> updateUserinfo(@Body RequestBody body);

    @Headers(value = {"Content-Type: application/json", "Accept: application/json"})
    @POST(value = "getrecommendcode")
    Call<RecommendCodeBean.RecommendCodeResponse> getRecommendCode(@Body RequestBody body);

    @Headers(value = {"Content-Type: application/json", "Accept: application/json"})
    @POST(value = "bindrecommendcode")
    Call<BindRecommendCodeBean.BindRecommendCodeResponse> bindRecommendCode(@Body RequestBody body);
}
