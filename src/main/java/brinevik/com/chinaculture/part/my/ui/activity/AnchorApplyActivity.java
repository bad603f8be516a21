/*
 * Collects a reader application. initData binds the inputs and their click handlers, and
 * ReaderPresenter does the image picking, the form check, the upload and the fetch of an earlier
 * application. A picked avatar comes back through onActivityResult and a stored one through
 * fillForm; both land in avatarPath, which is what validation and submission read. Submitting
 * checks the form, shows a loading dialog and closes the screen on a result of 1. When the screen
 * is started with refresh = 1, the stored application is fetched first, and a failed fetch offers
 * a retry or leaving the screen.
 */
package brinevik.com.chinaculture.part.my.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.bumptech.glide.Glide;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import brinevik.com.chinaculture.R;
import brinevik.com.chinaculture.app.MyApplication;
import brinevik.com.chinaculture.app.base.BaseActivity;
import brinevik.com.chinaculture.app.decoration.NoticeDialog;
import brinevik.com.chinaculture.app.model.LoadingDialogManager;
import brinevik.com.chinaculture.part.my.api.GetReaderInfoBean;
import brinevik.com.chinaculture.part.my.api.ReaderApplyBean;
import brinevik.com.chinaculture.part.my.presenter.ReaderPresenter;
import brinevik.com.chinaculture.util.Analytics;
import brinevik.com.chinaculture.util.DateUtils;
import brinevik.com.chinaculture.util.GlideOptions;
import brinevik.com.chinaculture.util.KeyboardUtil;
import brinevik.com.chinaculture.util.MessageUtils;

/**
 * Reader (anchor) application form, the reader counterpart of CoachApplyActivity. With
 * "refresh" = 1 the earlier application is loaded into the fields.
 */
public class AnchorApplyActivity extends BaseActivity implements View.OnClickListener {

    private EditText nameInput, phoneInput, schoolInput, classInput, emailInput, descriptionInput;
    private TextView birthdayView;
    private Button submitButton;
    private ImageView avatarView;

    /**
     * Holds the local cut path of a picked image or the avatar value of the stored application,
     * whichever came last. It is null until one of them arrives.
     */
    private String avatarPath;

    /**
     * Built on the first birthday tap and reused afterwards, so the picker is created at most once
     * per screen.
     */
    private TimePickerView datePicker;
    private ReaderPresenter applyModel = new ReaderPresenter();

    private final String tag = "AnchorApplyActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra gives -1. Only exactly 1 triggers the fetch, so any other value opens an
        // empty form.
        int refresh = getIntent().getIntExtra("refresh", -1);
        if (refresh == 1) {
            // fillForm writes into the views found in initData, so those references must already
            // be set when the reply arrives.
            loadReaderInfo();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sent on every resume, so returning from the image picker counts as another view.
        Analytics.sendPageView("朗读者申请页面");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_anchor_apply;
    }

