/*
 * Collects an author's avatar, name, sex, school, class, address and constellation from a form and
 * posts them through AddEditorImpl. initData wires the views, and taps on the avatar, address and
 * constellation fields hand off to the repository's pickers. The address and constellation
 * pickers' callbacks write the chosen values back into the views. A PictureSelector result with
 * CHOOSE_REQUEST arrives in onActivityResult, which stores the image path in avatarPath. On save,
 * validateInput runs the repository's form check over the current field values, and only if it
 * passes does submit send them under a loading dialog that both response callbacks dismiss.
 */
package brinevik.com.chinaculture.part.edit.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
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
import brinevik.com.chinaculture.util.Analytics;
import brinevik.com.chinaculture.util.GlideOptions;
import brinevik.com.chinaculture.util.MessageUtils;
import brinevik.com.chinaculture.app.base.BaseActivity;
import brinevik.com.chinaculture.app.model.LoadingDialogManager;
import brinevik.com.chinaculture.part.edit.api.AddEditorBean;
import brinevik.com.chinaculture.part.edit.callback.EditorCallbacks;
import brinevik.com.chinaculture.part.edit.repository.AddEditorImpl;

public class AddEditorActivity extends BaseActivity implements View.OnClickListener {

    private RadioGroup sexGroup;
    private TextView nameView,schoolView, classView, addressView, constellationView;
    private ImageView avatarView;
    private Button saveButton;
    private AddEditorImpl repository;
    /**
     * Log tag used by both Retrofit callbacks in submit.
     */
    private final String tag;
    /**
     * Stays "" until an image is picked, and is passed unchanged to both validateForm and
     * submitEditor, so those calls see "" when no avatar was chosen.
     */
    private String avatarPath;

    /**
     * Fields are set here, before onCreate runs, so the repository and avatarPath exist before any
     * view callback can use them.
     */
    public AddEditorActivity() {
        repository = new AddEditorImpl();
        tag = "AddEditorActivity";
        avatarPath = "";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_add_editor;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fires on every resume, so coming back from the image picker's activity records another
        // page view.
        Analytics.sendPageView("添加作者页面");
    }

