/*
 * Collects a feedback report made of a problem text, a phone number and up to four photos, and
 * submits it. Photos come from the presenter's image picker or from request code 41; either way
 * they are appended to photoPaths, which backs the grid adapter. A long press removes a photo
 * after the user confirms. On submit, the presenter validates the two texts and ImageUploader
 * works out which photos still need uploading. Each pending file is uploaded, and sendFeedback
 * posts the texts with the photo URLs only after the last upload succeeds. A loading dialog covers
 * the whole submit path and is dismissed in either Retrofit callback.
 */
package brinevik.com.chinaculture.part.my.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.previewlibrary.GPreviewBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import brinevik.com.chinaculture.R;
import brinevik.com.chinaculture.app.api.FeedbackBean;
import brinevik.com.chinaculture.app.base.BaseActivity;
import brinevik.com.chinaculture.app.model.LoadingDialogManager;
import brinevik.com.chinaculture.app.model.OnItemClickListener;
import brinevik.com.chinaculture.app.model.OnItemLongClickListener;
import brinevik.com.chinaculture.part.edit.adapter.EditorAdapter;
import brinevik.com.chinaculture.part.my.presenter.FeedbackPresenter;
import brinevik.com.chinaculture.util.Analytics;
import brinevik.com.chinaculture.util.ImageUploader;
import brinevik.com.chinaculture.util.MessageUtils;
import brinevik.com.chinaculture.util.ThumbInfoBuilder;

/**
 * The activity itself serves as the text watcher for the problem field, the submit button's click
 * handler and both grid item listeners.
 */
public class FeedbackActivity extends BaseActivity implements TextWatcher, View.OnClickListener, OnItemClickListener, OnItemLongClickListener {