    @Override
    public void initData() {
        showTitleWithNavigation("朗读者申请", R.mipmap.icon_back_black, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        nameInput = findViewById(R.id.et_name);
        phoneInput = findViewById(R.id.et_phone);
        schoolInput = findViewById(R.id.et_school);
        classInput = findViewById(R.id.et_class);
        emailInput = findViewById(R.id.et_email);
        descriptionInput = findViewById(R.id.et_description);
        birthdayView = findViewById(R.id.tv_birthday);
        submitButton = findViewById(R.id.bt_submit);
        avatarView = findViewById(R.id.iv_avater);

        submitButton.setOnClickListener(this);
        birthdayView.setOnClickListener(this);
        avatarView.setOnClickListener(this);
    }

    @Override
    public boolean useToolbar() {
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_avater:
                // The picker's result arrives in onActivityResult under
                // PictureConfig.CHOOSE_REQUEST.
                applyModel.openImagePicker(this);
                break;
            case R.id.tv_birthday:
                // Closes the soft keyboard left open by a text input before the date picker
                // appears over the form.
                KeyboardUtil.hideKeyboard(this);
                if (datePicker == null) {
                    // Only the year, month and day columns are enabled, which fits the yyyy-MM-dd
                    // text written into the birthday view on selection.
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
                // The values are read from the views at the moment of the tap. The description is
                // not part of the check and is sent as it stands.
                if (applyModel.validateReaderForm(this, avatarPath, getName(), getPhone(), getSchool(), getClazz(),
                        getBirthday(), getEmail())) {
                    submit();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both conditions are needed: a cancelled picker or another request code leaves avatarPath
        // and the shown image as they were.
        if (resultCode == RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            // Only the first selected item is used, and its cut path is what later validation and
            // upload receive.
            avatarPath = selectList.get(0).getCutPath();
            Glide.with(this).load(avatarPath).apply(GlideOptions.avatarOptions(this)).into(avatarView);
        }
    }

    /**
     * These getters read the current view text on every call, so each submission sends what is on
     * screen at that moment.
     */
    public String getName() {
        return nameInput.getText().toString();
    }

    public String getPhone() {
        return phoneInput.getText().toString();
    }

    public String getSchool() {
        return schoolInput.getText().toString();
    }

    public String getClazz() {
        return classInput.getText().toString();
    }

    public String getBirthday() {
        return birthdayView.getText().toString();
    }

    public String getEmail() {
        return emailInput.getText().toString();
    }

    public String getDescription() {
        return descriptionInput.getText().toString();
    }

    private void submit() {
        // Both callbacks dismiss the loading dialog first, so it closes whether the reply is good,
        // bad or missing.
        LoadingDialogManager.showLoading(this);
        applyModel.uploadAndApplyReader(getName(), avatarPath, getPhone(), getSchool(), getClazz(), getBirthday(),
                getEmail(), getDescription(), new Callback<ReaderApplyBean.ReaderApplyResponse>() {
                    @Override
                    public void onResponse(Call<ReaderApplyBean.ReaderApplyResponse> call,
                                           Response<ReaderApplyBean.ReaderApplyResponse> response) {
                        LoadingDialogManager.dismissLoading();
                        ReaderApplyBean.ReaderApplyResponse result = response.body();
                        if (result != null) {
                            // Result 1 means accepted: a toast is shown, then the screen closes.
                            // Any other code keeps the form open and shows the server's message,
                            // so the user can correct the form and resubmit.
                            if (result.getResult() == 1) {
                                MessageUtils.showToast(AnchorApplyActivity.this, "提交成功");
                                finish();
                            } else {
                                Log.i(tag, "onResponse: " + result.getMsg());
                                MessageUtils.showSnackbarAction(AnchorApplyActivity.this, result.getMsg(), "取消");
                            }
                        } else {
                            // Retrofit gives a null body for non-2xx replies as well as for an
                            // empty one, so both cases end here.
                            MessageUtils.showSnackbarAction(AnchorApplyActivity.this, "提交失败:返回数据为空", "取消");
                        }
                    }

                    @Override
                    public void onFailure(Call<ReaderApplyBean.ReaderApplyResponse> call, Throwable t) {
                        LoadingDialogManager.dismissLoading();
                        Log.e(tag, "onFailure: ", t);
                        MessageUtils.showSnackbarAction(AnchorApplyActivity.this, "提交失败:网络连接失败", "取消");
                    }
                });
    }

    public void loadReaderInfo() {
        LoadingDialogManager.showLoading(this);
        // The application is looked up by the account id kept in MyApplication.
        applyModel.fetchReaderInfo(MyApplication.accountId, new Callback<GetReaderInfoBean.GetReaderInfoResponse>() {
            @Override
            public void onResponse(Call<GetReaderInfoBean.GetReaderInfoResponse> call,
                                   Response<GetReaderInfoBean.GetReaderInfoResponse> response) {
                GetReaderInfoBean.GetReaderInfoResponse result = response.body();
                LoadingDialogManager.dismissLoading();
                if (result != null) {
                    if (result.getResult() == 1) {
                        // On success the stored values overwrite every field, including
                        // avatarPath.
                        fillForm(result.getData().getReader_info());
                    } else {
                        showError(result.getMsg());
                    }
                } else {
                    showError("返回数据为空");
                }
            }

            @Override
            public void onFailure(Call<GetReaderInfoBean.GetReaderInfoResponse> call, Throwable t) {
                LoadingDialogManager.dismissLoading();
                Log.e(tag, "onFailure: ", t);
                showError("网络连接失败");
            }
        });
    }

    private void fillForm(GetReaderInfoBean.GetReaderInfoResponse.DataBean.ReaderInfoBean readerInfo) {
        // Keeping the stored avatar in avatarPath means a resubmit without a new pick sends that
        // same value.
        avatarPath = readerInfo.getAvatar();
        Glide.with(this).load(avatarPath).apply(GlideOptions.avatarOptions(this)).into(avatarView);
        nameInput.setText(readerInfo.getName());
        phoneInput.setText(readerInfo.getPhone());
        schoolInput.setText(readerInfo.getSchool());
        classInput.setText(readerInfo.getClazz());
        birthdayView.setText(readerInfo.getBirth());
        emailInput.setText(readerInfo.getEmail());
        descriptionInput.setText(readerInfo.getDesc());
    }

    /**
     * Used for every failed fetch. Retry reruns loadReaderInfo, which shows the loading dialog
     * again, and Back closes the screen, so a half-loaded form is never left without a choice.
     */
    private void showError(String error) {
        new NoticeDialog(this).setMessage(error)
                .setPositiveButton("重试", new NoticeDialog.OnPositiveListener() {
                    @Override
                    public void onPositive() {
                        loadReaderInfo();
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
