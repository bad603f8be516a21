/*
 * Edits the current user's profile. initData copies avatar, nickname, sex, province and city from
 * MyApplication.getCurrentUser into the views and into headPhoto and address, and starts a
 * separate fetch of the bound invite code. Avatar and address changes are held in those fields,
 * while the nickname and sex are read from the views only when saving. Saving checks the input
 * through UserProfileManager, then sends everything along with the user object and closes the
 * screen on result 1. The invite code can be bound once through a dialog; after it is loaded or
 * bound, inviteCode is non-empty and the dialog no longer opens.
 */
package brinevik.com.chinaculture.part.my.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import brinevik.com.chinaculture.R;
import brinevik.com.chinaculture.app.MyApplication;
import brinevik.com.chinaculture.app.api.UserInfoBean;
import brinevik.com.chinaculture.app.base.BaseActivity;
import brinevik.com.chinaculture.app.model.LoadingDialogManager;
import brinevik.com.chinaculture.part.edit.callback.EditorCallbacks;
import brinevik.com.chinaculture.part.my.api.BindRecommendCodeBean;
import brinevik.com.chinaculture.part.my.api.RecommendCodeBean;
import brinevik.com.chinaculture.part.my.api.UpdateInfoBean;
import brinevik.com.chinaculture.part.my.dialog.InviteCodeDialog;
import brinevik.com.chinaculture.part.my.dialog.ShareDialog;
import brinevik.com.chinaculture.part.my.presenter.UserProfileManager;
import brinevik.com.chinaculture.util.GlideOptions;
import brinevik.com.chinaculture.util.MessageUtils;

/**
 * 个人信息：头像、昵称、性别、城市、邀请码
 */
public class UserInfoActivity extends BaseActivity implements View.OnClickListener {

    private ImageView avatarView;
    private EditText nameInput;
    private RadioGroup sexGroup;
    private TextView addressText;
    private TextView inviteCodeText;
    private UserProfileManager manager = new UserProfileManager();
    /**
     * The current user itself: saving changes it in place, so the my tab shows the change on
     * return.
     */
    private UserInfoBean.UserInfoResponse.InfoBean user;
    /**
     * An "http" URL (kept as it is) or the local path of a newly picked avatar (uploaded on save).
     */
    private String headPhoto;
    /**
     * "province,city", as UserProfileManager.updateUserInfo splits it.
     */
    private String address = "";
    /**
     * The inviter's code bound to this account, or empty when none is bound yet.
     */
    private String inviteCode = "";
    private final String tag = "UserInfoActivity";

    @Override
    public int getLayoutId() {
        return R.layout.activity_user_info;
    }

    @Override
    public boolean useToolbar() {
        return true;
    }

