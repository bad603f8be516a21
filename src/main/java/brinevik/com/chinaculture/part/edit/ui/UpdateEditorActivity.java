/*
 * Shows an existing author in the shared author form so the user can change the fields, pick a new
 * avatar, address or constellation, save, or delete the author after confirming. initData reads
 * the author and fills the form; pickers reuses AddEditorImpl's avatar, address and constellation
 * pickers, whose results return through callbacks or onActivityResult into the views or
 * avatarPath. Save validates, then sends every field with the author's student_id. Save and delete
 * both show a loading dialog, close it in every callback, and finish only when the server reports
 * result 1.
 */
package brinevik.com.chinaculture.part.edit.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import brinevik.com.chinaculture.R;
import brinevik.com.chinaculture.app.MyApplication;
import brinevik.com.chinaculture.app.base.BaseActivity;
import brinevik.com.chinaculture.app.model.LoadingDialogManager;
import brinevik.com.chinaculture.part.edit.api.DeleteEditorBean;
import brinevik.com.chinaculture.part.edit.api.EditorListBean;
import brinevik.com.chinaculture.part.edit.api.UpdateEditorBean;
import brinevik.com.chinaculture.part.edit.callback.EditorCallbacks;
import brinevik.com.chinaculture.part.edit.repository.AddEditorImpl;
import brinevik.com.chinaculture.part.edit.repository.UpdateEditorImpl;
import brinevik.com.chinaculture.util.GlideOptions;
import brinevik.com.chinaculture.util.MessageUtils;

/**
 * 编辑或删除作者。The author comes from EditorListActivity as the "data" extra; the form is
 * AddEditorActivity's, filled with that author.
 */
public class UpdateEditorActivity extends BaseActivity implements View.OnClickListener {

    private final String tag = "UpdateEditorActivity";
    private RadioGroup sexGroup;
    private TextView nameView, schoolView, classView, addressView, constellationView;
    private ImageView avatarView;
    private AddEditorImpl pickers = new AddEditorImpl();
    private UpdateEditorImpl repository = new UpdateEditorImpl();
    /**
     * The author as passed in; only its student_id is sent back, while every other value is read
     * fresh from the views when saving.
     */
    private EditorListBean.EditorListResponse.DataBean data;
    // 头像：原有的网址，或新选的本地图片
    private String avatarPath;

    @Override
    public int getLayoutId() {
        return R.layout.activity_update_editor;
    }

    @Override
    public boolean useToolbar() {
        return true;
    }

    @Override
    public void initData() {
        showTitle("编辑作者");
        getToolbar().setNavigationIcon(R.mipmap.icon_back_black);
        getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Requires an author under data in the Intent extras; every later step reads it.
        data = (EditorListBean.EditorListResponse.DataBean) getIntent().getExtras().getSerializable("data");
        avatarView = (ImageView) findViewById(R.id.iv_avater);
        sexGroup = (RadioGroup) findViewById(R.id.rg_sex);
        nameView = (TextView) findViewById(R.id.et_name);
        schoolView = (TextView) findViewById(R.id.et_school);
        classView = (TextView) findViewById(R.id.et_class);
        addressView = (TextView) findViewById(R.id.tv_address);
        constellationView = (TextView) findViewById(R.id.tv_constellation);
        Button saveButton = (Button) findViewById(R.id.bt_save);
        Button deleteButton = (Button) findViewById(R.id.bt_delete);
        saveButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        addressView.setOnClickListener(this);
        constellationView.setOnClickListener(this);

        // A missing avatar becomes an empty string so avatarPath is never null, and saving without
        // a new image sends the original value back unchanged.
        avatarPath = data.getAvatar() == null ? "" : data.getAvatar();
        Glide.with(this).load(avatarPath).apply(GlideOptions.avatarOptions(this)).into(avatarView);
        // Sex codes other than 1 and 2 leave both buttons unchecked, so getSex returns 0 unless
        // the user picks one.
        if (data.getSex() == 1) {
            sexGroup.check(R.id.rb_man);
        } else if (data.getSex() == 2) {
            sexGroup.check(R.id.rb_woman);
        }
        nameView.setText(data.getName());
        schoolView.setText(data.getSchool());
        classView.setText(data.getPclass());
        // AddEditorActivity sends the picked address as city
        if (!TextUtils.isEmpty(data.getCity())) {
            // The colour switches to black_text only when a stored value replaces the placeholder
            // text; empty values keep the layout's placeholder.
            addressView.setTextColor(getResources().getColor(R.color.black_text));
            addressView.setText(data.getCity());
        }
        if (!TextUtils.isEmpty(data.getConstellation())) {
            constellationView.setTextColor(getResources().getColor(R.color.black_text));
            constellationView.setText(data.getConstellation());
        }
    }

    // 1 为男，2 为女，未选择为 0
    public int getSex() {
        switch (sexGroup.getCheckedRadioButtonId()) {
            case R.id.rb_man:
                return 1;
            case R.id.rb_woman:
                return 2;
        }
        return 0;
    }

