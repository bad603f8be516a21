/*
 * Collects photos and videos for an upload in a flex-wrapped grid backed by PhotoAdapter. Tapping
 * the add cell opens a gallery picker, whose results arrive in onActivityResult and are appended
 * to photoPaths or videoPaths. Tapping a photo opens a numbered preview, and tapping a video at
 * the front plays it full screen. Long-pressing an item asks for confirmation before removing it,
 * and each change to either list is followed by notifyDataSetChanged on the adapter.
 */
package brinevik.com.chinaculture.part.community.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.jzvd.JzvdStd;

import com.google.android.flexbox.FlexboxLayoutManager;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.previewlibrary.GPreviewBuilder;
import com.previewlibrary.GPreviewBuilder.IndicatorType;

import java.util.ArrayList;
import java.util.List;

import brinevik.com.chinaculture.R;
import brinevik.com.chinaculture.util.ThumbInfoBuilder;
import brinevik.com.chinaculture.app.base.BaseActivity;
import brinevik.com.chinaculture.app.model.OnItemClickListener;
import brinevik.com.chinaculture.app.model.OnItemLongClickListener;
import brinevik.com.chinaculture.app.model.StoragePaths;
import brinevik.com.chinaculture.part.community.adapter.PhotoAdapter;
import brinevik.com.chinaculture.part.community.widget.VideoPlayerView;

public class UploadWorksActivity extends BaseActivity implements OnItemClickListener, OnItemLongClickListener {

    /**
     * Both lists are handed to PhotoAdapter together with the limit of 9. The click handlers treat
     * position 0 as the video whenever videoPaths is not empty.
     */
    private List<String> photoPaths = new ArrayList<>();
    private List<String> videoPaths = new ArrayList<>();
    private RecyclerView recyclerView;
    private PhotoAdapter photoAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initData() {
        showTitleWithNavigation("上传作品", R.mipmap.icon_back_black, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new FlexboxLayoutManager(this));
        photoAdapter = new PhotoAdapter(this, photoPaths, videoPaths, 9);
        photoAdapter.setOnItemLongClickListener(this);
        photoAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(photoAdapter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_upload_works;
    }

    @Override
    public boolean useToolbar() {
        return true;
    }

    @Override
    public void onItemLongClick(View view, final int position) {
        // Position 0 can be deleted when either list has an entry, and later positions below the
        // photo count are photos. A position at or past the photo count can be deleted only when
        // there are 9 photos. For example, with 3 photos and no video, positions 0 to 2 ask for
        // confirmation and position 3 does nothing.
        if (position == 0) {
            //第一个视频，有可能是视频也可能是照片
            if (videoPaths.size() != 0) {
                confirmDelete(position);
            } else if (photoPaths.size() != 0) {
                confirmDelete(position);
            }
        } else if (position < photoPaths.size()) {
            confirmDelete(position);
        } else if (photoPaths.size() == 9) {
            confirmDelete(position);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {

            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    List<LocalMedia> localMedia = PictureSelector.obtainMultipleResult(data);
                    // The type of the first picked item decides the case. A video adds only that
                    // first path; anything else adds every picked path as a photo.
                    if (localMedia.get(0).getPictureType().startsWith("video")) {
                        videoPaths.add(localMedia.get(0).getPath());
                    } else {
                        for (LocalMedia media : localMedia) {
                            photoPaths.add(media.getPath());
                        }
                    }
                    photoAdapter.notifyDataSetChanged();
            }

        }
    }

    @Override
    public void onItemClick(View view, int position) {
        if (videoPaths.size() != 0 && position == 0) {
            //点击播放视频
            JzvdStd.startFullscreen(this, VideoPlayerView.class, videoPaths.get(0), "");
        } else {
            //比如
            // videoPaths: [];
            // photoPaths: ["", "", "", "", ""]
            if (photoPaths.size() < 9) {
                // With fewer than 9 photos, the cell at index photoPaths.size() is the add cell.
                // With 5 photos, index 5 opens the picker allowing 9 - 5 = 4 more items, images or
                // video, with the camera enabled.
                if (position == photoPaths.size()) {
                    //点完[+]号，跳转更换
                    PictureSelector.create(this)
                            .openGallery(PictureMimeType.ofAll())
                            .isCamera(true)
                            .setOutputCameraPath(StoragePaths.photoDir)
                            .recordVideoSecond(0)
                            .videoQuality(1)
                            .selectionMode(PictureConfig.MULTIPLE)
                            .maxSelectNum(9 - photoPaths.size())
                            .theme(R.style.picture_selecter)
                            .forResult(PictureConfig.CHOOSE_REQUEST);
                } else {
                    //点照片查看图片
                    GPreviewBuilder.from(this).setData(ThumbInfoBuilder.buildThumbInfos(recyclerView.getLayoutManager()
                            , position, photoPaths)).setCurrentIndex(position)
                            .setType(IndicatorType.Number).start();
                }
            } else {
                //9宫格图片查看图片
                GPreviewBuilder.from(this).setData(ThumbInfoBuilder.buildThumbInfos(recyclerView.getLayoutManager()
                        , position, photoPaths)).setCurrentIndex(position)
                        .setType(IndicatorType.Number).start();
            }
        }
    }

    /**
     * 删除确认框
     */
    private void confirmDelete(final int position) {
        new AlertDialog.Builder(this).setTitle("警告")
                .setMessage("确认移除这个图片？")
                .setPositiveButton("移除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // If videoPaths has any entry, its first entry is removed; otherwise the
                        // photo at the pressed position is removed.
                        if (videoPaths.size() != 0) {
                            videoPaths.remove(0);
                        } else {
                            photoPaths.remove(position);
                        }
                        photoAdapter.notifyDataSetChanged();
                    }
                })
                .setNegativeButton("不", null)
                .show();
    }
}
