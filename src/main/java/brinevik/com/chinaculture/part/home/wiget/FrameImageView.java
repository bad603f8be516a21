/*
 * Bottom-sheet dialog that lets the user pick one of eight preset gift amounts from a four-column
 * grid or type an amount, then reports the amount in cents to a DialogPriceCallback. Tapping a
 * grid item stores its index in selectedPosition and refreshes the adapter. The submit button
 * validates first and only then reports. A typed amount takes priority over the grid choice.
 */
package brinevik.com.chinaculture.part.home.wiget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class FrameImageView extends AppCompatImageView {

    public interface AnimationCallback {
        void onStart();

        void onFinish();
    }

    public FrameImageView(Context context) {
        super(context);
    }

    public FrameImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FrameImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    /**
     * The resource must be an animation-list, or the cast of getDrawable() throws
     * ClassCastException. For example, frames of 100, 100 and 150 ms give onFinish after 350 ms.
     */
    public void playAnimation(int frameRes, final AnimationCallback callback) {
        setImageResource(frameRes);
        final AnimationDrawable frameAnim = (AnimationDrawable) getDrawable();
        frameAnim.start();
        if (callback != null) {
            callback.onStart();
        }
        // Total run time of all frames, used to report the end of the animation
        int duration = 0;
        for (int i = 0; i < frameAnim.getNumberOfFrames(); i++) {
            duration += frameAnim.getDuration(i);
        }
        // A no-argument Handler binds to the calling thread's Looper, so this must run on a thread
        // that has one, and onFinish runs there too.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onFinish();
                }
            }
        }, duration);
    }
}
