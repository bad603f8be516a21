/*
 * Builds a shareable article poster in a popup and saves it as a JPEG image. The constructor fills
 * in the title, the author's avatar and details, and a QR code for the article's share link. The
 * single button works in two stages tracked by captionFixed. The first press swaps the text field
 * for a fixed caption. The second press lays the poster out at screen size, captures it to a
 * bitmap, saves it to the photo directory, notifies the gallery and dismisses the window.
 */
package brinevik.com.chinaculture.part.home.wiget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.File;

import com.bumptech.glide.Glide;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import brinevik.com.chinaculture.R;
import brinevik.com.chinaculture.app.api.AuthorInfoBean;
import brinevik.com.chinaculture.app.model.StoragePaths;
import brinevik.com.chinaculture.util.Analytics;
import brinevik.com.chinaculture.util.DensityUtils;
import brinevik.com.chinaculture.util.GlideOptions;
import brinevik.com.chinaculture.util.ImageFileUtils;
import brinevik.com.chinaculture.util.MessageUtils;
import brinevik.com.chinaculture.util.ScreenUtils;

public class PosterWindow extends PopupWindow implements View.OnClickListener {

    private Context context;

    private final EditText posterInput;
    private final TextView titleView;
    private final ImageView avatarView;
    private final TextView infoView;
    private final ImageView qrCodeView;
    private final TextView posterView;
    private final Button submitButton;
    private final ConstraintLayout posterLayout;

    /**
     * False until the first button press; it decides which of the two stages the next press runs.
     */
    private boolean captionFixed;

    public PosterWindow(Context context, String articleId, AuthorInfoBean authorInfo, String title) {
        super(context);
        this.context = context;
        View contentView = LayoutInflater.from(context).inflate(R.layout.window_poster, null);
        setAnimationStyle(R.style.anim_menu_bottombar);
        setContentView(contentView);
        setBackgroundDrawable(new BitmapDrawable());
        setFocusable(true);
        setWidth(ScreenUtils.getScreenWidth(context));
        // The height leaves out the status bar, so the popup fills the rest of the screen.
        setHeight(ScreenUtils.screenHeight(context) - ScreenUtils.getStatusBarHeight(context));
        titleView = (TextView) contentView.findViewById(R.id.tv_title);
        avatarView = (ImageView) contentView.findViewById(R.id.iv_avatar);
        infoView = (TextView) contentView.findViewById(R.id.tv_info);
        posterInput = (EditText) contentView.findViewById(R.id.et_poster);
        qrCodeView = (ImageView) contentView.findViewById(R.id.iv_qrcode);
        posterView = (TextView) contentView.findViewById(R.id.tv_poster);
        submitButton = (Button) contentView.findViewById(R.id.bt_submit);
        posterLayout = (ConstraintLayout) contentView.findViewById(R.id.ll_poster);

        submitButton.setOnClickListener(this);


        titleView.setText(title);
        Glide.with(context).load(authorInfo.getAvatar())
                .apply(GlideOptions.avatarOptions(context))
                .into(avatarView);
        // Name and school are separated by two spaces, while school and pclass are joined with
        // nothing between them.
        infoView.setText(authorInfo.getName() + "  " + authorInfo.getSchool() + authorInfo.getPclass());
        String url = "http://share.example/article?article_id=" + articleId;
        Log.i("1234567890", "PosterWindow: " +url);
        // The QR image is 80 dp square, converted to pixels for the current screen density.
        Bitmap qrCode = CodeUtils.createImage(url,
                DensityUtils.dpToPx(context, 80.0F),
                DensityUtils.dpToPx(context, 80.0F),
                null);
        qrCodeView.setImageBitmap(qrCode);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_submit:
                if (!captionFixed) {
                    // First click: show the entered text as the poster caption
                    submitButton.setBackground(context.getResources().getDrawable(R.drawable.shape_roundwing_white));
                    submitButton.setText("保存在本地");
                    posterInput.setVisibility(View.GONE);
                    // An empty field leaves the poster view with whatever text it already had.
                    if (!TextUtils.isEmpty(posterInput.getText().toString())) {
                        posterView.setText(posterInput.getText().toString());
                    }
                    posterView.setVisibility(View.VISIBLE);
                    captionFixed = true;
                } else {
                    // Second click: render the poster to a bitmap and save it
                    layoutToSize(posterLayout, ScreenUtils.getScreenWidth(context), ScreenUtils.screenHeight(context));
                    Bitmap bitmap = ScreenUtils.captureView(posterLayout);
                    // A millisecond timestamp name gives repeated saves distinct files.
                    String name = System.currentTimeMillis() + ".jpg";
                    File file = ImageFileUtils.saveBitmap(StoragePaths.photoDir, name, bitmap, 100);
                    // Success is judged by the file existing on disk, and the analytics event is
                    // sent only in that case.
                    if (file.exists()) {
                        Analytics.sendEvent("articleDetailSavePoster", "文章详情页面");
                        MessageUtils.showToast(context, "图片已保存在" + file.getPath());
                    } else {
                        MessageUtils.showToast(context, "保存失败");
                    }
                    // The gallery is notified and the window dismissed on both outcomes.
                    ImageFileUtils.notifyGallery(context, file, name);
                    dismiss();
                }
                break;
            default:
                break;
        }
    }

    // Forces a measure and layout pass so the view can be drawn at the given size
    private void layoutToSize(View view, int width, int height) {
        // The first layout call gives the view bounds before measuring. The second applies the
        // measured size, which with EXACTLY specs equals the requested width by height.
        view.layout(0, 0, width, height);
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }


}
