/*
 * Supports the submission edit screen. It asks for confirmation before removing a photo from the
 * adapter's backing list, validates the submission form with toasts on the application context,
 * requests the guide with the base parameter map, and passes photo lists through to
 * ImageUploader's multi-photo check.
 */
package brinevik.com.chinaculture.part.edit.repository;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import java.util.List;
import java.util.Map;

import brinevik.com.chinaculture.app.MyApplication;
import brinevik.com.chinaculture.app.base.BaseBean;
import brinevik.com.chinaculture.app.model.ApiClient;
import brinevik.com.chinaculture.part.edit.adapter.EditorAdapter;
import brinevik.com.chinaculture.part.edit.api.EditorListBean;
import brinevik.com.chinaculture.part.home.api.GudieResponse;
import brinevik.com.chinaculture.part.home.api.HomeService;
import brinevik.com.chinaculture.util.ImageUploader;
import brinevik.com.chinaculture.util.MessageUtils;

public class EditorHelper {
    // 删除图片前弹窗确认
    public void confirmRemove(final Context context, final List<String> photos, final int position, final EditorAdapter adapter) {
        // An empty list never opens the dialog. A position inside the list always does. A position
        // at or past the end opens it only when the list holds exactly 8 photos, so with 3 photos,
        // position 3 does nothing.
        if (photos.size() != 0) {
            if (position < photos.size()) {
                showDeleteDialog(context,photos,position,adapter);
            } else {
                    if (photos.size() == 8) {
                       showDeleteDialog(context,photos,position,adapter);
                    }
            }
        }
    }

    private void showDeleteDialog(Context context, final List<String> photos, final int position, final EditorAdapter adapter) {
        new AlertDialog.Builder(context)
                .setTitle("警告")
                .setMessage("确认删除？")
                .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Removes the entry from the caller's own list and then redraws the
                        // adapter, so photos must be the list the adapter displays.
                        photos.remove(position);
                        adapter.notifyDataSetChanged();
                    }
                }).setNegativeButton("不", null).show();
    }

    // 校验投稿表单
    public boolean validateEditor(EditorListBean.EditorListResponse.DataBean user, String title, String guideTeacher, String content) {
        // The order is author, title, guide teacher, content, and only the first missing one is
        // toasted. Unlike AddEditorImpl.validateForm, a guide teacher is required here.
        boolean flag = false;
        if (user == null) {
            MessageUtils.showToast(MyApplication.appContext, "请选择作者");
        } else if (TextUtils.isEmpty(title)) {
            MessageUtils.showToast(MyApplication.appContext, "请输入标题");
        } else if (TextUtils.isEmpty(guideTeacher)) {
            MessageUtils.showToast(MyApplication.appContext, "请填写指导老师");
        } else if (TextUtils.isEmpty(content)) {
            MessageUtils.showToast(MyApplication.appContext, "请填写文章正文");
        } else {
            flag = true;
        }
        return flag;
    }

    /****************************编辑**************************/
    public void fetchGuide(retrofit2.Callback<GudieResponse> callback) {
        // The request carries only BaseBean's base map; the result goes to the caller's callback.
        Map<String, String> map = new BaseBean().getBaseMap();
        ApiClient.getRetrofit()
                .create(HomeService.class)
                .getGuide(map)
                .enqueue(callback);
    }

    /**
     * A plain pass-through, so the check's outcome reaches the caller only through callback.
     */
    public void checkImages(List<String> imagePaths, ImageUploader.MultiPhotoCallback callback){
        ImageUploader.checkMultiplePhotos(imagePaths,callback);
    }

}
