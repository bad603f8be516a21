/*
 * Lets the user pick one reader and one reviewing teacher from two horizontal star lists, or write
 * their own review, then sends the finished submission. initData reads the submission, builds both
 * lists and starts both star requests; each list shares its data list and a one-element selection
 * array with its adapter, so taps and loaded data land in state the adapter also holds. The submit
 * button checks the choices with validateRating, copies the chosen stars into the submission and
 * sends it; on success it posts an EventBus event and closes.
 */
package brinevik.com.chinaculture.part.edit.ui;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import brinevik.com.chinaculture.R;
import brinevik.com.chinaculture.app.MyApplication;
import brinevik.com.chinaculture.app.base.BaseActivity;
import brinevik.com.chinaculture.app.model.IntHolder;
import brinevik.com.chinaculture.app.model.LoadingDialogManager;
import brinevik.com.chinaculture.app.model.OnItemClickListener;
import brinevik.com.chinaculture.part.edit.adapter.StarsAdapter;
import brinevik.com.chinaculture.part.edit.api.StarsBean;
import brinevik.com.chinaculture.part.edit.api.SubmissionBean;
import brinevik.com.chinaculture.part.edit.repository.EditorSubmissionImpl;
import brinevik.com.chinaculture.util.MessageUtils;

/**
 * 点评老师和主播：the submission built by EditorFragment ("submissionBean" extra) gets a reader
 * (主播) and a reviewing teacher, or the user's own review, and is sent. On success the editor
 * form is cleared through IntHolder(62).
 */
public class ExtraServiceActivity extends BaseActivity implements View.OnClickListener {

    private final String tag = "ExtraServiceActivity";
    // star tiers: 1 主播, 2 点评老师
    private static final int TYPE_READER = 1;
    private static final int TYPE_TEACHER = 2;

    private EditorSubmissionImpl repository = new EditorSubmissionImpl();
    private SubmissionBean submissionBean;
    private List<StarsBean.StarsResponse.DataBean> readers = new ArrayList<>();
    private List<StarsBean.StarsResponse.DataBean> teachers = new ArrayList<>();
    /**
     * One-element arrays give the anonymous click listener and StarsAdapter a shared, mutable
     * index; -1 means nothing is chosen yet.
     */
    private int[] readerSelected = {-1};
    private int[] teacherSelected = {-1};
    private CheckBox selfBox;
    private EditText commentEdit;

    @Override
    public int getLayoutId() {
        return R.layout.activity_extra_service;
    }

    @Override
    public boolean useToolbar() {
        return true;
    }

    @Override
    public void initData() {
        showTitle("增值服务");
        getToolbar().setNavigationIcon(R.mipmap.icon_back_black);
        getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Needs the launching Intent to carry extras with a SubmissionBean under submissionBean;
        // this object is filled in later and sent as is.
        submissionBean = (SubmissionBean) getIntent().getExtras().getSerializable("submissionBean");
        selfBox = (CheckBox) findViewById(R.id.cb_self);
        commentEdit = (EditText) findViewById(R.id.et_comment);
        findViewById(R.id.bt_submit).setOnClickListener(this);
        // The adapters are built before the requests start, so the empty lists show first and fill
        // when each response arrives; the two requests are independent and may finish in either
        // order.
        StarsAdapter readerAdapter = initList(R.id.rv_reader, readers, readerSelected);
        StarsAdapter teacherAdapter = initList(R.id.rv_teacher, teachers, teacherSelected);
        loadStars(TYPE_READER, readers, readerAdapter);
        loadStars(TYPE_TEACHER, teachers, teacherAdapter);
    }

    private StarsAdapter initList(int id, List<StarsBean.StarsResponse.DataBean> stars, final int[] selected) {
        RecyclerView recyclerView = (RecyclerView) findViewById(id);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        final StarsAdapter adapter = new StarsAdapter(this, stars, selected);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position goes into the array the adapter also holds, and every row is
                // rebound so all rows are drawn against the new index.
                selected[0] = position;
                adapter.notifyDataSetChanged();
            }
        });
        recyclerView.setAdapter(adapter);
        return adapter;
    }

    private void loadStars(int type, final List<StarsBean.StarsResponse.DataBean> stars, final StarsAdapter adapter) {
        repository.fetchStars(type, new Callback<StarsBean.StarsResponse>() {
            @Override
            public void onResponse(Call<StarsBean.StarsResponse> call, Response<StarsBean.StarsResponse> res) {
                StarsBean.StarsResponse response = res.body();
                if (response != null && response.getResult() == 1 && response.getData() != null) {
                    // The list is emptied and refilled in place rather than replaced, because the
                    // adapter and the submit handler both hold this same object.
                    stars.clear();
                    stars.addAll(response.getData());
                    adapter.notifyDataSetChanged();
                } else {
                    // On a failed result or an empty body the list keeps its previous contents,
                    // empty on first load, and the reason is only logged.
                    Log.i(tag, "onResponse: " + (response == null ? "返回数据为空" : response.getMsg()));
                }
            }

            @Override
            public void onFailure(Call<StarsBean.StarsResponse> call, Throwable t) {
                Log.e(tag, "onFailure: ", t);
            }
        });
    }

    @Override
    public void onClick(View v) {
        boolean isSelf = selfBox.isChecked();
        String selfContent = commentEdit.getText().toString();
        // Nothing is sent unless validateRating accepts the two selections, the self flag and the
        // typed review.
        if (!repository.validateRating(readerSelected, teacherSelected, isSelf, selfContent)) {
            return;
        }
        // The reader always comes from the list; the teacher comes from the list, or for a self
        // review from the current account and the typed text, in which case no teacher star info
        // is set.
        submissionBean.setReader_star_info(readers.get(readerSelected[0]));
        if (isSelf) {
            submissionBean.setTeacher_id(MyApplication.accountId);
            submissionBean.setTeacher_comment(selfContent);
        } else {
            submissionBean.setTeacher_star_info(teachers.get(teacherSelected[0]));
        }
        // The loading dialog is dismissed in both callbacks, so every outcome clears it.
        LoadingDialogManager.showLoading(this);
        repository.submitSubmission(submissionBean, new Callback<SubmissionBean.SubmissionResponse>() {
            @Override
            public void onResponse(Call<SubmissionBean.SubmissionResponse> call, Response<SubmissionBean.SubmissionResponse> res) {
                LoadingDialogManager.dismissLoading();
                SubmissionBean.SubmissionResponse response = res.body();
                if (response != null && response.getResult() == 1) {
                    MessageUtils.showToast(ExtraServiceActivity.this, "投稿成功");
                    // 清空投稿界面
                    EventBus.getDefault().post(new IntHolder(62));
                    // The clear event is posted before the screen closes; on any failure the
                    // screen stays open with the choices kept.
                    finish();
                } else {
                    // A rejected or empty reply is only logged; the user can press submit again
                    // with the same choices.
                    Log.i(tag, "onResponse: " + (response == null ? "返回数据为空" : response.getMsg()));
                }
            }

            @Override
            public void onFailure(Call<SubmissionBean.SubmissionResponse> call, Throwable t) {
                LoadingDialogManager.dismissLoading();
                Log.e(tag, "onFailure: ", t);
            }
        });
    }
}
