/*
 * Collects a teacher application, with text fields, a birthday picked in a date dialog, an avatar
 * and a work image, and submits it through TeacherPresenter. When started with "refresh" set to 1,
 * it first fetches the existing application and fills the form, and both image paths become
 * whatever the server returned. On submit, validation runs first. Then each image path not
 * starting with "http" is checked against remote storage through ImageUploader, uploaded if
 * missing, replaced with its server URL, and counted. The form is sent once that count reaches the
 * number of pending images. A fetch error offers retry or leaving; a submit error shows a
 * snackbar.
 */
package brinevik.com.chinaculture.part.my.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.bigkoo.pickerview.TimePickerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.File;
import java.util.Date;
import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import brinevik.com.chinaculture.R;
import brinevik.com.chinaculture.util.GlideOptions;
import brinevik.com.chinaculture.util.KeyboardUtil;
import brinevik.com.chinaculture.util.Analytics;
import brinevik.com.chinaculture.util.DateUtils;
import brinevik.com.chinaculture.util.MessageUtils;
import brinevik.com.chinaculture.util.ImageUploader;
import brinevik.com.chinaculture.app.base.BaseActivity;
import brinevik.com.chinaculture.app.decoration.NoticeDialog;
import brinevik.com.chinaculture.app.model.LoadingDialogManager;
import brinevik.com.chinaculture.part.my.api.GetTeacherInfo;
import brinevik.com.chinaculture.part.my.api.TeacherApplyBean;
import brinevik.com.chinaculture.part.my.presenter.TeacherPresenter;

public class CoachApplyActivity extends BaseActivity implements View.OnClickListener {

    private EditText nameInput, phoneInput, descriptionInput, schoolInput, emailInput, subjectInput;
    private EditText majorInput;
    private TextView birthdayView;
    private Button submitButton;
    private ImageView avatarView, workImageView;

    /**
     * Each holds either a local file path from the picker or a URL from prefill or upload. Both
     * are null until an image is picked or the form is filled. The "http" prefix decides whether
     * an upload is needed.
     */
    private String avatarPath, workPath;

    /**
     * Built on the first birthday tap and reused afterwards, so the picker keeps its state between
     * openings.
     */
    private TimePickerView datePicker;
    private TeacherPresenter applyModel = new TeacherPresenter();

    private final String tag = "CoachApplyActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra defaults to -1 when absent, and only 1 triggers the fetch. The response
        // arrives asynchronously, after onCreate has returned.
        int refresh = getIntent().getIntExtra("refresh", -1);
        if (refresh == 1) {
            loadTeacherInfo();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.sendPageView("指导老师申请页面");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_coach_apply;
    }

