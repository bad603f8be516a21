/*
 * Drives the reader application: picking a cropped square avatar, validating the form, getting the
 * avatar stored remotely, then submitting; fetchReaderInfo looks up an account's reader info
 * separately. uploadAndApplyReader sends a remote URL directly, reuses an already stored photo, or
 * uploads the local file first. Each path that reaches the server ends in submitReaderApply. All
 * network work is asynchronous, and results reach the caller only through the callback.
 */
package brinevik.com.chinaculture.part.my.presenter;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Callback;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import brinevik.com.chinaculture.R;
import brinevik.com.chinaculture.app.MyApplication;
import brinevik.com.chinaculture.app.model.ApiClient;
import brinevik.com.chinaculture.app.model.JsonUtil;
import brinevik.com.chinaculture.app.model.StoragePaths;
import brinevik.com.chinaculture.part.my.api.GetReaderInfoBean;
import brinevik.com.chinaculture.part.my.api.MyService;
import brinevik.com.chinaculture.part.my.api.ReaderApplyBean;
import brinevik.com.chinaculture.util.ImageUploader;
import brinevik.com.chinaculture.util.MessageUtils;
import brinevik.com.chinaculture.util.PhoneValidator;

public class ReaderPresenter {

    /**
     * 打开相册选取照片
     *
     * @param activity
     */
    public void openImagePicker(Activity activity) {
        // Single image with camera allowed and a 1:1 crop under a circular dim layer, so the
        // result is square; it returns under PictureConfig.CHOOSE_REQUEST.
        PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofImage())
                .selectionMode(PictureConfig.SINGLE)
                .setOutputCameraPath(StoragePaths.photoDir)
                .isCamera(true)
                .enableCrop(true)// 是否裁剪
                .theme(R.style.picture_selecter)
                .withAspectRatio(1, 1)  //圆
                .circleDimmedLayer(true) //开启圆
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    /**
     * Stops at the first failing field with one toast, in this order: photo, name, phone present,
     * phone valid, school, grade, birthday present, birthday not in the future, then email. Unlike
     * the feedback form, an empty phone fails here.
     */
    public boolean validateReaderForm(Context context, String photo, String name, String phone, String school,
                                      String grade, String birthday, String email) {

        if (TextUtils.isEmpty(photo)) {
            MessageUtils.showToast(context, "请选择头像");
            return false;
        }
        if (TextUtils.isEmpty(name)) {
            MessageUtils.showToast(context, "请输入姓名");
            return false;
        }
        if (TextUtils.isEmpty(phone)) {
            MessageUtils.showToast(context, "请输入手机号");
            return false;
        }
        if (!PhoneValidator.isValidPhone(phone)) {
            MessageUtils.showToast(context, "请输入合法的手机号");
            return false;
        }
        if (TextUtils.isEmpty(school)) {
            MessageUtils.showToast(context, "请输入学校");
            return false;
        }
        if (TextUtils.isEmpty(grade)) {
            MessageUtils.showToast(context, "请输入班级");
            return false;
        }
        if (TextUtils.isEmpty(birthday)) {
            MessageUtils.showToast(context, "请选择出生年月");
            return false;
        }
        // The birthday is read as yyyy-MM-dd, and a parsed time later than now is rejected. A
        // string that does not parse only prints a stack trace and falls through to the email
        // check, so it does not fail validation by itself.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date parse = sdf.parse(birthday);
            if (parse.getTime() > System.currentTimeMillis()) {
                MessageUtils.showToast(context, "嘿你穿越来的吧？:)");
                return false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // The email is optional: empty passes, otherwise isValidEmail decides.
        return TextUtils.isEmpty(email) || PhoneValidator.isValidEmail(context, email);
    }

    /**
     * avatar must be non-null: a value starting with "http" is sent as is, anything else is treated
     * as a local file path.
     */
    public void uploadAndApplyReader(final String name, final String avatar, final String phone, final String school,
                                     final String clazz, final String birth, final String email, final String invention,
                                     final Callback<ReaderApplyBean.ReaderApplyResponse> callback) {
        // This is only a prefix test: any string starting with http, https included, counts as
        // already remote and skips the check and upload.
        if (avatar.startsWith("http")) {
            submitReaderApply(name, avatar, phone, school, clazz, birth, email, invention, callback);
        } else {
            // The checker reports the object key either way; an existing photo is submitted with
            // that key joined to the storage prefix and no upload.
            ImageUploader.checkPhotoExists(avatar, new ImageUploader.PhotoCheckCallback() {
                @Override
                public void onPhotoExists(String url) {
                    submitReaderApply(name, "http://oss.example/user-dir/" + url, phone, school, clazz, birth, email, invention, callback);
                }

                @Override
                public void onPhotoMissing(final String url) {
                    // Reached only when the photo is not yet stored. The local file is uploaded
                    // first, and the application is sent only from onUploaded, using the key the
                    // check reported.
                    ImageUploader.uploadFile(new File(avatar), new ImageUploader.UploadCallback() {

                        @Override
                        public void onUploaded(PutObjectRequest request, PutObjectResult result) {
                            // request and result go unused; the URL comes from the url captured in
                            // onPhotoMissing.
                            submitReaderApply(name, "http://oss.example/user-dir/" + url, phone, school, clazz, birth, email, invention, callback);
                        }
                    });
                }
            });
        }
    }

    /**
     * Takes the account id as a parameter rather than reading MyApplication.accountId, so it can
     * query any account.
     */
    public void fetchReaderInfo(String accountId, Callback<GetReaderInfoBean.GetReaderInfoResponse> callback) {
        GetReaderInfoBean getReaderInfoBean = new GetReaderInfoBean(accountId);
        String json = JsonUtil.toJson(getReaderInfoBean);
        Log.i("朗读者信息", "getData: " + json);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), json);
        ApiClient.getRetrofit().create(MyService.class).getReaderInfo(requestBody)
                .enqueue(callback);
    }

    /**
     * The shared final step of every application path. The applicant's account id here always
     * comes from MyApplication.accountId. The bean's argument order (school, clazz, phone, avatar)
     * differs from this method's (avatar, phone, school, clazz).
     */
    private void submitReaderApply(final String name, final String avatar, final String phone, final String school,
                                   final String clazz, final String birth, final String email, final String invention,
                                   final Callback<ReaderApplyBean.ReaderApplyResponse> callback) {
        ReaderApplyBean readerApplyBean = new ReaderApplyBean(MyApplication.accountId, name, school, clazz, phone, avatar, birth, email, invention);
        String json = JsonUtil.toJson(readerApplyBean);
        Log.i("朗读者申请", "commit: " + json);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), json);
        ApiClient.getRetrofit().create(MyService.class).readerApply(requestBody)
                .enqueue(callback);
    }
}
