/* Stand-in for GPreview's preview screen: the chosen image full screen (through the registered loader) and "n/total"; a tap closes it. */
package com.previewlibrary;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.previewlibrary.enitity.ThumbViewInfo;

import java.util.ArrayList;

public class GPreviewActivity extends Activity {
    static final String IMAGES = "imagePaths";
    static final String POSITION = "position";
    static final String TYPE = "type";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<ThumbViewInfo> images = getIntent().getParcelableArrayListExtra(IMAGES);
        int position = getIntent().getIntExtra(POSITION, 0);
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        ImageView image = new ImageView(this);
        root.addView(image, new FrameLayout.LayoutParams(-1, -1));
        TextView indicator = new TextView(this);
        indicator.setTextColor(Color.WHITE);
        root.addView(indicator, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        setContentView(root);
        // Only the chosen image is shown, with no swiping to the others and no zoom, unlike
        // GPreview, whose preview pages through the whole list.
        if (images != null && position >= 0 && position < images.size()) {
            indicator.setText((position + 1) + "/" + images.size());
            if (ZoomMediaLoader.getInstance().getLoader() != null) {
                ZoomMediaLoader.getInstance().getLoader().displayImage(this, images.get(position).getUrl(), image);
            }
        }
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