    @Override
    public void initData() {
        showTitleWithNavigation("点评老师申请", R.mipmap.icon_back_black, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        nameInput = findViewById(R.id.et_name);
        phoneInput = findViewById(R.id.et_phone);
        descriptionInput = findViewById(R.id.et_description);
        schoolInput = findViewById(R.id.et_school);
        emailInput = findViewById(R.id.et_email);
        subjectInput = findViewById(R.id.et_subject);
        birthdayView = findViewById(R.id.tv_birthday);
        submitButton = findViewById(R.id.bt_submit);
        avatarView = findViewById(R.id.iv_avater);
        workImageView = findViewById(R.id.iv_work);

        majorInput = findViewById(R.id.tv_work);

        submitButton.setOnClickListener(this);
        birthdayView.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        workImageView.setOnClickListener(this);

    }

    @Override
    public boolean useToolbar() {
        return true;
    }

    /**
     * Lets the anonymous callbacks pass this activity to KeyboardUtil and MessageUtils, since
     * "this" there is the callback object.
     */
    public AppCompatActivity getActivity() {
        return this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_avater:
                // The two pickers differ only in cropping; onActivityResult tells their results
                // apart by whether the chosen item was cut.
                applyModel.openImagePicker(this);
                break;
            case R.id.iv_work:
                applyModel.openImagePickerNoCrop(this);
                break;
            case R.id.tv_birthday:
                // Hides the soft keyboard first, since one of the EditTexts may still hold focus
                // when the date dialog opens.
                KeyboardUtil.hideKeyboard(getActivity());

                if (datePicker == null) {
                    // The type mask enables the first three of its six columns, so only a date is
                    // chosen. The formatted text written to birthdayView is what getBirthday later
                    // submits.
                    datePicker = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date, View v) {
                            birthdayView.setText(DateUtils.formatDate(date.getTime(), "yyyy-MM-dd"));
                        }
                    })
                            .setType(new boolean[]{true, true, true, false, false, false})
                            .build();
                }
                datePicker.show();
                break;
            case R.id.bt_submit:
                if (validateInput()) {
                    uploadImagesAndSubmit();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves both paths and images unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    // Only the first selected item is used.
                    LocalMedia localMedia = selectList.get(0);
                    // A cropped result is taken as the avatar and stored by its crop path; an
                    // uncropped one becomes the work image, stored by its original path.
                    if (localMedia.isCut()) {
                        avatarPath = localMedia.getCutPath();
                        Glide.with(this).load(avatarPath).apply(GlideOptions.avatarOptions(this)).into(avatarView);
                    } else { // Work
                        workPath = localMedia.getPath();
                        Glide.with(this).load(workPath).apply(GlideOptions.bannerOptions().bitmapTransform(
                                new MultiTransformation<>(new CenterCrop(), new RoundedCornersTransformation(10, 0))))
                                .into(workImageView);
                    }
                    break;
                default:
                    break;
            }

        }
    }
    public String getName() {
        return nameInput.getText().toString();
    }

    public String getPhone() {
        return phoneInput.getText().toString();
    }

    public String getSubject() {
        return subjectInput.getText().toString();
    }

    public String getSchool() {
        return schoolInput.getText().toString();
    }

    public String getEmail() {
        return emailInput.getText().toString();
    }

    public String getBirthday() {
        return birthdayView.getText().toString();
    }

    public String getDescription() {
        return descriptionInput.getText().toString();
    }

    public String getMajor() {
        return majorInput.getText().toString();
    }

    /**
     * Passes both image paths, possibly null, together with the current field text; uploading
     * starts only when this returns true.
     */
    public boolean validateInput() {
        return applyModel.validateTeacherForm(this, avatarPath, getName(), getPhone(), getSchool(), getSubject(), workPath,
                getMajor(), getBirthday(), getEmail());
    }

    public void uploadImagesAndSubmit() {

        // A one-element array serves as a counter that the anonymous callbacks can increment,
        // because a captured local must be effectively final.
        final int[] count = {0};

        // Only local images (not yet on the server) have to be uploaded
        int needToUpload = (avatarPath.startsWith("http") ? 0 : 1) + (workPath.startsWith("http") ? 0 : 1);

        // Shown before any branch; it is dismissed only in the submit callbacks inside
        // submitWhenUploaded.
        LoadingDialogManager.showLoading(this);

        // When both paths are already URLs, for example after prefill, the form is submitted at
        // once with (0, 0) and neither branch below runs.
        if (needToUpload == 0) {
            submitWhenUploaded(0, 0);
        }

        if (!avatarPath.startsWith("http")) {
            // Both outcomes yield an object key. A missing photo is uploaded before its URL is
            // built, while an existing one is reused without uploading. Either way the image is
            // counted exactly once.
            ImageUploader.checkPhotoExists(avatarPath, new ImageUploader.PhotoCheckCallback() {
                @Override
                public void onPhotoMissing(final String objectKey) {

                    ImageUploader.uploadFile(new File(avatarPath), new ImageUploader.UploadCallback() {
                        @Override
                        public void onUploaded(PutObjectRequest put, PutObjectResult result) {
                            // Replacing the local path with the server URL means a later
                            // resubmission will skip this image.
                            avatarPath = "http://oss.app.example/user-dir/" + objectKey;
                            count[0]++;
                            // Example: avatar local and work image already a URL gives
                            // needToUpload 1, so this call passes (1, 1) and the form is sent.
                            submitWhenUploaded(count[0], needToUpload);
                        }
                    });
                }
                @Override
                public void onPhotoExists(String objectKey) {
                    avatarPath = "http://oss.app.example/user-dir/" + objectKey;
                    count[0]++;
                    submitWhenUploaded(count[0], needToUpload);
                }
            });
        }
        // Same flow for the work image. With both images local, whichever callback finishes first
        // passes (1, 2) and does nothing; the second passes (2, 2) and triggers the submit.
        if (!workPath.startsWith("http")) {
            ImageUploader.checkPhotoExists(workPath, new ImageUploader.PhotoCheckCallback() {
                @Override
                public void onPhotoMissing(final String objectKey) {

                    ImageUploader.uploadFile(new File(workPath), new ImageUploader.UploadCallback() {
                        @Override
                        public void onUploaded(PutObjectRequest put, PutObjectResult result) {
                            workPath = "http://oss.app.example/user-dir/" + objectKey;
                            count[0]++;
                            submitWhenUploaded(count[0], needToUpload);
                        }
                    });
                }
                @Override
                public void onPhotoExists(String objectKey) {
                    workPath = "http://oss.app.example/user-dir/" + objectKey;
                    count[0]++;
                    submitWhenUploaded(count[0], needToUpload);
                }
            });
        }
    }

    // Submits the form once every pending image has been uploaded
    private void submitWhenUploaded(int completed, int needToUpload) {
        if (completed == needToUpload) {
            // Field values are read at this moment, not when submit was tapped, so edits made
            // while uploading are included.
            applyModel.submitTeacherApply(getName(), avatarPath, getPhone(), getSchool(), getSubject(), getMajor(), getBirthday(),
                    getEmail(), workPath, getDescription(), new Callback<TeacherApplyBean.TeacherApplyResponse>() {
                        @Override
                        public void onResponse(Call<TeacherApplyBean.TeacherApplyResponse> call,
                                               Response<TeacherApplyBean.TeacherApplyResponse> response) {
                            // Dismissed first so the loading dialog closes on every outcome.
                            LoadingDialogManager.dismissLoading();
                            TeacherApplyBean.TeacherApplyResponse result = response.body();

                            if (result != null) {
                                // Only result code 1 is success: it records an analytics event,
                                // shows a toast and closes the screen. Other codes show the server
                                // message in a snackbar and keep the form for another attempt.
                                if (result.getResult() == 1) {
                                    Analytics.sendEvent("mineApplyForTeacher", "指导老师申请页面");
                                    MessageUtils.showToast(getActivity(), "提交成功");
                                    finish();
                                } else {
                                    Log.i(tag, "onResponse: " + result.getMsg());
                                    MessageUtils.showSnackbarAction(getActivity(), result.getMsg(), "取消");
                                }
                            } else {
                                Log.i(tag, "onResponse: 返回数据为空");
                                MessageUtils.showSnackbarAction(getActivity(), "提交失败:返回数据为空", "取消");
                            }
                        }

                        @Override
                        public void onFailure(Call<TeacherApplyBean.TeacherApplyResponse> call, Throwable t) {
                            LoadingDialogManager.dismissLoading();
                            Log.e(tag, "onFailure: ", t);
                            MessageUtils.showSnackbarAction(getActivity(), "提交失败:网络连接失败", "取消");
                        }
                    });
        }
    }

    public void loadTeacherInfo() {

        LoadingDialogManager.showLoading(this);

        applyModel.fetchTeacherInfo(new Callback<GetTeacherInfo.GetTeacherInfoREsponse>() {
            @Override
            public void onResponse(Call<GetTeacherInfo.GetTeacherInfoREsponse> call, Response<GetTeacherInfo.GetTeacherInfoREsponse> response) {

                GetTeacherInfo.GetTeacherInfoREsponse result = response.body();
                LoadingDialogManager.dismissLoading();

                if (result != null) {
                    if (result.getResult() == 1) {
                        // The application to prefill sits under the response's data, in its
                        // teacher_info entry.
                        fillForm(result.getData().getTeacher_info());
                    } else {
                        Log.i(tag, "onResponse: " + result.getMsg());
                        // Routes to showError, whose retry repeats this fetch rather than a
                        // submit.
                        showError(result.getMsg());
                    }
                } else {
                    Log.i(tag, "onResponse: 返回数据为空");
                    showError("返回数据为空");
                }
            }

            @Override
            public void onFailure(Call<GetTeacherInfo.GetTeacherInfoREsponse> call, Throwable t) {
                LoadingDialogManager.dismissLoading();
                Log.e(tag, "onFailure: ", t);
                showError("网络连接失败");
            }
        });
    }

    private void fillForm(GetTeacherInfo.GetTeacherInfoREsponse.DataBean.TeacherInfoBean teacherInfo) {
        Glide.with(this).load(teacherInfo.getAvatar()).apply(GlideOptions.avatarOptions(this)).into(avatarView);
        // The stored image paths are the server's values. If they start with "http",
        // uploadImagesAndSubmit will not upload them again.
        avatarPath = teacherInfo.getAvatar();
        workPath = teacherInfo.getImgurl();
        Glide.with(this).load(workPath).apply(GlideOptions.bannerOptions().transform(
                new MultiTransformation<>(new CenterCrop(), new RoundedCornersTransformation(15, 0))))
                .into(workImageView);
        nameInput.setText(teacherInfo.getName());
        schoolInput.setText(teacherInfo.getSchool());
        descriptionInput.setText(teacherInfo.getDesc());
        emailInput.setText(teacherInfo.getEmail());
        phoneInput.setText(teacherInfo.getPhone());
        subjectInput.setText(teacherInfo.getSubject());
        majorInput.setText(teacherInfo.getMajor());
        // The birthday text is shown as received and submitted unchanged unless a new date is
        // picked.
        birthdayView.setText(teacherInfo.getBirth());
    }

    /**
     * Used only for fetch errors: the positive button fetches the teacher info again, and the
     * negative button closes the screen, since there is nothing to edit.
     */
    private void showError(String error) {
        new NoticeDialog(this).setMessage(error)
                .setPositiveButton("重试", new NoticeDialog.OnPositiveListener() {
                    @Override
                    public void onPositive() {
                        loadTeacherInfo();
                    }
                })
                .setNegativeButton("返回", new NoticeDialog.OnNegativeListener() {
                    @Override
                    public void onNegative() {
                        finish();
                    }
                }).show();
    }
}
