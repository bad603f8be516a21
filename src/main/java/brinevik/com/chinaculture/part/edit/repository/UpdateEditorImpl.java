/*
 * Edits and deletes an author. validateUpdate checks the text fields. updateEditor resolves the
 * avatar to a full address: it passes one through unchanged, reuses the stored name of an existing
 * photo, or uploads the local file first. postUpdate then sends the update map with the caller's
 * callback. deleteEditor sends a separate delete request.
 */
package brinevik.com.chinaculture.part.edit.repository;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.io.File;
import java.util.Map;

import brinevik.com.chinaculture.app.MyApplication;
import brinevik.com.chinaculture.app.model.ApiClient;
import brinevik.com.chinaculture.part.edit.api.DeleteEditorBean;
import brinevik.com.chinaculture.part.edit.api.EditorService;
import brinevik.com.chinaculture.part.edit.api.UpdateEditorBean;
import brinevik.com.chinaculture.util.ImageUploader;
import brinevik.com.chinaculture.util.MessageUtils;

/**
 * 编辑投稿作者信息和投稿信息
 */

public class UpdateEditorImpl {
    /**
     * Used as the log tag for the delete and update parameter maps.
     */
    private final String tag = "UpdateEditorImpl";

    /**
     * Only the first empty field is toasted. Avatar, sex and constellation are not checked.
     */
    public boolean validateUpdate(Context context, String name, String schoolName, String className, String address) {
        boolean flag = false;
        if (TextUtils.isEmpty(name)) {
            MessageUtils.showToast(context, "请输入名称");
        } else if (TextUtils.isEmpty(schoolName)) {
            MessageUtils.showToast(context, "请输入学校名称");
        } else if (TextUtils.isEmpty(className)) {
            MessageUtils.showToast(context, "请输入班级");
        } else if (TextUtils.isEmpty(address)) {
            MessageUtils.showToast(context, "请选择地址");
        } else {
            flag = true;
        }
        return flag;
    }

    /**
     * photo must not be null, since startsWith is called on it directly. Each branch ends in
     * exactly one postUpdate call, made either immediately or from a callback.
     */
    public void updateEditor(String studentId,  String name, String photo, int sex, String school, String classroom, String constellation, String city, retrofit2.Callback<UpdateEditorBean.UpdateEditorResponse> callback) {
        // Any value starting with "http", "https" included, is treated as an already remote
        // address and sent unchanged. A local path such as "/sdcard/a.jpg" goes through the
        // existence check.
        if (photo.startsWith("http")) {
            postUpdate(studentId,name, photo, sex, school, classroom, constellation,city, callback);
        } else {
            ImageUploader.checkPhotoExists(photo, new ImageUploader.PhotoCheckCallback() {
                @Override
                public void onPhotoExists(String url) {
                    // url is the stored name, so the fixed base prefix turns it into the full
                    // address, just as AddEditorImpl.postEditor does.
                    postUpdate(studentId,name, "http://oss.media-store.example/user-dir/"+url, sex, school, classroom, constellation, city, callback);
                }

                @Override
                public void onPhotoMissing(final String url) {
                    // The local file is uploaded, and the post happens only after onUploaded
                    // fires.
                    ImageUploader.uploadFile(new File(photo), new ImageUploader.UploadCallback() {
                        @Override
                        public void onUploaded(PutObjectRequest request, PutObjectResult result) {
                            postUpdate(studentId,name, "http://oss.media-store.example/user-dir/"+url, sex, school, classroom, constellation, city, callback);
                        }
                    });
                }
            });
        }
    }

    // 删除我的投稿
    public void deleteEditor(String accountId, String studentId, retrofit2.Callback<DeleteEditorBean.DeleteEditorResponse> callback) {
        // Deletes an author identified by both the account id and the student id.
        DeleteEditorBean deleteEditorBean = new DeleteEditorBean(accountId, studentId);
        // Unlike postUpdate, which takes the account from MyApplication, this request uses the
        // accountId passed in.
        Map<String, Object> map = deleteEditorBean.getMap();
        Log.i(tag, "delete: " + map.toString());
        ApiClient.getRetrofit()
                .create(EditorService.class)
                .deleteEditor(map)
                .enqueue(callback);
    }

    /**
     * The order of arguments into UpdateEditorBean differs from this method's parameter order:
     * photo comes after sex.
     */
    private void postUpdate(String studentId, String name, String photo, int sex, String school, String classroom, String constellation,String city, retrofit2.Callback<UpdateEditorBean.UpdateEditorResponse> callback) {
        // The account always comes from MyApplication.accountId, and photo is expected to be a
        // full address by this point.
        UpdateEditorBean updateEditorBean = new UpdateEditorBean(MyApplication.accountId, studentId, name, sex, photo, school, classroom, constellation,city);
        Map<String, Object> map = updateEditorBean.getMap();
        Log.i(tag, "upload: " + map);
        ApiClient.getRetrofit()
                .create(EditorService.class)
                .updateEditor(map)
                .enqueue(callback);
    }

}
