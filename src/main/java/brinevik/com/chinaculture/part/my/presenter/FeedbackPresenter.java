/*
 * Lets the user pick feedback images, checks the feedback form and sends it. submitFeedback does
 * not validate, so validateFeedbackForm has to run first for its checks to apply. The submission
 * nests content, image list and phone in a content bean under MyApplication.accountId, serializes
 * it to JSON and enqueues it on CoreServices. The callback alone reports the result.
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

import java.util.List;

import brinevik.com.chinaculture.R;
import brinevik.com.chinaculture.app.MyApplication;
import brinevik.com.chinaculture.app.api.CoreServices;
import brinevik.com.chinaculture.app.api.FeedbackBean;
import brinevik.com.chinaculture.app.model.ApiClient;
import brinevik.com.chinaculture.app.model.JsonUtil;
import brinevik.com.chinaculture.app.model.StoragePaths;
import brinevik.com.chinaculture.util.MessageUtils;
import brinevik.com.chinaculture.util.PhoneValidator;

public class FeedbackPresenter {

    /**
     * 打开相册选择图片
     *
     * @param activity
     * @param size
     */
    public void openImagePicker(Activity activity, int size) {
        // The limit is four images in total minus those already chosen; for example, size 1 allows
        // three more. The picked images come back through the activity's result for
        // PictureConfig.CHOOSE_REQUEST.
        PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofImage())
                .setOutputCameraPath(StoragePaths.photoDir)
                .selectionMode(PictureConfig.MULTIPLE)
                .maxSelectNum(4 - size)
                .theme(R.style.picture_selecter)
                .isCamera(true)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    /**
     * 验证反馈表单的正确性
     *
     * @param context
     * @param content
     * @param phone
     * @return
     */
    public boolean validateFeedbackForm(Context context, String content, String phone) {
        // Checks run in order and stop at the first failure, so only one toast appears: empty
        // content, then a phone that is present but invalid, then content shorter than 10
        // characters. Example: content "good" with an empty phone fails only the length check.
        if (TextUtils.isEmpty(content)) {
            MessageUtils.showToast(context, "请填写您要反馈的意见。");
            return false;
        }
        if (!TextUtils.isEmpty(phone) && !PhoneValidator.isValidPhone(phone)) {
            MessageUtils.showToast(context, "输入的手机号不合法");
            return false;
        }

        if (content.length() < 10) {
            MessageUtils.showToast(context, "您填写的反馈意见过于简短:)");
            return false;
        }
        return true;
    }

    /**
     * 提交反馈
     *
     * @param content
     * @param phone
     * @param imgs
     * @param callback
     */
    public void submitFeedback(String content, String phone, List<String> imgs, Callback<FeedbackBean.FeedbackResponse> callback) {
        FeedbackBean feedbackBean = new FeedbackBean(MyApplication.accountId, new FeedbackBean.CountentBean(content, imgs, phone));
        String json = JsonUtil.toJson(feedbackBean);
        Log.i("提交反馈", "submit: " + json);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), json);
        ApiClient.getRetrofit().create(CoreServices.class).feedback(requestBody)
                .enqueue(callback);
    }
}