    private EditText etProblem;
    private EditText etPhone;
    private Button btSubmit;
    private TextView tvCount;
    private TextView tvPhotoCount;
    private RecyclerView recyclerView;
    private EditorAdapter photoAdapter;
    private final String TAG = "FeedbackActivity";
    /**
     * Backs photoAdapter directly. Every change to it is followed by notifyDataSetChanged and a
     * rewrite of the "n/4" counter, so the grid and the counter stay in step.
     */
    private List<String> photoPaths = new ArrayList<>();
    private FeedbackPresenter presenter = new FeedbackPresenter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.sendPageView("意见反馈页面");
    }

    @Override
    public void initData() {

        showTitleWithNavigation("意见反馈", R.mipmap.icon_back_black, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        etProblem = (EditText) findViewById(R.id.et_problem);
        etPhone = (EditText) findViewById(R.id.et_phone);
        etProblem.addTextChangedListener(this);

        btSubmit = (Button) findViewById(R.id.bt_submit);
        tvCount = (TextView) findViewById(R.id.tv_count);
        tvPhotoCount = (TextView) findViewById(R.id.tv_photo_count);

        //图片显示的列表
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // Four columns match the limit of four photos that is also passed to the adapter and
        // checked in the click handlers.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        recyclerView.setLayoutManager(layoutManager);

        //RecyclerView的适配器
        photoAdapter = new EditorAdapter(this, photoPaths, 4);
        photoAdapter.setOnItemLongClickListener(this);
        photoAdapter.setOnItemClickListener(this);

        //按钮点击事件
        btSubmit.setOnClickListener(this);

        recyclerView.setAdapter(photoAdapter);

    }

    @Override
    public boolean useToolbar() {
        return true;
    }

    /**
     * Returns the activity so that anonymous Retrofit callbacks can hand it to MessageUtils.
     */
    public AppCompatActivity getActivity() {
        return this;
    }

    /**
     * A position equal to photoPaths.size() is the slot after the last photo, and with fewer than
     * four photos it opens the picker. For example, with 2 photos a tap at position 2 opens the
     * picker with count 2. Any other tap opens a numbered preview at that photo, with thumbnail
     * bounds taken from the grid's layout manager.
     */
    @Override
    public void onItemClick(View view, int position) {

        //点击事件
        if (!(photoPaths.size() >= 4) && position == photoPaths.size()) {
            //添加图片
            presenter.openImagePicker(this, photoPaths.size());
        } else {
            //点击预览
            GPreviewBuilder.from(this)
                    .setData(ThumbInfoBuilder.buildThumbInfos(recyclerView.getLayoutManager(), position, photoPaths))
                    .setCurrentIndex(position)
                    .setType(GPreviewBuilder.IndicatorType.Number)
                    .start();
        }


    }

    /**
     * Does nothing when there are no photos; a long press on an existing photo position asks
     * whether to remove it.
     */
    @Override
    public void onItemLongClick(View view, int position) {
        //长按事件
        if (photoPaths.size() == 0) {

        } else if (position < photoPaths.size()) {
            showRemovePhotoDialog(position);
        } else if (photoPaths.size() == 4) {
            showRemovePhotoDialog(position);
        }
    }

    /**
     * The photo is removed only from the positive button. The negative button has a null listener,
     * so it just closes the dialog.
     */
    private void showRemovePhotoDialog(final int position) {
        new AlertDialog.Builder(this)
                .setTitle("警告")
                .setMessage("确认移除这个图片？")
                .setPositiveButton("移除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Removes by index, so the position captured when the dialog opened must
                        // still be valid when the user confirms.
                        photoPaths.remove(position);
                        photoAdapter.notifyDataSetChanged();
                        tvPhotoCount.setText(photoPaths.size() + "/4");

                    }
                })
                .setNegativeButton("不", null)
                .show();

    }


    /**
     * Handles two photo sources. Request 41 returns one path in the "path" extra and is ignored
     * when data is null, while the PictureSelector request returns a list. Other request codes are
     * ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 41:
                if (data != null) {
                    String path = data.getStringExtra("path");
                    photoPaths.add(path);
                    photoAdapter.notifyDataSetChanged();
                    tvPhotoCount.setText(photoPaths.size() + "/4");
                }
                break;
            case PictureConfig.CHOOSE_REQUEST:
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                // Each selected item's path is appended in selection order after any photos
                // already present.
                for (LocalMedia item : selectList) {
                    photoPaths.add(item.getPath());
                }
                photoAdapter.notifyDataSetChanged();
                tvPhotoCount.setText(photoPaths.size() + "/4");
                break;
            default:
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Shows "length/200" and turns the counter red only at exactly 200 characters. For example, 57
     * characters gives "57/200" in gray.
     */
    @Override
    public void afterTextChanged(Editable s) {
        int length = s.length();
        if (length == 200) {
            tvCount.setTextColor(Color.RED);
        } else {
            tvCount.setTextColor(getResources().getColor(R.color.gray_text));
        }
        tvCount.setText(length + "/200");
    }

    public String getProblemText() {
        return etProblem.getText().toString();
    }

    public String getPhoneText() {
        return etPhone.getText().toString();
    }

    /**
     * 检查文本数据是否合法
     *
     * @return true表示合法
     */
    public boolean validateInput() {
        // Passes the activity and the current texts to the presenter; the result decides in
        // onClick whether submission starts.
        return presenter.validateFeedbackForm(this,getProblemText(),getPhoneText());

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_submit:
                // Submission starts only when validation passes; otherwise nothing is sent and the
                // form keeps its contents.
                if (validateInput()) {
                    // 提交意见反馈
                    submitFeedback();
                }
                break;
        }
    }

    /**
     * 提交意见反馈
     */
    public void submitFeedback() {
        // The loading dialog is shown before the photos are checked and is dismissed only in
        // sendFeedback's callbacks.
        LoadingDialogManager.showLoading(this);
        // The check ends in one of two callbacks: onPartialUpload, with the paths still to upload
        // and the list of URLs, or onAllUploaded, when the URL list can be sent as it is.
        ImageUploader.checkMultiplePhotos(photoPaths, new ImageUploader.MultiPhotoCallback() {
            @Override
            public void onPartialUpload(final List<String> pathsToUpload, final List<String> photoUrlPaths) {
                // A one-element array lets the anonymous upload callbacks increment a counter that
                // the enclosing method holds as final.
                final int[] uploadedCount = {0};
                for (String path : pathsToUpload) {
                    ImageUploader.uploadFile(new File(path), new ImageUploader.UploadCallback() {
                        @Override
                        public void onUploaded(PutObjectRequest request, PutObjectResult result) {
                            uploadedCount[0]++;
                            Log.i(TAG, "onSuccess: " + Thread.currentThread().getName());
                            // The feedback is sent only when the success count equals the number
                            // of pending files. For example, with 3 pending files the third
                            // success triggers sendFeedback.
                            if (uploadedCount[0] == pathsToUpload.size()) {
                                Log.i(TAG, "onSuccess: Upload Success");
                                sendFeedback(photoUrlPaths);
                            }
                        }
                    });

                }
            }

            @Override
            public void onAllUploaded(List<String> photoUrlPaths) {
                sendFeedback(photoUrlPaths);
            }
        });


    }

    /**
     * Reads the problem and phone texts when the request is built, after all uploads have
     * finished.
     */
    private void sendFeedback(List<String> photoUrlPaths) {
        presenter.submitFeedback(getProblemText(), getPhoneText(), photoUrlPaths, new Callback<FeedbackBean.FeedbackResponse>() {
            @Override
            public void onResponse(Call<FeedbackBean.FeedbackResponse> call, Response<FeedbackBean.FeedbackResponse> httpResponse) {
                LoadingDialogManager.dismissLoading();
                FeedbackBean.FeedbackResponse response = httpResponse.body();
                if (response != null) {
                    // Result 1 means success: it records the event, shows a toast and closes the
                    // activity. Any other result shows the server's message in a snackbar, and a
                    // null body shows a fixed message.
                    if (response.getResult() == 1) {
                        Analytics.sendEvent("mineFeedBack", "意见反馈页面");
                        MessageUtils.showToast(getActivity(), "提交成功");
                        finish();
                    } else {
                        Log.i(TAG, "onResponse: " + response.getMsg());
                        MessageUtils.showSnackbarAction(getActivity(), response.getMsg(), "取消");
                    }
                } else {
                    Log.i(TAG, "onResponse: 返回数据为空");
                    MessageUtils.showSnackbarAction(getActivity(), "返回数据为空", "取消");
                }
            }

            @Override
            public void onFailure(Call<FeedbackBean.FeedbackResponse> call, Throwable t) {
                // Dismissing the dialog on failure lets the user press submit again, which reruns
                // the whole upload and send path.
                LoadingDialogManager.dismissLoading();
                Log.e(TAG, "onFailure: ", t);
                MessageUtils.showSnackbarAction(getActivity(), "提交失败", "取消");
            }
        });
    }

}
