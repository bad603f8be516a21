/*
 * Lets the user write a comment on one article and submit it. onCreate reads the article id and
 * title from intent extras, and initData binds the views. Tapping the submit button runs
 * checkInput. Only if the comment model accepts the text does submitComment send it with the
 * article id, showing a loading dialog until the callback answers. A result of 1 posts an
 * IntHolder on the default EventBus and closes the screen. Any other outcome keeps the screen open
 * and shows a toast.
 */
package brinevik.com.chinaculture.part.home.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.greenrobot.eventbus.EventBus;

import brinevik.com.chinaculture.R;
import brinevik.com.chinaculture.app.base.BaseActivity;
import brinevik.com.chinaculture.app.model.IntHolder;
import brinevik.com.chinaculture.app.model.LoadingDialogManager;
import brinevik.com.chinaculture.part.home.api.CommentBean;
import brinevik.com.chinaculture.part.home.model.impl.CommentSubmitter;
import brinevik.com.chinaculture.util.Analytics;
import brinevik.com.chinaculture.util.MessageUtils;

public class EditCommentActivity extends BaseActivity implements View.OnClickListener {


    private EditText commentEditText;
    private Button submitButton;
    private TextView articleTitleView;

    /**
     * One instance does both validation and the network submit, so checkInput and submitComment go
     * through the same model.
     */
    private CommentSubmitter commentModel = new CommentSubmitter();
    /**
     * Set from the article_id extra in onCreate and sent with every submit. It stays null if the
     * extra is missing.
     */
    private String articleId;
    private final String TAG = "EditCommentActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        articleId=intent.getStringExtra("article_id");
        String articleTitle=intent.getStringExtra("title");

        // articleTitleView is only assigned in initData, so this line needs initData to have run by the
        // end of super.onCreate.
        articleTitleView.setText(articleTitle);

    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.sendPageView("评论编辑页面");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_edit_comment;
    }

    @Override
    public void initData() {
        showTitleWithNavigation("提交评论", R.mipmap.icon_back_black, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        articleTitleView=(TextView)findViewById(R.id.mytitle);
        commentEditText = (EditText) findViewById(R.id.et_editpad);
        submitButton = (Button) findViewById(R.id.bt_submit);
        submitButton.setOnClickListener(this);

    }

    @Override
    public boolean useToolbar() {
        return true;
    }

    /**
     * Gives the anonymous callback a way to reach the activity for toasts, since this inside the
     * callback refers to the callback object itself.
     */
    public AppCompatActivity getActivity() {
        return this;
    }

    public String getCommentText() {
        return commentEditText.getText().toString();
    }

    /**
     * Passes the activity along with the text to the model. onClick reaches submitComment only
     * when this returns true.
     */
    public boolean checkInput() {
        return commentModel.validateComment(this, getCommentText());
    }


    public void submitComment() {
        // Shown before the request is queued. Both onResponse and onFailure dismiss it, so the
        // dialog closes whichever way the request ends.
        LoadingDialogManager.showLoading(this);
        commentModel.submitComment(getCommentText(), articleId,
                new Callback<CommentBean.CommentResponse>() {
                    @Override
                    public void onResponse(Call<CommentBean.CommentResponse> call, Response<CommentBean.CommentResponse> response) {
                        CommentBean.CommentResponse commentResponse = response.body();
                        LoadingDialogManager.dismissLoading();
                        // A missing body, for example from an HTTP error status, counts as a
                        // failure and shows a generic toast.
                        if (commentResponse == null) {
                            Log.i(TAG, "onResponse: 返回数据为空");
                            MessageUtils.showToast(getActivity(), "评论失败");
                        } else if (commentResponse.getResult() == 1) {
                            Analytics.sendEvent("articleDetailComent","评论编辑页面");
                            MessageUtils.showToast(getActivity(), "评论成功");
                            // Posted before finish, so EventBus subscribers learn that a comment
                            // was added before this screen goes away.
                            EventBus.getDefault().post(new IntHolder(60));
                            finish();
                        } else {
                            // Any result other than 1 shows the server's own message and leaves
                            // the typed text in place for another try.
                            MessageUtils.showToast(getActivity(), commentResponse.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(Call<CommentBean.CommentResponse> call, Throwable t) {
                        LoadingDialogManager.dismissLoading();
                        Log.e(TAG, "onFailure: ", t);
                        MessageUtils.showToast(getActivity(), "评论失败，网络异常");
                    }
                }
        );
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_submit:
                if (checkInput()) {
                    submitComment();
                }
                break;
        }
    }


}
