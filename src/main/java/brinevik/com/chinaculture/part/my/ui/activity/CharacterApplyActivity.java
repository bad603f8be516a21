/*
 * Shows this account's application status for two roles and opens the matching application screen
 * when a role row is tapped. Status is fetched from the server in every onResume, stored in
 * anchorState and coachState, and rendered by indexing statusTexts. Until a fetch succeeds both
 * states stay -1, so a tap reaches the default branch, which shows a toast and starts a new fetch.
 * On a tap, states 0 and 3 open the form plainly, 1 only shows a toast, and 2 opens it with
 * "refresh" set to 1. CoachApplyActivity reads that extra to prefill its form with the existing
 * application.
 */
package brinevik.com.chinaculture.part.my.ui.activity;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import brinevik.com.chinaculture.R;
import brinevik.com.chinaculture.util.Analytics;
import brinevik.com.chinaculture.util.MessageUtils;
import brinevik.com.chinaculture.app.MyApplication;
import brinevik.com.chinaculture.app.base.BaseActivity;
import brinevik.com.chinaculture.app.model.ApiClient;
import brinevik.com.chinaculture.app.model.JsonUtil;
import brinevik.com.chinaculture.app.model.LoadingDialogManager;
import brinevik.com.chinaculture.part.my.api.ApplyStateBean;
import brinevik.com.chinaculture.part.my.api.MyService;

public class CharacterApplyActivity extends BaseActivity implements View.OnClickListener{

    private ConstraintLayout anchorLayout, coachLayout;
    private TextView anchorStatusView, coachStatusView;

    /**
     * -1 marks "not yet loaded". A successful fetch replaces both values with the server's status
     * codes, which onClick and updateStatusViews expect to be 0 to 3.
     */
    private int anchorState = -1, coachState = -1;

    /**
     * Indexed directly by state: code 0 shows the first entry and code 3 shows the last.
     */
    private String[] statusTexts = {
            "待申请",
            "申请中",
            "已申请",
            "申请失败"
    };

    private final String tag = "CharacterApplyActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here rather than in onCreate refreshes the status each time the user returns
        // from an application screen.
        loadApplyState();
        Analytics.sendPageView("角色申请页面");
    }

    private void loadApplyState() {
        LoadingDialogManager.showLoading(this);

        // The request carries only the account id taken from MyApplication.
        String requestJsonString = JsonUtil.toJson(new ApplyStateBean(MyApplication.accountId));
        Log.i(tag, "getData: " + requestJsonString);

        RequestBody body = RequestBody.create(MediaType.parse("application/json"), requestJsonString);
        ApiClient.getRetrofit().create(MyService.class).applyState(body)
                .enqueue(new Callback<ApplyStateBean.ApplyStateResponse>() {
                    @Override
                    public void onResponse(Call<ApplyStateBean.ApplyStateResponse> call,
                                           Response<ApplyStateBean.ApplyStateResponse> response) {
                        ApplyStateBean.ApplyStateResponse result = response.body();
                        // Dismissed before checking the body so the loading dialog closes in every
                        // outcome.
                        LoadingDialogManager.dismissLoading();
                        if (result != null) {
                            if (result.getResult() == 1) {
                                // The server's reader status drives the anchor row and its teacher
                                // status drives the coach row.
                                anchorState = result.getReader_status();
                                coachState = result.getTeacher_status();
                                updateStatusViews();

                            } else {
                                // On a non-1 result, or an empty body below, the states and views
                                // keep their previous values and the failure is only logged.
                                Log.i(tag, "onResponse: 申请状态获取失败");
                            }
                        } else {
                            Log.i(tag, "onResponse: 返回数据为空");
                        }
                    }

                    @Override
                    public void onFailure(Call<ApplyStateBean.ApplyStateResponse> call, Throwable t) {
                        Log.e(tag, "onFailure: ", t);
                        // A network failure also leaves the states unchanged; the next tap on a
                        // still-unloaded row triggers another fetch through the default branch.
                        LoadingDialogManager.dismissLoading();
                    }
                });

    }

    private void updateStatusViews() {
        // Each state is used as an array index; for example, a state of 2 shows the third text.
        anchorStatusView.setText(statusTexts[anchorState]);
        coachStatusView.setText(statusTexts[coachState]);
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_character_apply;
    }

    @Override
    public void initData() {
        showTitleWithNavigation("角色申请", R.mipmap.icon_back_black, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        anchorLayout = findViewById(R.id.con_anchor);
        coachLayout = findViewById(R.id.con_coach);
        anchorStatusView = findViewById(R.id.tv_anchor_status);
        coachStatusView = findViewById(R.id.tv_coach_status);

        // Both rows share this activity as listener; onClick tells them apart by view id.
        anchorLayout.setOnClickListener(this);
        coachLayout.setOnClickListener(this);

    }

    @Override
    public boolean useToolbar() {
        return true;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.con_anchor:
                Intent anchorIntent = new Intent(this, AnchorApplyActivity.class);
                switch (anchorState) {
                    case 0:
                        startActivity(anchorIntent);
                        break;
                    case 1:
                        MessageUtils.showToast(this, "您的申请正在处理,请耐心等待");
                        break;
                    case 2:
                        // For state 2 the extra makes the application screen load the previously
                        // submitted data before the user edits it.
                        anchorIntent.putExtra("refresh", 1);
                        startActivity(anchorIntent);
                        break;
                    case 3:
                        startActivity(anchorIntent);
                        break;
                    default:
                        // Covers -1 (not loaded yet) and any code outside 0 to 3: it tells the
                        // user to retry and starts loadApplyState again instead of opening a
                        // screen.
                        MessageUtils.showToast(this, "获取信息失败，请重试");
                        loadApplyState();
                        break;
                }
                break;
            case R.id.con_coach:
                Intent coachIntent = new Intent(this, CoachApplyActivity.class);
                // Same routing as the anchor row, applied to coachState and CoachApplyActivity.
                switch (coachState) {
                    case 0:
                        startActivity(coachIntent);
                        break;
                    case 1:
                        MessageUtils.showToast(this, "您的申请正在处理,请耐心等待");
                        break;
                    case 2:
                        coachIntent.putExtra("refresh", 1);
                        startActivity(coachIntent);
                        break;
                    case 3:
                        startActivity(coachIntent);
                        break;
                    default:
                        MessageUtils.showToast(this, "获取信息失败，请重试");
                        loadApplyState();
                        break;
                }
                break;
            default:
                break;
        }

    }
}
