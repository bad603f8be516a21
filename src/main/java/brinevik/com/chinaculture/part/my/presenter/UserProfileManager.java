/*
 * Supports profile editing with five jobs: a province and city picker fed from the bundled
 * address.json asset, a square cropped avatar picker, profile field checks, a profile update, and
 * reading or binding a recommend code. The address data is parsed once into lists that share the
 * same province index, and the picker is built on first use and then reused. A profile update
 * writes the new values into the caller's InfoBean and turns the avatar into a remote URL,
 * uploading a local file when no copy exists yet. Only then is the JSON body posted. Each network
 * method is queued asynchronously and reports through the caller's Retrofit callback.
 */
package brinevik.com.chinaculture.part.my.presenter;

import okhttp3.RequestBody;
import okhttp3.MediaType;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Callback;
import brinevik.com.chinaculture.R;
import brinevik.com.chinaculture.app.MyApplication;
import brinevik.com.chinaculture.app.api.UserInfoBean;
import brinevik.com.chinaculture.app.model.ApiClient;
import brinevik.com.chinaculture.app.model.JsonUtil;
import brinevik.com.chinaculture.app.model.StoragePaths;
import brinevik.com.chinaculture.part.edit.api.ProvinceBean;
import brinevik.com.chinaculture.part.edit.callback.EditorCallbacks;
import brinevik.com.chinaculture.part.my.api.BindRecommendCodeBean;
import brinevik.com.chinaculture.part.my.api.MyService;
import brinevik.com.chinaculture.part.my.api.RecommendCodeBean;
import brinevik.com.chinaculture.part.my.api.UpdateInfoBean;
import brinevik.com.chinaculture.util.AssetReader;
import brinevik.com.chinaculture.util.ImageUploader;
import brinevik.com.chinaculture.util.MessageUtils;

public class UserProfileManager {

    /**
     * These lists run in parallel: index i of provinces, citiesByProvince and districtsByProvince
     * always describe the same province, which is how picker indexes map back to names.
     */
    ArrayList<ProvinceBean> provinces = new ArrayList<>();
    ArrayList<List<String>> citiesByProvince = new ArrayList<>();
    /**
     * cities, districts and districtsByCity are scratch lists that are reassigned while parsing.
     * After parsing they still point at the last lists built.
     */
    ArrayList<String> cities;

    ArrayList<List<List<String>>> districtsByProvince = new ArrayList<>();
    ArrayList<String> districts;
    ArrayList<List<String>> districtsByCity;

    /**
     * Created on the first showAddressPicker call and reused on later calls.
     */
    private com.bigkoo.pickerview.OptionsPickerView optionsPickerView;

