/*
 * Full-screen popup that plays the praise frame animation once and dismisses itself when the
 * summed frame time has passed.
 */
package brinevik.com.chinaculture.part.home.wiget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import brinevik.com.chinaculture.R;
import brinevik.com.chinaculture.util.ScreenUtils;

public class PraiseWindow extends PopupWindow {


    /**
     * The animation and its dismiss timer start here in the constructor rather than on show, so
     * any delay before showing the window shortens the visible part.
     */
    public PraiseWindow(final Context context) {
        super(context);
        setOutsideTouchable(false);
        setHeight(ScreenUtils.screenHeight(context));
        setWidth(ScreenUtils.getScreenWidth(context));
        View contentView = LayoutInflater.from(context).inflate(R.layout.window_praised_animation, null);
        FrameImageView animView = (FrameImageView) contentView.findViewById(R.id.iv_anim);
        setBackgroundDrawable(new BitmapDrawable());
        setContentView(contentView);
        // onStart is left empty; only the finish callback acts, closing the window.
        animView.playAnimation(R.drawable.animation_praise, new FrameImageView.AnimationCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {
                dismiss();
            }
        });
    }


}