    public String getAddress() {
        // The placeholder 请选择 counts as no address, so an untouched field is sent and validated as
        // an empty string.
        String address = addressView.getText().toString();
        return address.equals("请选择") ? "" : address;
    }

    public String getConstellation() {
        // Same placeholder rule as getAddress: an unpicked constellation is sent as an empty
        // string.
        String constellation = constellationView.getText().toString();
        return constellation.equals("请选择") ? "" : constellation;
    }

    public void update() {
        LoadingDialogManager.showLoading(this);
        // Values are read from the views at call time, so whatever was typed or picked since
        // initData is what gets saved; student_id ties the update to this author.
        repository.updateEditor(data.getStudent_id(), nameView.getText().toString(), avatarPath, getSex(),
                schoolView.getText().toString(), classView.getText().toString(), getConstellation(), getAddress(),
                new Callback<UpdateEditorBean.UpdateEditorResponse>() {
                    @Override
                    public void onResponse(Call<UpdateEditorBean.UpdateEditorResponse> call, Response<UpdateEditorBean.UpdateEditorResponse> res) {
                        LoadingDialogManager.dismissLoading();
                        UpdateEditorBean.UpdateEditorResponse response = res.body();
                        if (response != null && response.getResult() == 1) {
                            MessageUtils.showToast(UpdateEditorActivity.this, "修改成功");
                            // The screen closes only on result 1; any other reply keeps the form
                            // open and only logs the message.
                            finish();
                        } else {
                            Log.i(tag, "onResponse: " + (response == null ? "Null" : response.getMsg()));
                        }
                    }

                    @Override
                    public void onFailure(Call<UpdateEditorBean.UpdateEditorResponse> call, Throwable t) {
                        LoadingDialogManager.dismissLoading();
                        Log.e(tag, "onFailure: ", t);
                    }
                });
    }

    public void delete() {
        LoadingDialogManager.showLoading(this);
        // Deletion sends the signed-in account id along with the author's student_id.
        repository.deleteEditor(MyApplication.accountId, data.getStudent_id(), new Callback<DeleteEditorBean.DeleteEditorResponse>() {
            @Override
            public void onResponse(Call<DeleteEditorBean.DeleteEditorResponse> call, Response<DeleteEditorBean.DeleteEditorResponse> res) {
                LoadingDialogManager.dismissLoading();
                DeleteEditorBean.DeleteEditorResponse response = res.body();
                if (response != null && response.getResult() == 1) {
                    MessageUtils.showToast(UpdateEditorActivity.this, "删除成功");
                    finish();
                } else {
                    Log.i(tag, "onResponse: " + (response == null ? "Null" : response.getMsg()));
                }
            }

            @Override
            public void onFailure(Call<DeleteEditorBean.DeleteEditorResponse> call, Throwable t) {
                LoadingDialogManager.dismissLoading();
                Log.e(tag, "onFailure: ", t);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_avater:
                pickers.openImagePicker(this);
                break;
            case R.id.tv_address:
                pickers.showAddressPicker(this, new EditorCallbacks.AddressCallback() {
                    @Override
                    public void onAddressPicked(String province, String city, String area) {
                        addressView.setTextColor(getResources().getColor(R.color.black_text));
                        // The three parts are joined with commas, so a province, city and area
                        // become "province,city,area", and that whole string is what getAddress
                        // later returns.
                        addressView.setText(province + "," + city + "," + area);
                    }
                });
                break;
            case R.id.tv_constellation:
                pickers.showConstellationPicker(this, new EditorCallbacks.ConstellationCallback() {
                    @Override
                    public void onConstellationPicked(String constellation) {
                        constellationView.setTextColor(getResources().getColor(R.color.black_text));
                        constellationView.setText(constellation);
                    }
                });
                break;
            case R.id.bt_save:
                // Only name, school, class and address go through validateUpdate; sex,
                // constellation and avatar are sent unchecked.
                if (repository.validateUpdate(this, nameView.getText().toString(), schoolView.getText().toString(),
                        classView.getText().toString(), getAddress())) {
                    update();
                }
                break;
            case R.id.bt_delete:
                // delete runs only from the positive button; the negative button has no listener
                // and just closes the dialog.
                new AlertDialog.Builder(this)
                        .setTitle("警告")
                        .setMessage("确认删除？")
                        .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                delete();
                            }
                        }).setNegativeButton("不", null).show();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Inside this method data is the result Intent, which hides the author field of the same
        // name.
        if (resultCode == RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            // Only the first selected item is used; its cut path replaces avatarPath, so the next
            // save sends that local path instead of the old value.
            avatarPath = selectList.get(0).getCutPath();
            Glide.with(this).load(avatarPath).apply(GlideOptions.avatarOptions(this)).into(avatarView);
        }
    }
}