    public void showAddressPicker(Context context, EditorCallbacks.AddressCallback callback) {
        if (optionsPickerView == null) {
            optionsPickerView = new com.bigkoo.pickerview.OptionsPickerView.Builder(context, new com.bigkoo.pickerview.OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int provinceIndex, int cityIndex, int districtIndex, View v) {
                    // Selected indexes are mapped back through the parallel lists. For example,
                    // wheels at 2 and 0 give provinces.get(2).getName() and
                    // citiesByProvince.get(2).get(0). The third value is always an empty string.
                    callback.onAddressPicked(provinces.get(provinceIndex).getName(), citiesByProvince.get(provinceIndex).get(cityIndex), "");
                }
            })
                    .setSubmitText("确定")
                    .setCancelText("取消")
                    .setTitleText("选择地址")
                    .setSubCalSize(18)
                    .setTitleSize(20)
                    .setTitleColor(Color.BLACK)
                    .setSubmitColor(context.getResources().getColor(R.color.orange))
                    .setCancelColor(Color.GRAY)
                    .setContentTextSize(18)
                    .setLinkage(true)
                    .isCenterLabel(false)
                    .setCyclic(false, false, false)
                    .setOutSideCancelable(true)
                    .isDialog(false)
                    .build();
        }

        // An empty province list means the asset has not been parsed yet, so the parse and
        // setPicker run only once. Later calls reuse the filled lists.
        if (provinces.size() == 0) {
            parseAddressJson(AssetReader.readAsset(context, "address.json"));
            // Only two levels go to the picker, so the district lists are built but never shown or
            // selected.
            optionsPickerView.setPicker(provinces, citiesByProvince);
        }
        optionsPickerView.show();
    }

    /**
     * A toast is shown for the first empty field, nickname before address. True is returned only
     * when both fields are non-empty.
     */
    public boolean checkProfileInput(Context context, String nickname, String address) {
        if (TextUtils.isEmpty(nickname)) {
            MessageUtils.showToast(context, "姓名不能留空！");
        } else if (TextUtils.isEmpty(address)) {
            MessageUtils.showToast(context, "请选择您的城市");
        } else {
            return true;
        }
        return false;
    }

    /**
     * Expects a JSON array of provinces, each with a name and a city array. Each city has a name
     * and an area array of district strings. Each province gets a fresh city list and a fresh
     * district-by-city list, appended after it so the outer lists stay index-aligned.
     */
    private void parseAddressJson(String json) {
        try {
            JSONArray provinceArray = new JSONArray(json);
            for (int i_provinces = 0; i_provinces < provinceArray.length(); i_provinces++) {
                JSONObject provinceObject = provinceArray.optJSONObject(i_provinces);

                String provinceName = provinceObject.getString("name");
                provinces.add(new ProvinceBean(provinceName));

                JSONArray cityArray = provinceObject.optJSONArray("city");
                cities = new ArrayList<>();
                districtsByCity = new ArrayList<>();

                for (int i_city = 0; i_city < cityArray.length(); i_city++) {
                    JSONObject cityObject = cityArray.optJSONObject(i_city);
                    String cityName = cityObject.optString("name");
                    cities.add(cityName);

                    districts = new ArrayList<>();
                    JSONArray districtArray = cityObject.optJSONArray("area");
                    for (int i_district = 0; i_district < districtArray.length(); i_district++) {
                        String districtName = districtArray.getString(i_district);
                        districts.add(districtName);
                    }
                    // The city's district list is added only after its inner loop finishes, so
                    // each entry is complete when stored.
                    districtsByCity.add(districts);
                }

                districtsByProvince.add(districtsByCity);
                citiesByProvince.add(cities);
            }
        } catch (JSONException e) {
            // A JSONException stops parsing at that point and is only printed. Entries added
            // before it stay in the lists.
            e.printStackTrace();
        }
    }

    /**
     * Opens the gallery in single-selection mode with a camera option and a 1:1 crop shown under a
     * circular overlay. Camera shots and compressed images are written to StoragePaths.photoDir.
     * The result returns to the activity's result callback under PictureConfig.CHOOSE_REQUEST.
     */
    public void openImagePicker(Activity activity) {
        PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofImage())
                .selectionMode(PictureConfig.SINGLE)
                .setOutputCameraPath(StoragePaths.photoDir)
                .compressSavePath(StoragePaths.photoDir)
                .isCamera(true)
                .enableCrop(true)
                .theme(R.style.picture_selecter)
                .withAspectRatio(1, 1)
                .circleDimmedLayer(true)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    /**
     * The passed InfoBean is changed before any network call, so the caller's object holds the new
     * values even if the request later fails. The address is a comma-joined string whose first two
     * parts become province and city. For example, "A,B,C" sets province A and city B and ignores
     * C.
     */
    public void updateUserInfo(String nickname, String headPhoto, final int sex, String address, final UserInfoBean.UserInfoResponse.InfoBean infoBean, final Callback<UpdateInfoBean.UpdateInfoResponse> callback) {
        infoBean.setNickname(nickname);
        // Sex is stored as its decimal string, so 1 becomes "1".
        infoBean.setSex("" + sex);

        String[] chosenAddress = address.split(",");
        infoBean.setProvince(chosenAddress[0]);
        infoBean.setCity(chosenAddress[1]);

        // A value starting with "http" is treated as an existing remote URL and posted unchanged.
        // Any other value is taken as a local file path.
        if (headPhoto.startsWith("http")) {
            infoBean.setHeadimgurl(headPhoto);
            postUserInfo(infoBean, callback);
        } else {
            // Looks for an uploaded copy before uploading. Both branches build the same URL from
            // the returned object key, so an existing copy skips the upload.
            ImageUploader.checkPhotoExists(headPhoto, new ImageUploader.PhotoCheckCallback() {
                @Override
                public void onPhotoExists(String objectKey) {
                    infoBean.setHeadimgurl("http://oss.media-host.example/user-dir/" + objectKey);
                    postUserInfo(infoBean, callback);
                }

                @Override
                public void onPhotoMissing(final String objectKey) {
                    // The profile is posted only from the upload success callback, so the stored
                    // URL points at an object that has just been written.
                    ImageUploader.uploadFile(new File(headPhoto), new ImageUploader.UploadCallback() {
                        @Override
                        public void onUploaded(PutObjectRequest putObjectRequest, PutObjectResult putObjectResult) {
                            infoBean.setHeadimgurl("http://oss.media-host.example/user-dir/" + objectKey);
                            postUserInfo(infoBean, callback);
                        }
                    });
                }
            });
        }
    }

    /**
     * The account id and the filled InfoBean are wrapped into one JSON body and sent as
     * application/json. The recommend-code calls below build their bodies the same way.
     */
    private void postUserInfo(UserInfoBean.UserInfoResponse.InfoBean infoBean, Callback<UpdateInfoBean.UpdateInfoResponse> callback) {
        UpdateInfoBean updateInfoBean = new UpdateInfoBean(MyApplication.accountId, infoBean);
        String updateJson = JsonUtil.toJson(updateInfoBean);
        Log.i("update", "update: " + updateJson);

        RequestBody updateBody = RequestBody.create(MediaType.parse("application/json"), updateJson);
        ApiClient.getRetrofit().create(MyService.class).updateUserinfo(updateBody).enqueue(callback);
    }

    /**
     * Only the account id is sent when requesting the current account's recommend code.
     */
    public void getRecommendCode(Callback<RecommendCodeBean.RecommendCodeResponse> callback) {
        RecommendCodeBean getBean = new RecommendCodeBean(MyApplication.accountId);
        String getJson = JsonUtil.toJson(getBean);
        Log.i("RecommendCode", "getRecommendCode: " + getJson);

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), getJson);
        ApiClient.getRetrofit().create(MyService.class).getRecommendCode(requestBody).enqueue(callback);
    }

    /**
     * The given code goes into the request body exactly as passed. No local check is made here.
     */
    public void bindRecommendCode(String recommendCode, Callback<BindRecommendCodeBean.BindRecommendCodeResponse> callback) {
        BindRecommendCodeBean bindBean = new BindRecommendCodeBean(MyApplication.accountId, recommendCode);
        String bindJson = JsonUtil.toJson(bindBean);
        Log.i("Bind", "bindRecommendCode: " + bindJson);

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), bindJson);
        ApiClient.getRetrofit().create(MyService.class).bindRecommendCode(requestBody).enqueue(callback);
    }
}
