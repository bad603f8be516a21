/*
 * Draws its text in the app's blue2 colour without an underline, and forwards clicks to the
 * listener it was given.
 */
package brinevik.com.chinaculture.app.model;

import android.content.res.Resources;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import brinevik.com.chinaculture.R;

/**
 * A clickable span in the link colour, without underline.
 */
public class LinkSpan extends ClickableSpan {
    private final View.OnClickListener listener;
    private final Resources resources;

    public LinkSpan(View.OnClickListener listener, Resources resources) {
        this.listener = listener;
        this.resources = resources;
    }

    @Override
    public void onClick(View widget) {
        listener.onClick(widget);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Super is not called, so the TextView's own link colour is never applied.
        ds.setColor(resources.getColor(R.color.blue2));
        ds.setUnderlineText(false);
    }
}
