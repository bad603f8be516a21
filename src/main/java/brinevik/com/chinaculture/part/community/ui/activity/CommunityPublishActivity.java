/*
 * Builds a community post: a rich text editor with an emoji panel and # topics, plus one
 * attachment area that shows a grid of picked images, a video box or an article box. The "type"
 * extra can open the camera or the gallery as soon as the page is created. Picker results come
 * back through onActivityResult, which fills imagePaths or videoPaths and picks the visible area
 * through showPublishMode. imagePaths is the same list the adapter shows, so each change to it is
 * followed by notifyDataSetChanged. The page listens on EventBus between onCreate and onDestroy,
 * and IntHolder events insert a topic or switch to the article layout.
 */
package brinevik.com.chinaculture.part.community.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.android.flexbox.FlexboxLayoutManager;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.shuyu.textutillib.EmojiLayout;
import com.shuyu.textutillib.RichEditText;
import com.shuyu.textutillib.model.TopicModel;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import brinevik.com.chinaculture.R;
import brinevik.com.chinaculture.util.ThumbInfoBuilder;
import brinevik.com.chinaculture.app.base.BaseActivity;
import brinevik.com.chinaculture.app.model.IntHolder;
import brinevik.com.chinaculture.app.model.StoragePaths;
import brinevik.com.chinaculture.part.community.adapter.PublishImageAdapter;

/**
 * 发布动态页面
 */

