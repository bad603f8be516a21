/*
 * Collects a submission (title, coach, article column, up to 8 local images and a chosen author
 * card) and hands it to ExtraServiceActivity as a serialized SubmissionBean. A "publish.article"
 * broadcast reaches PublishReceiver, which checks the form through EditorHelper.validateEditor and
 * then calls uploadImagesThenSubmit. That method resolves image URLs through EditorHelper and
 * ImageUploader and ends in submit. EventBus supplies the chosen author (stored in editorData) and
 * an IntHolder event that clears the form. submit reads editorData, so an author must have arrived
 * through onEditorSelected before a publish. uploadedUrls must also be assigned before submit
 * runs.
 */
package brinevik.com.chinaculture.part.edit.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.bigkoo.pickerview.OptionsPickerView;
import com.bumptech.glide.Glide;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.previewlibrary.GPreviewBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import brinevik.com.chinaculture.R;
import brinevik.com.chinaculture.app.MyApplication;
import brinevik.com.chinaculture.app.model.IntHolder;
import brinevik.com.chinaculture.app.model.LoadingDialogManager;
import brinevik.com.chinaculture.app.model.OnItemClickListener;
import brinevik.com.chinaculture.app.model.OnItemLongClickListener;
import brinevik.com.chinaculture.app.model.StoragePaths;
import brinevik.com.chinaculture.part.edit.adapter.EditorAdapter;
import brinevik.com.chinaculture.part.edit.api.EditorListBean;
import brinevik.com.chinaculture.part.edit.api.SubmissionBean;
import brinevik.com.chinaculture.part.edit.repository.EditorHelper;
import brinevik.com.chinaculture.part.home.api.GudieResponse;
import brinevik.com.chinaculture.util.Analytics;
import brinevik.com.chinaculture.util.AppUtils;
import brinevik.com.chinaculture.util.GlideOptions;
import brinevik.com.chinaculture.util.ImageUploader;
import brinevik.com.chinaculture.util.ThumbInfoBuilder;