    @Override
    public void onBackPressed() {
        // Back is intercepted: only the positive button calls finish(), while the negative button
        // has no listener and just dismisses the dialog, leaving the form intact.
        new AlertDialog.Builder(getActivity())
            .setTitle("警告")
            .setMessage("确定放弃编辑的信息并返回？")
            .setPositiveButton("确认放弃", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            }).setNegativeButton("不，继续编辑", null).show();
    }

    @Override
    public void initData() {
        // The toolbar arrow routes through onBackPressed, so it asks for the same confirmation as
        // the hardware back key.
        showTitleWithNavigation("添加作者", R.mipmap.icon_back_black, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        avatarView = (ImageView) findViewById(R.id.iv_avater);
        sexGroup = (RadioGroup) findViewById(R.id.rg_sex);
        nameView = (TextView) findViewById(R.id.et_name);
        schoolView = (TextView) findViewById(R.id.et_school);
        classView = (TextView) findViewById(R.id.et_class);
        addressView = (TextView) findViewById(R.id.tv_address);
        constellationView = (TextView) findViewById(R.id.tv_constellation);
        saveButton = (Button) findViewById(R.id.bt_save);
        // These four views share this activity as listener; onClick tells them apart by view id.
        saveButton.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        addressView.setOnClickListener(this);
        constellationView.setOnClickListener(this);

    }

    @Override
    public boolean useToolbar() {
        return true;
    }

    /**
     * Gives anonymous listeners a way to reach the activity, since inside them "this" is the
     * listener.
     */
    public AppCompatActivity getActivity() {
        return this;
    }

    public String getSchool(){
        return schoolView.getText().toString();
    }

    public String getName(){
        return nameView.getText().toString();
    }

    // 1 为男，2 为女，未选择为 0
    public int getSex(){
        // An empty group reports -1, which matches neither case, so the initial 0 is returned.
        int sex = 0;
        switch (sexGroup.getCheckedRadioButtonId()) {
            case R.id.rb_man:
                sex = 1;
                break;
            case R.id.rb_woman:
                sex = 2;
                break;
        }
        return sex;
    }

    public String getClassName(){
        return classView.getText().toString();
    }

    public String getAddress(){
        String address = addressView.getText().toString();
        // The placeholder text "请选择" counts as no selection, so an untouched field yields ""
        // instead of the placeholder; a picked value such as "A,B,C" passes through as is.
        return address.equals("请选择") ? "" : address;
    }

    public String getConstellation(){
        String constellation = constellationView.getText().toString();
        return constellation.equals("请选择") ? "" : constellation;
    }

    public boolean validateInput(){
        // Only the avatar path, name, school, class and address are checked; the fourth argument
        // is a fixed "", and sex and constellation are not passed, so they can be empty when
        // submit runs.
        return repository.validateForm(this, avatarPath, getName(), "",
                getSchool(), getClassName(), getAddress());
    }

    public void submit(){
        LoadingDialogManager.showLoading(this);
        // Arguments are positional: two fixed "" values sit in the sixth and eighth slots, and sex
        // may be 0 and constellation "" when nothing was chosen.
        repository.submitEditor(avatarPath, getName(), getSex(), getSchool(), getClassName(),
                "", getAddress(), "", getConstellation(),
                new Callback<AddEditorBean.AddEditorResponse>() {
                    @Override
                    public void onResponse(Call<AddEditorBean.AddEditorResponse> call, Response<AddEditorBean.AddEditorResponse> res) {
                        AddEditorBean.AddEditorResponse response = res.body();
                        // Retrofit gives a null body for unsuccessful HTTP responses, so this
                        // branch covers server errors as well; it only logs, and the activity
                        // stays open.
                        if (response == null){
                            Log.i(tag, "onResponse: Null");
                        } else if (response.getResult() == 1) {
                            Analytics.sendEvent("mineAddAuthorInfo", "添加作者页面");
                            Log.i(tag, "onResponse: Success");
                            MessageUtils.showToast(getActivity(), "添加成功");
                            finish();
                        } else {
                            Log.i(tag, "onResponse: Fail: "  + response.getMsg());
                        }
                        // Reached on all three branches, including after finish(), so the loading
                        // dialog never outlives a response.
                        LoadingDialogManager.dismissLoading();
                    }

                    @Override
                    public void onFailure(Call<AddEditorBean.AddEditorResponse> call, Throwable t) {
                        Log.e(tag, "onFailure: ", t);
                        LoadingDialogManager.dismissLoading();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_avater:
                // The chosen image is delivered back through onActivityResult.
                repository.openImagePicker(this);
                break;
            case R.id.tv_address:
                repository.showAddressPicker(this, new EditorCallbacks.AddressCallback() {
                    @Override
                    public void onAddressPicked(String province, String city, String area) {
                        addressView.setTextColor(getResources().getColor(R.color.black_text));
                        // The three parts are joined with commas, e.g. "A,B,C", which also
                        // replaces the placeholder so getAddress returns the value.
                        addressView.setText(province + "," + city + "," + area);
                    }
                });
                break;
            case R.id.tv_constellation:
                repository.showConstellationPicker(this, new EditorCallbacks.ConstellationCallback() {
                    @Override
                    public void onConstellationPicked(String constellation) {
                        constellationView.setTextColor(getResources().getColor(R.color.black_text));
                        constellationView.setText(constellation);
                    }
                });
                break;
            case R.id.bt_save:
                // Nothing is sent unless validation passes, and validateForm receives the activity
                // itself.
                if (validateInput()){
                    submit();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves avatarPath and the shown image unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    // Only the first selected item is used, and its cut path becomes avatarPath.
                    avatarPath = selectList.get(0).getCutPath();
                    // Shows the picked local file in the avatar view with the app's avatar
                    // options.
                    Glide.with(this)
                            .load(avatarPath)
                            .apply(GlideOptions.avatarOptions(this))
                            .into(avatarView);
                    break;
            }
        }
    }


}
