/*
 * Supports the reviewing-teacher application: two image pickers, form validation, loading the
 * current teacher info and submitting. Validation and submission are separate calls, and
 * submitTeacherApply neither validates nor uploads, so every string the caller passes reaches the
 * request unchanged. Both network methods serialize a bean to JSON and post it as an
 * application/json body through MyService. Each returns at once and reports only through the
 * callback.
 */
package brinevik.com.chinaculture.part.my.presenter;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Callback;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;

import brinevik.com.chinaculture.R;
import brinevik.com.chinaculture.app.MyApplication;
import brinevik.com.chinaculture.app.model.ApiClient;
import brinevik.com.chinaculture.app.model.JsonUtil;
import brinevik.com.chinaculture.app.model.StoragePaths;
import brinevik.com.chinaculture.part.my.api.GetReaderInfoBean;
import brinevik.com.chinaculture.part.my.api.GetTeacherInfo;
import brinevik.com.chinaculture.part.my.api.MyService;
import brinevik.com.chinaculture.part.my.api.TeacherApplyBean;
import brinevik.com.chinaculture.util.MessageUtils;
import brinevik.com.chinaculture.util.PhoneValidator;

public class TeacherPresenter {

    /**
     * 打开相册选取照片
     *
     * @param activity
     */
    public void openImagePicker(Activity activity) {
        // Same settings as the reader picker: one image, camera allowed, 1:1 crop with a circular
        // dim layer, returned under PictureConfig.CHOOSE_REQUEST.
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
     * 打开相册选取照片
     *
     * @param activity
     */
    public void openImagePickerNoCrop(Activity activity) {
        // Like openImagePicker but without cropping or the circular layer, so the picked image
        // keeps its own proportions.
        PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofImage())
                .selectionMode(PictureConfig.SINGLE)
                .setOutputCameraPath(StoragePaths.photoDir)
                .isCamera(true)
                .enableCrop(false)// 是否裁剪
                .theme(R.style.picture_selecter)
                .circleDimmedLayer(false)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    /**
     * 验证申请表单的正确性
     *
     * @param context
     * @param photo
     * @param name
     * @param phone
     * @param school
     * @param subject
     * @param titlePhoto
     * @param title
     * @param birthday
     * @param email
     * @return
     */
    public boolean validateTeacherForm(Context context, String photo, String name, String phone,
                                       String school, String subject, String titlePhoto, String title, String birthday,
                                       String email) {


        // Stops at the first failing field, in the order photo, name, phone, school, title photo,
        // title, subject, birthday, then email. This order differs from the parameter list, so
        // subject is checked after title. Phone is optional: empty passes, and only a non-empty
        // invalid number fails.
        if (TextUtils.isEmpty(photo)) {
            MessageUtils.showToast(context, "请选择头像");
            return false;
        }
        if (TextUtils.isEmpty(name)) {
            MessageUtils.showToast(context, "请输入姓名");
            return false;
        }
        if (!TextUtils.isEmpty(phone) && !PhoneValidator.isValidPhone(phone)) {
            MessageUtils.showToast(context, "请输入正确的手机号");
            return false;
        }
        if (TextUtils.isEmpty(school)) {
            MessageUtils.showToast(context, "请输入学校");
            return false;
        }
        if (TextUtils.isEmpty(titlePhoto)) {
            MessageUtils.showToast(context, "请选择职业图片");
            return false;
        }
        if (TextUtils.isEmpty(title)) {
            MessageUtils.showToast(context, "请选择职称");
            return false;
        }
        if (TextUtils.isEmpty(subject)) {
            MessageUtils.showToast(context, "请输入科目");
            return false;
        }
        if (TextUtils.isEmpty(birthday)) {
            MessageUtils.showToast(context, "请选择生日");
            return false;
        }

        // An empty email does not pass by itself here; the result rests wholly on
        // isValidEmail.
        return PhoneValidator.isValidEmail(context, email);
    }

    /**
     * 获取点评老师信息
     *
     * @param callback
     */
    public void fetchTeacherInfo(Callback<GetTeacherInfo.GetTeacherInfoREsponse> callback) {
        // Reuses GetReaderInfoBean to carry MyApplication.accountId; only the service method
        // differs from the reader info lookup.
        GetReaderInfoBean getReaderInfoBean = new GetReaderInfoBean(MyApplication.accountId);
        String json = JsonUtil.toJson(getReaderInfoBean);
        Log.i("获取点评老师信息", "getData: " + json);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), json);
        ApiClient.getRetrofit().create(MyService.class).getTeacherInfo(requestBody)
                .enqueue(callback);
    }

    /**
     * 提交点评老师申请
     *
     * @param name
     * @param avatar
     * @param phone
     * @param school
     * @param subject
     * @param major
     * @param birth
     * @param email
     * @param imgurl
     * @param invention
     * @param callback
     */
    public void submitTeacherApply(String name, String avatar, String phone, String school, String subject,
                                   String major, String birth, String email, String imgurl,
                                   String invention, Callback<TeacherApplyBean.TeacherApplyResponse> callback) {
        // No upload step here: avatar is sent exactly as the caller passes it.
        TeacherApplyBean teacherApplyBean = new TeacherApplyBean(MyApplication.accountId, name, avatar, phone, school,
                subject, major, birth, email, imgurl, invention);
        // imgurl is handled like avatar, with no prefix check or upload, so a local file path
        // given for it reaches the service as a plain string.
        String json = JsonUtil.toJson(teacherApplyBean);
        Log.i("提交点评老师申请", "submit: " + json);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), json);
        ApiClient.getRetrofit().create(MyService.class).teacherApply(requestBody)
                .enqueue(callback);
    }
}
