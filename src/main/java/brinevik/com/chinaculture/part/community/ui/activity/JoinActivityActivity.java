/*
 * Collects registration details for an activity: a name field, a sex radio group, and age and
 * address fields that are filled from pickers. Age options come from the age_list string array
 * through PickerDialog. The address comes from AddEditorImpl's province/city/area picker. The join
 * button opens JoinSuccessActivity.
 */
package brinevik.com.chinaculture.part.community.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.Arrays;

import brinevik.com.chinaculture.R;
import brinevik.com.chinaculture.app.base.BaseActivity;
import brinevik.com.chinaculture.part.community.model.PickerDialog;
import brinevik.com.chinaculture.part.edit.callback.EditorCallbacks;
import brinevik.com.chinaculture.part.edit.repository.AddEditorImpl;

/**
 * 报名活动页面
 */

public class JoinActivityActivity extends BaseActivity implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener {

    private EditText nameInput;
    private RadioGroup sexGroup;
    private TextView ageView;
    private TextView addressView;

    // 自定义弹窗
    private PickerDialog agePicker = new PickerDialog();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initData() {
        showTitleWithNavigation("填写报名信息", R.mipmap.icon_back_black, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Button join = findViewById(R.id.bt_join);

        nameInput = findViewById(R.id.et_name);
        sexGroup = findViewById(R.id.rg_sex);

        ageView = findViewById(R.id.tv_age);
        addressView = findViewById(R.id.tv_address);

        // Sex changes go to onCheckedChanged, whose switch has only a default branch.
        sexGroup.setOnCheckedChangeListener(this);

        join.setOnClickListener(this);
        ageView.setOnClickListener(this);
        addressView.setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_join_activity;
    }

    @Override
    public boolean useToolbar() {
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_join:    // 点击报名，跳转到报名成功页面
                startActivity(new Intent(JoinActivityActivity.this, JoinSuccessActivity.class));
                break;
            case R.id.tv_age:      // 点击年龄，选择年龄区间
                showAgePicker();
                break;
            case R.id.tv_address:   // 点击地址，选择地址
                showAddressPicker();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            default:
                break;
        }
    }


    /**
     * 弹出年龄选择窗口
     */
    public void showAgePicker() {
        // The chosen string replaces the age text. Options are read from R.array.age_list on every
        // call.
        agePicker.show(this, new PickerDialog.OnPickListener() {
            @Override
            public void onPick(String value) {
                ageView.setText(value);
            }
        }, Arrays.asList(getResources().getStringArray(R.array.age_list)));
    }

    /**
     * 弹出城市区域选择窗口
     */
    public void showAddressPicker() {
        // A new editor is created on each tap, and the callback writes the result into
        // addressView.
        AddEditorImpl addressEditor = new AddEditorImpl();
        addressEditor.showAddressPicker(this, new EditorCallbacks.AddressCallback() {
            @Override
            public void onAddressPicked(String province, String city, String area) {
                // The three parts are joined with commas and no spaces: province "P", city "C" and
                // area "A" show "P,C,A".
                addressView.setText(province + "," + city + "," + area);
            }
        });
    }
}