public class EditorFragment extends Fragment
        implements View.OnClickListener, OnItemClickListener, OnItemLongClickListener {

    /**
     * Log tag used by the guide-loading callbacks.
     */
    private final String tag = "EditorFragmgent";

    private EditText titleEdit, coachEdit, contentEdit;
    private TextView usernameView, userDataView;
    private TextView classView;
    private ImageView avatarView;
    private ConstraintLayout idCardLayout;
    private RecyclerView recyclerView;

    private EditorAdapter adapter;
    /**
     * The same list instance is passed to EditorAdapter, so adding, clearing or removing here and
     * then calling notifyDataSetChanged is how the image strip refreshes; onItemClick caps
     * additions at 8 in total.
     */
    private List<String> imagePaths = new ArrayList<>();
    /**
     * Set only by onEditorSelected; submit copies name, sex, avatar, school and class from it, and
     * isValid passes it to the validator.
     */
    private EditorListBean.EditorListResponse.DataBean editorData;

    /**
     * Holds the form logic: category fetch, image checks, removal confirmation and validation.
     */
    private EditorHelper model = new EditorHelper();

    /**
     * Created and registered in onViewCreated and unregistered in onDestroyView, so it only
     * triggers publishing while the view exists.
     */
    private PublishReceiver receiver;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_editor, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Paired with the unregister in onDestroyView.
        EventBus.getDefault().register(this);

        initViews(view);

        // init broadcast receiver
        receiver = new PublishReceiver();
        // Only the "publish.article" action starts validation and upload.
        IntentFilter filter = new IntentFilter();
        filter.addAction("publish.article");
        // On Android 13 (TIRAMISU) and later the flagged overload is used, and
        // RECEIVER_NOT_EXPORTED stops other apps' broadcasts from reaching this receiver; older
        // versions use the plain overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getContext().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getContext().registerReceiver(receiver, filter);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.sendPageView("投稿页面");
    }

    private void initViews(View view) {
        titleEdit = view.findViewById(R.id.et_title);
        coachEdit = view.findViewById(R.id.et_coach);
        contentEdit = view.findViewById(R.id.et_content);
        classView = view.findViewById(R.id.tv_class);

        // image selector
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(),
                LinearLayoutManager.HORIZONTAL, false));
        // The third argument is the image limit, matching the 8 used in onItemClick.
        adapter = new EditorAdapter(getContext(), imagePaths, 8);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        adapter.setOnItemLongClickListener(this);

        // id card
        avatarView = view.findViewById(R.id.iv_avater);
        usernameView = view.findViewById(R.id.tv_username);
        userDataView = view.findViewById(R.id.tv_userdata);
        idCardLayout = view.findViewById(R.id.id_card);
        idCardLayout.setOnClickListener(this);

        classView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The author card opens EditorListActivity with "from" = 1, and only for a logged-in user.
        // The column label fetches categories from the network.
        switch (v.getId()) {
            case R.id.id_card:
                if (AppUtils.checkLogin(getActivity())) {
                    Intent intent = new Intent(getContext(), EditorListActivity.class);
                    intent.putExtra("from", 1);
                    startActivity(intent);
                }
                break;
            case R.id.tv_class:
                // 导师分类联网获取
                loadGuides();
                break;
        }
    }

    /**
     * Builds the SubmissionBean from the account id, the three text fields, editorData, the column
     * label text, the city and uploadedUrls. It then starts ExtraServiceActivity with the bean
     * under the "submissionBean" extra.
     */
    public void submit() {

        Intent intent = new Intent(getContext(), ExtraServiceActivity.class);
        SubmissionBean submissionBean = new SubmissionBean(MyApplication.accountId);
        submissionBean.setArticle_title(getTitleText());
        submissionBean.setName(editorData.getName());
        submissionBean.setSex(editorData.getSex());
        submissionBean.setAvatar(editorData.getAvatar());
        submissionBean.setSchool(editorData.getSchool());
        submissionBean.setPclass(editorData.getPclass());
        submissionBean.setArticle_column(classView.getText().toString());
        submissionBean.setImgs(uploadedUrls);
        submissionBean.setTeacher(getCoachText());
        submissionBean.setCity(MyApplication.getCity());
        submissionBean.setContent(getContentText());

        Bundle bundle = new Bundle();
        bundle.putSerializable("submissionBean", submissionBean);
        intent.putExtras(bundle);

        // Closes the dialog shown by uploadImagesThenSubmit before leaving; on the no-image path
        // no dialog was shown.
        LoadingDialogManager.dismissLoading();
        startActivity(intent);
    }

    @Override
    public void onItemClick(View view, int position) {
        // Position equal to the list size is the trailing add slot. With 3 images, tapping
        // position 3 opens the gallery allowing 8 - 3 = 5 more, while tapping 0 to 2 opens the
        // full-screen preview at that index.
        if (imagePaths.size() < 8 && position == imagePaths.size()) {
            PictureSelector.create(this)
                    .openGallery(PictureMimeType.ofImage())
                    .selectionMode(PictureConfig.MULTIPLE)
                    .setOutputCameraPath(StoragePaths.photoDir)
                    .maxSelectNum(8 - imagePaths.size())
                    .isCamera(true)
                    .theme(R.style.picture_selecter)
                    .previewImage(true)
                    .enableCrop(false)
                    .forResult(PictureConfig.CHOOSE_REQUEST);
        } else {
            // use gpreviewlibrary lib
            GPreviewBuilder.from(getActivity())
                    .setData(ThumbInfoBuilder.buildThumbInfos(recyclerView.getLayoutManager(), position, imagePaths))
                    .setCurrentIndex(position)
                    .setType(GPreviewBuilder.IndicatorType.Number)
                    .start();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case PictureConfig.CHOOSE_REQUEST:
                // Picked paths are appended to the existing ones rather than replacing them, and
                // only CHOOSE_REQUEST is handled.
                List<LocalMedia> result = PictureSelector.obtainMultipleResult(data);
                for (LocalMedia media : result) {
                    imagePaths.add(media.getPath());
                }
                adapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * EventBus subscriber for the author picked elsewhere. It stores the author for submit and
     * fills the card; a sex of 1 shows 男 and any other value shows 女.
     */
    @Subscribe
    public void onEditorSelected(EditorListBean.EditorListResponse.DataBean item) {
        // 选择作家小助手后
        editorData = item;
        usernameView.setText(item.getName());
        userDataView.setText((item.getSex() == 1 ? "男" : "女") + " " + item.getSchool() + " " + item.getPclass());
        Glide.with(getContext()).load(item.getAvatar()).apply(GlideOptions.avatarOptions(getContext())).into(avatarView);
    }

    @Subscribe
    public void onEvent(IntHolder intHolder) {
        switch (intHolder.getValue()) {
            // Value 62 clears the title, coach, content and images; the column label and the
            // chosen author stay as they are.
            case 62:
                // 清空界面
                titleEdit.setText("");
                coachEdit.setText("");
                contentEdit.setText("");
                imagePaths.clear();
                adapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onItemLongClick(View view, int position) {
        // Removal is delegated to the model, which gets the shared list, the position and the
        // adapter so it can update both.
        model.confirmRemove(getContext(), imagePaths, position, adapter);
    }


    /**
     * Shows a loading dialog and fetches the column categories. Both callbacks dismiss the dialog.
     * Only a non-null body with result 1 opens a one-column picker, and the picked name goes into
     * classView, which submit sends as the article column.
     */
    public void loadGuides() {
        LoadingDialogManager.showLoading(getContext());
        model.fetchGuide(new Callback<GudieResponse>() {
            @Override
            public void onResponse(Call<GudieResponse> call, Response<GudieResponse> response) {
                LoadingDialogManager.dismissLoading();
                final GudieResponse body = response.body();
                if (body != null) {
                    if (body.getResult() == 1) {
                        OptionsPickerView pickerView =
                                new OptionsPickerView.Builder(getContext(), new OptionsPickerView.OnOptionsSelectListener() {
                                    @Override
                                    public void onOptionsSelect(int options1, int options2, int options3, View v) {
                                        // options1 indexes the same body.getData() list that
                                        // toNames was built from, so the picked index maps back to
                                        // the right entry.
                                        GudieResponse.Databean databean = body.getData().get(options1);
                                        classView.setText(databean.getName());
                                    }
                                })
                                        .setSubmitColor(getContext().getResources().getColor(R.color.mainColor))
                                        .setOutSideCancelable(true)
                                        .build();
                        pickerView.setPicker(toNames(body.getData()));
                        pickerView.show();
                    } else {
                        // Any result other than 1 is only logged, and no picker is shown.
                        Log.i(tag, "onResponse: " + body.getMsg());
                    }
                } else {
                    Log.i(tag, "onResponse: 返回数据为空");
                }
            }

            @Override
            public void onFailure(Call<GudieResponse> call, Throwable t) {
                LoadingDialogManager.dismissLoading();
                Log.e(tag, "onFailure: ", t);
            }
        });
    }

    /**
     * Keeps list order so picker indices line up with the data list.
     */
    private List<String> toNames(List<GudieResponse.Databean> data) {
        List<String> names = new ArrayList<>();
        for (GudieResponse.Databean databean : data) {
            names.add(databean.getName());
        }
        return names;
    }

    public String getTitleText() {
        return titleEdit.getText().toString();
    }

    public String getCoachText() {
        return coachEdit.getText().toString();
    }

    public String getContentText() {
        return contentEdit.getText().toString();
    }

    /**
     * Delegates to the model with the current author and texts; PublishReceiver calls this before
     * any upload starts.
     */
    public boolean isValid() {
        return model.validateEditor(editorData, getTitleText(), getCoachText(), getContentText());
    }

    /**
     * Replaced, not appended, on each upload round. With no images it is emptied, so submit sends
     * an empty list.
     */
    private List<String> uploadedUrls = new ArrayList<>();

    /**
     * With no images it submits at once with an empty URL list. Otherwise model.checkImages
     * reports one of two outcomes. With onAllUploaded it submits with the given URLs. With
     * onPartialUpload it uploads each remaining path, and once the last callback arrives it sets
     * uploadedUrls to the urls list and submits. For example, with 3 remaining paths the third
     * onUploaded triggers submit.
     */
    public void uploadImagesThenSubmit() {
        if (imagePaths.size() == 0) {
            uploadedUrls = new ArrayList<>();
            submit();
        } else {
            LoadingDialogManager.showLoading(getContext());
            model.checkImages(imagePaths, new ImageUploader.MultiPhotoCallback() {
                @Override
                public void onPartialUpload(final List<String> paths, final List<String> urls) {
                    // 逐个上传，全部完成后提交
                    final int count[] = {0};
                    for (String filePath : paths) {
                        ImageUploader.uploadFile(new File(filePath), new ImageUploader.UploadCallback() {

                            @Override
                            public void onUploaded(PutObjectRequest request, PutObjectResult result) {
                                count[0]++;
                                if (count[0] == paths.size()) {
                                    uploadedUrls = urls;
                                    submit();
                                }
                            }
                        });
                    }

                }

                @Override
                public void onAllUploaded(List<String> urls) {
                    uploadedUrls = urls;
                    submit();
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Mirrors the registrations in onViewCreated; unregistering the receiver here stops a
        // publish broadcast from touching views after destruction.
        EventBus.getDefault().unregister(this);
        getContext().unregisterReceiver(receiver);
    }

    /*
     * 收到发布广播后校验并提交
     * */
    class PublishReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // start upload image
            if (isValid()) {
                uploadImagesThenSubmit();
            }
        }
    }
}
