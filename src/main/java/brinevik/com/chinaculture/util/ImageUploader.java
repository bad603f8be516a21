/*
 * Asks the backend whether photos are already stored and uploads missing ones to Alibaba Cloud
 * OSS. A photo is identified by the MD5 of its file contents plus .jpg, so checkPhotoExists and
 * uploadFile name the same file the same way. Results go to caller-supplied callback interfaces.
 * On any failure the shared loading dialog is dismissed, an upload-failed toast is shown, and no
 * callback method is called. Success paths do not touch the loading dialog.
 */
package brinevik.com.chinaculture.util;

import okhttp3.RequestBody;
import okhttp3.MediaType;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.gcssloop.encrypt.oneway.MD5Util;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import brinevik.com.chinaculture.app.MyApplication;
import brinevik.com.chinaculture.app.api.CheckMultiplePhotoBean;
import brinevik.com.chinaculture.app.api.CheckPhotoBean;
import brinevik.com.chinaculture.app.api.CoreServices;
import brinevik.com.chinaculture.app.model.ApiClient;
import brinevik.com.chinaculture.app.model.JsonUtil;
import brinevik.com.chinaculture.app.model.LoadingDialogManager;
import brinevik.com.chinaculture.app.model.OssClientHolder;

/**
 * Image Uploader
 * <p>
 * Check and  upload image to Alibaba Cloud.
 */

public class ImageUploader {
    /**
     * Answer of checkPhotoExists; both methods receive the MD5-based file name, not the path.
     */
    public interface PhotoCheckCallback {
        void onPhotoExists(String fileName);

        void onPhotoMissing(String fileName);
    }

    /**
     * Answer of checkMultiplePhotos. onAllUploaded is called when no photo is missing.
     * onPartialUpload gets the paths still to upload plus the names for all paths.
     */
    public interface MultiPhotoCallback {
        void onAllUploaded(List<String> urls);

        void onPartialUpload(List<String> paths, List<String> urls);
    }

    /**
     * Called on the main thread after a successful OSS put.
     */
    public interface UploadCallback {
        void onUploaded(PutObjectRequest request, PutObjectResult result);
    }