public class CommunityPublishActivity extends BaseActivity implements View.OnClickListener,
        PublishImageAdapter.OnImageRemoveListener {

    private RichEditText contentEdit;
    private RecyclerView imageRecycler;
    private PublishImageAdapter imageAdapter;

    /**
     * Shared with PublishImageAdapter, so adding or removing here changes the grid once the
     * adapter is notified.
     */
    private List<String> imagePaths = new ArrayList<>();
    /**
     * Holds only the first item of a pick whose MIME type starts with "video".
     */
    private List<String> videoPaths = new ArrayList<>();
    private EmojiLayout emojiLayout;
    /**
     * Handed to RichEditBuilder as the editor's topic list; users below is handed over the same
     * way as its user list.
     */
    List<TopicModel> topics = new ArrayList<>();

    /**
     * articleLayout, videoLayout and imageRecycler are switched so that showPublishMode leaves
     * just one of them visible.
     */
    private ConstraintLayout articleLayout;
    private ConstraintLayout videoLayout;

    List<com.shuyu.textutillib.model.UserModel> users = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this registration onEvent never gets IntHolder events; onDestroy undoes it.
        EventBus.getDefault().register(this);

        // A missing extra reads as 0. Type 2 opens the camera for one photo, type 3 opens the
        // gallery, and any other value shows the empty editor. Both pickers report back under
        // CHOOSE_REQUEST.
        int intentionType = getIntent().getIntExtra("type", 0);

        // 打开相机或图片选择器
        switch (intentionType) {
            case 2:
                PictureSelector.create(CommunityPublishActivity.this)
                        .openCamera(PictureMimeType.ofImage())
                        .forResult(PictureConfig.CHOOSE_REQUEST);
                break;
            case 3:
                openGalleryPicker();
                break;
            default:
                break;
        }
    }

    @Override
    public void initData() {
        showTitleWithNavigation("发动态", R.mipmap.icon_back_black, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        emojiLayout = findViewById(R.id.ll_face);

        contentEdit = findViewById(R.id.et_content);
        imageRecycler = findViewById(R.id.recycler_view);
        articleLayout = findViewById(R.id.con_article);
        videoLayout = findViewById(R.id.con_video);

        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(this);
        imageRecycler.setLayoutManager(flexboxLayoutManager);

        // The adapter works on the same imagePaths instance with a limit of 9; onImageClick treats
        // position == size as the add cell while fewer than 9 images are held.
        imageAdapter = new PublishImageAdapter(this, imagePaths, 9);
        imageAdapter.setOnImageRemoveListener(this);

        imageRecycler.setAdapter(imageAdapter);

        findViewById(R.id.iv_photo).setOnClickListener(this);
        findViewById(R.id.iv_theme).setOnClickListener(this);
        findViewById(R.id.iv_face).setOnClickListener(this);
        findViewById(R.id.iv_article).setOnClickListener(this);
        findViewById(R.id.iv_activity).setOnClickListener(this);
        findViewById(R.id.iv_close_article).setOnClickListener(this);
        contentEdit.setOnClickListener(this);

        // Links the emoji panel to contentEdit as the field it works on.
        emojiLayout.setEditTextSmile(contentEdit);

        com.shuyu.textutillib.RichEditBuilder builder = new com.shuyu.textutillib.RichEditBuilder();
        // On a topic trigger the editor calls notifyTopic, which opens SearchThemeActivity with
        // "intent" = 1, as the theme button does. notifyAt is empty, so an @ trigger opens
        // nothing. Topics are shown in the colour #4CAAFC.
        builder.setEditText(contentEdit)
                .setTopicModels(topics)
                .setUserModels(users)
                .setColorTopic("#4CAAFC")
                .setEditTextAtUtilJumpListener(new com.shuyu.textutillib.listener.OnEditTextUtilJumpListener() {
                    @Override
                    public void notifyAt() {
                    }

                    @Override
                    public void notifyTopic() {
                        Intent intent = new Intent(getActivity(), SearchThemeActivity.class);
                        intent.putExtra("intent", 1);
                        startActivity(intent);
                    }
                }).builder();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_community_publish;
    }

    @Override
    public boolean useToolbar() {
        return true;
    }

    /**
     * Lets anonymous listeners reach the activity, where a plain this would mean the listener.
     */
    public AppCompatActivity getActivity() {
        return this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_photo:
                openGalleryPicker();
                break;
            case R.id.iv_article:
                startActivity(new Intent(CommunityPublishActivity.this, SearchArticleActivity.class));
                break;
            case R.id.iv_face:
                // The keyboard is hidden before the panel is toggled, so the two are not shown
                // together.
                emojiLayout.hideKeyboard();
                if (emojiLayout.getVisibility() == View.VISIBLE) {
                    emojiLayout.setVisibility(View.GONE);
                } else {
                    emojiLayout.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.iv_close_article:
                articleLayout.setVisibility(View.GONE);
                break;
            case R.id.iv_theme:
                Intent intent = new Intent(CommunityPublishActivity.this, SearchThemeActivity.class);
                intent.putExtra("intent", 1);
                startActivity(intent);
                break;
            // Tapping the editor closes the emoji panel.
            case R.id.et_content:
                emojiLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks come back with another result code and leave the lists unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    imageRecycler.setVisibility(View.VISIBLE);
                    // 添加图片后替换显示界面
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    // Only the first item's type decides. A video keeps that one path and shows
                    // the video box. Otherwise every item is appended as an image: picking three
                    // photos adds three paths and selects mode 0.
                    if (selectList.get(0).getPictureType().startsWith("video")) {
                        videoPaths.add(selectList.get(0).getPath());
                        showPublishMode(1);
                    } else {
                        for (LocalMedia localMedia : selectList) {
                            imagePaths.add(localMedia.getPath());
                        }
                        showPublishMode(0);
                    }
                    imageAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onImageClick(final int position) {
        // Positions 0 to size-1 are images and position size is the add cell. With 4 images,
        // position 4 opens the picker and position 2 previews the third image. With 9 images every
        // position previews.
        if (imagePaths.size() < 9 && position == imagePaths.size()) {    // 点击到添加按钮
            openGalleryPicker();
        } else {                                                        // 点击到图片，预览图片
            com.previewlibrary.GPreviewBuilder.from(this).setData(ThumbInfoBuilder.buildThumbInfos(
                    imageRecycler.getLayoutManager(),
                    position,
                    imagePaths))
                    .setCurrentIndex(position)
                    .setType(com.previewlibrary.GPreviewBuilder.IndicatorType.Number)
                    .start();
        }
    }


    /**
     * maxSelectNum is 9 minus the images already held, so with 6 images the picker allows 3 more.
     * Camera shots are saved under StoragePaths.photoDir.
     */
    private void openGalleryPicker() {
        // 打开图片选择器
        PictureSelector.create(CommunityPublishActivity.this)
                .openGallery(PictureMimeType.ofImage())
                .isCamera(true)
                .setOutputCameraPath(StoragePaths.photoDir)
                .selectionMode(PictureConfig.MULTIPLE)
                .maxSelectNum(9 - imagePaths.size())
                .theme(R.style.picture_selecter)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    /**
     * With no thread mode given, EventBus calls this on the thread that posts the event.
     */
    @Subscribe
    public void onEvent(IntHolder intHolder) {
        switch (intHolder.getValue()) {
            case 68:
                // The inserted topic always has this fixed name and id, not one taken from the
                // event.
                TopicModel topic = new TopicModel();
                topic.setTopicName("爸爸去哪儿");
                topic.setTopicId("1233");
                int selectionStart = contentEdit.getSelectionStart();
                // selectionStart > 0 keeps charAt in range. Whether the character before the
                // cursor is '#' decides between resolveTopicResultByEnter and resolveTopicResult for the insertion.
                if (selectionStart > 0 && contentEdit.getText().toString().charAt(selectionStart - 1) == '#') {
                    contentEdit.resolveTopicResultByEnter(topic);
                } else {
                    contentEdit.resolveTopicResult(topic);
                }
                break;
            // Value 69 switches the page to the article layout.
            case 69:
                showPublishMode(2);
                break;
            default:
                break;
        }
    }

    /**
     * Nothing is removed until the positive button is pressed; the negative button only dismisses.
     * position is final so the dialog callback can use it later.
     */
    @Override
    public void onImageRemove(final int position) {
        new AlertDialog.Builder(this)
                .setTitle("警告")
                .setMessage("确认移除这个图片？")
                .setPositiveButton("移除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Removes the image at position; a held video stays.
                        imagePaths.remove(position);
                        imageAdapter.notifyDataSetChanged();
                    }
                })
                .setNegativeButton("不", null)
                .show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 0 shows images, 1 video and 2 article, and each hides the other two. Any other value leaves
     * visibility as it is.
     */
    private void showPublishMode(int type) {
        switch (type) {
            case 0:// 图片
                imageRecycler.setVisibility(View.VISIBLE);
                articleLayout.setVisibility(View.GONE);
                videoLayout.setVisibility(View.GONE);
                break;
            case 1:// 视频
                imageRecycler.setVisibility(View.GONE);
                articleLayout.setVisibility(View.GONE);
                videoLayout.setVisibility(View.VISIBLE);
                break;
            case 2:// 文章
                imageRecycler.setVisibility(View.GONE);
                articleLayout.setVisibility(View.VISIBLE);
                videoLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // A first back press closes an open emoji panel and a second one leaves the page.
        if (emojiLayout.getVisibility() == View.VISIBLE) {
            emojiLayout.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }
}