    @Override
    public void initData() {
        showTitleWithNavigation("个人信息", R.mipmap.icon_back_black, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        avatarView = findViewById(R.id.iv_avater);
        nameInput = findViewById(R.id.et_name);
        sexGroup = findViewById(R.id.rg_sex);
        addressText = findViewById(R.id.tv_address);
        inviteCodeText = findViewById(R.id.tv_invite_code);
        TextView myCodeText = findViewById(R.id.tv_my_code);
        avatarView.setOnClickListener(this);
        addressText.setOnClickListener(this);
        inviteCodeText.setOnClickListener(this);
        myCodeText.setOnClickListener(this);
        findViewById(R.id.bt_save).setOnClickListener(this);

        user = MyApplication.getCurrentUser();
        // Starting from the stored avatar means a save without a new pick hands the existing value
        // back unchanged.
        headPhoto = user.getHeadimgurl();
        Glide.with(this).load(headPhoto).apply(GlideOptions.avatarOptions(this)).into(avatarView);
        nameInput.setText(user.getNickname());
        // The stored sex is text: 1 checks man, 2 checks woman, and anything else leaves both
        // unchecked, which getSex then reports as 0.
        if ("1".equals(user.getSex())) {
            sexGroup.check(R.id.rb_man);
        } else if ("2".equals(user.getSex())) {
            sexGroup.check(R.id.rb_woman);
        }
        // Only a complete pair is copied. With either part empty, address stays empty and the view
        // keeps its layout text.
        if (!TextUtils.isEmpty(user.getProvince()) && !TextUtils.isEmpty(user.getCity())) {
            address = user.getProvince() + "," + user.getCity();
            addressText.setText(address);
        }
        // This is the user's own code, shown from the stored user; tapping it opens ShareDialog
        // rather than any editing.
        myCodeText.setText(user.getMy_recommend_code());
        // This fetch is asynchronous. Until it answers, inviteCode is empty and a tap on the
        // invite field still opens the bind dialog.
        loadInviteCode();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_avater:
                manager.openImagePicker(this);
                break;
            case R.id.tv_address:
                // The area argument is dropped. Only province and city are kept, joined with a
                // comma as in initData.
                manager.showAddressPicker(this, new EditorCallbacks.AddressCallback() {
                    @Override
                    public void onAddressPicked(String province, String city, String area) {
                        address = province + "," + city;
                        addressText.setText(address);
                    }
                });
                break;
            case R.id.tv_invite_code:
                // A code that is already loaded or bound makes the tap a no-op, so this screen
                // never replaces a bound code.
                if (TextUtils.isEmpty(inviteCode)) {
                    new InviteCodeDialog(this, new InviteCodeDialog.InviteCodeListener() {
                        @Override
                        public void onCodeEntered(String code) {
                            bindInviteCode(code);
                        }
                    }).show();
                }
                break;
            case R.id.tv_my_code:
                new ShareDialog(this).show();
                break;
            case R.id.bt_save:
                save();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A new pick replaces headPhoto with the local cut path; cancelling leaves the previous
        // avatar and its image in place.
        if (resultCode == RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            headPhoto = PictureSelector.obtainMultipleResult(data).get(0).getCutPath();
            Glide.with(this).load(headPhoto).apply(GlideOptions.avatarOptions(this)).into(avatarView);
        }
    }

    /**
     * 1 男, 2 女, 0 未选
     */
    public int getSex() {
        // The inverse of the text mapping in initData, so an untouched form sends back the same
        // sex it was loaded with, or 0 when the stored value was neither.
        switch (sexGroup.getCheckedRadioButtonId()) {
            case R.id.rb_man:
                return 1;
            case R.id.rb_woman:
                return 2;
            default:
                return 0;
        }
    }

    private void save() {
        String nickname = nameInput.getText().toString();
        // A rejected input returns before the loading dialog is shown, so nothing needs
        // dismissing.
        if (!manager.checkProfileInput(this, nickname, address)) {
            return;
        }
        LoadingDialogManager.showLoading(this);
        // The nickname is sent as typed and the sex as checked at this moment. headPhoto and
        // address are sent as last set by initData, the picker or the address dialog.
        manager.updateUserInfo(nickname, headPhoto, getSex(), address, user, new Callback<UpdateInfoBean.UpdateInfoResponse>() {
            @Override
            public void onResponse(Call<UpdateInfoBean.UpdateInfoResponse> call, Response<UpdateInfoBean.UpdateInfoResponse> response) {
                LoadingDialogManager.dismissLoading();
                UpdateInfoBean.UpdateInfoResponse body = response.body();
                // Retrofit's body is null for non-2xx replies too, so those replies also land in
                // this branch.
                if (body == null) {
                    MessageUtils.showToast(UserInfoActivity.this, "保存失败：返回数据为空");
                } else if (body.getResult() == 1) {
                    MessageUtils.showToast(UserInfoActivity.this, "保存成功");
                    // Only success closes the screen; on any error the edits stay on screen for
                    // another try.
                    finish();
                } else {
                    MessageUtils.showToast(UserInfoActivity.this, body.getMsg());
                }
            }

            @Override
            public void onFailure(Call<UpdateInfoBean.UpdateInfoResponse> call, Throwable t) {
                Log.e(tag, "onFailure: ", t);
                LoadingDialogManager.dismissLoading();
                MessageUtils.showToast(UserInfoActivity.this, "保存失败：网络连接失败");
            }
        });
    }

    private void loadInviteCode() {
        // A failed or empty answer is silent and leaves inviteCode empty, which keeps the bind
        // dialog reachable.
        manager.getRecommendCode(new Callback<RecommendCodeBean.RecommendCodeResponse>() {
            @Override
            public void onResponse(Call<RecommendCodeBean.RecommendCodeResponse> call, Response<RecommendCodeBean.RecommendCodeResponse> response) {
                RecommendCodeBean.RecommendCodeResponse body = response.body();
                if (body != null && body.getResult() == 1 && !TextUtils.isEmpty(body.getRecommend_code())) {
                    showInviteCode(body.getRecommend_code());
                }
            }

            @Override
            public void onFailure(Call<RecommendCodeBean.RecommendCodeResponse> call, Throwable t) {
                Log.e(tag, "onFailure: ", t);
            }
        });
    }

    /**
     * The code is final because the anonymous callback reads it to show the code after a
     * successful bind.
     */
    private void bindInviteCode(final String code) {
        manager.bindRecommendCode(code, new Callback<BindRecommendCodeBean.BindRecommendCodeResponse>() {
            @Override
            public void onResponse(Call<BindRecommendCodeBean.BindRecommendCodeResponse> call, Response<BindRecommendCodeBean.BindRecommendCodeResponse> response) {
                BindRecommendCodeBean.BindRecommendCodeResponse body = response.body();
                if (body == null) {
                    MessageUtils.showToast(UserInfoActivity.this, "绑定失败：返回数据为空");
                } else if (body.getResult() == 1) {
                    MessageUtils.showToast(UserInfoActivity.this, "绑定成功");
                    // The bound code is shown locally without a reload, which also blocks further
                    // bind dialogs.
                    showInviteCode(code);
                } else {
                    MessageUtils.showToast(UserInfoActivity.this, body.getMsg());
                }
            }

            @Override
            public void onFailure(Call<BindRecommendCodeBean.BindRecommendCodeResponse> call, Throwable t) {
                Log.e(tag, "onFailure: ", t);
                MessageUtils.showToast(UserInfoActivity.this, "绑定失败：网络连接失败");
            }
        });
    }

    /**
     * The only place that sets inviteCode, which keeps it in step with the visible text.
     */
    private void showInviteCode(String code) {
        inviteCode = code;
        inviteCodeText.setText(code);
    }
}