    /**
     * Upload a file to Alibaba Cloud OSS.
     */
    public static void uploadFile(File image, UploadCallback callback) {
        // Uses the same naming as checkPhotoExists. Identical content gives an identical object
        // key under user-dir/, so uploading the same file again writes to the same key.
        final String fileName = MD5Util.md5(image) + ".jpg";
        PutObjectRequest put = new PutObjectRequest(
                "example-bucket", "user-dir/" + fileName, image.getPath());
        // the SDK answers on its own worker thread; the callers, the dialog and the toast belong on the main thread
        final Handler main = new Handler(Looper.getMainLooper());
        OssClientHolder.getClient().asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(final PutObjectRequest request, final PutObjectResult result) {
                // The SDK arguments are final so the posted Runnable can still use them after this
                // callback returns.
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        notifyUploaded(request, result);
                    }
                });
            }

            @Override
            public void onFailure(final PutObjectRequest request, final ClientException clientExcepion, final ServiceException serviceException) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        handleFailure(request, clientExcepion, serviceException);
                    }
                });
            }

            /**
             * Upload successfully，callback
             * @param request 请求
             * @param result  结果
             */
            private void notifyUploaded(PutObjectRequest request, PutObjectResult result) {
                callback.onUploaded(request, result);
            }

            /**
             * Upload failed
             * @param request 请求
             * @param clientExcepion 异常
             * @param serviceException 异常
             */
            private void handleFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // Failure only reports: the dialog is closed, a toast is shown and details are
                // logged. The caller's UploadCallback is not invoked.
                LoadingDialogManager.dismissLoading();
                MessageUtils.showToast(MyApplication.appContext, "上传失败");
                // Either exception may be null. The client one covers local or network errors, and
                // the service one carries the server's error code and request ids.
                if (clientExcepion != null) {
                    clientExcepion.printStackTrace();
                }
                if (serviceException != null) {
                    Log.i("ErrorCode", serviceException.getErrorCode());
                    Log.i("RequestId", serviceException.getRequestId());
                    Log.i("HostId", serviceException.getHostId());
                    Log.i("RawMessage", serviceException.getRawMessage());
                }
            }
        });
    }

    /**
     * Check photo if uploaded
     * @param filePath 图片文件的全路径
     * @param callback 回调
     */
    public static void checkPhotoExists(final String filePath, final PhotoCheckCallback callback) {
        // Hashes the file at filePath. The resulting name is what the server is asked about and
        // what both callback methods receive.
        String md5 = MD5Util.md5(new File(filePath));
        final String fileName = md5 + ".jpg";
        CheckPhotoBean photoBean = new CheckPhotoBean(fileName);
        HashMap<String, Object> map = photoBean.getMap();
        Log.i("checkAliCloud", "upLoad: " + map.toString());
        Call<CheckPhotoBean.CheckPhotoResponse> call = ApiClient.getRetrofit()
                .create(CoreServices.class)
                .checkPhoto(map);
        call.enqueue(new Callback<CheckPhotoBean.CheckPhotoResponse>() {
            @Override
            public void onResponse(Call<CheckPhotoBean.CheckPhotoResponse> call, Response<CheckPhotoBean.CheckPhotoResponse> response) {
                CheckPhotoBean.CheckPhotoResponse data = response.body();
                // A null body, as Retrofit gives for a non-2xx reply, is handled as a failure.
                if (data == null) {
                    LoadingDialogManager.dismissLoading();
                    MessageUtils.showToast(MyApplication.appContext, "上传失败");
                    Log.e("", "onResponse: null");
                } else {
                    if (data.getResult() == 0) {    //文件不存在,上传图片
                        callback.onPhotoMissing(fileName);
                    } else if (data.getResult() == 1) {  //文件存在
                        callback.onPhotoExists(fileName);
                    } else {
                        // Any result other than 0 or 1 lands here and is handled as a failed
                        // upload, logging the server's msg.
                        LoadingDialogManager.dismissLoading();
                        MessageUtils.showToast(MyApplication.appContext, "上传失败");
                        Log.i("PhotoUpload", "onResponse: " + data.getMsg());
                    }
                }
            }

            @Override
            public void onFailure(Call<CheckPhotoBean.CheckPhotoResponse> call, Throwable t) {
                Log.e("", "onFailure: ", t);
                // Network errors and exceptions raised while converting the reply end here.
                LoadingDialogManager.dismissLoading();
                MessageUtils.showToast(MyApplication.appContext, "上传失败");
            }
        });
    }

    /**
     * Checks all paths in one request. The names are joined by PhoneValidator.joinPhotoNames and
     * sent as a JSON body. Entry i of the returned res_list is read as the answer for
     * paths.get(i).
     */
    public static void checkMultiplePhotos(final List<String> paths, final MultiPhotoCallback callback) {
        String photoName = PhoneValidator.joinPhotoNames(paths);
        String json = JsonUtil.toJson(new CheckMultiplePhotoBean(photoName));
        Log.i("检查多张图片", "checkPhoto: " + json);
        // Sends the JSON text as the request body with Content-Type application/json.
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), json);
        ApiClient.getRetrofit().create(CoreServices.class).checkMultiplePhoto(body)
                .enqueue(new Callback<CheckMultiplePhotoBean.CheckMultiplePhotoResponse>() {
                    @Override
                    public void onResponse(Call<CheckMultiplePhotoBean.CheckMultiplePhotoResponse> call,
                                  Response<CheckMultiplePhotoBean.CheckMultiplePhotoResponse> response) {
                        CheckMultiplePhotoBean.CheckMultiplePhotoResponse data = response.body();
                        if (data != null) {
                            // Result 1 means the per-photo list can be read; any other result is
                            // handled as a failure.
                            if (data.getResult() == 1) {
                                List<CheckMultiplePhotoBean.CheckMultiplePhotoResponse.ResListBean> list = data.getRes_list();
                                List<Integer> missingIndexes = new ArrayList<>();
                                for (int i = 0; i < list.size(); i++) {
                                    if (list.get(i).getRes() == 0) { //0有需要上传的图片
                                        missingIndexes.add(i);
                                        Log.i("图片检查", "onResponse: 有图片需要上传");
                                    }
                                }
                                // Example: paths [a, b, c] with res values [1, 0, 1] gives
                                // missingIndexes [1]. onPartialUpload then gets [b] plus the
                                // getPhotoNames result for all three. With a null callback neither
                                // branch runs, and the dialog is left as it is.
                                if (missingIndexes.size() != 0 && callback != null) {   //有需要上传的图片
                                    List<String> pathsToUpload = new ArrayList<>();
                                    for (int index : missingIndexes)
                                        pathsToUpload.add(paths.get(index));
                                    callback.onPartialUpload(pathsToUpload, PhoneValidator.getPhotoNames(paths));
                                } else if (missingIndexes.size() == 0 && callback != null) {    //都已上传，直接返回已经上传成功的图片
                                    callback.onAllUploaded(PhoneValidator.getPhotoNames(paths));
                                }
                            } else {
                                LoadingDialogManager.dismissLoading();
                                MessageUtils.showToast(MyApplication.appContext, "上传失败");
                            }
                        } else {
                            LoadingDialogManager.dismissLoading();
                            MessageUtils.showToast(MyApplication.appContext, "上传失败");
                        }
                    }

                    @Override
                    public void onFailure(Call<CheckMultiplePhotoBean.CheckMultiplePhotoResponse> call, Throwable t) {
                        LoadingDialogManager.dismissLoading();
                        Log.e("mutPhotoCheck", "onFailure: ", t);
                        MessageUtils.showToast(MyApplication.appContext, "上传失败");
                    }
                });
    }
}
