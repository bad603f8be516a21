/*
 * Turns a list of image URLs into ThumbViewInfo entries for the preview library, one per URL in
 * the same order. Each entry's bounds are filled from the R.id.iv_photo view at the matching
 * layout position.
 */
package brinevik.com.chinaculture.util;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.previewlibrary.enitity.ThumbViewInfo;

import java.util.ArrayList;
import java.util.List;

import brinevik.com.chinaculture.R;

public class ThumbInfoBuilder {
    public static ArrayList<ThumbViewInfo> buildThumbInfos(RecyclerView.LayoutManager layoutManager,
                                                           int offset, List<String> urls) {
        ArrayList<ThumbViewInfo> thumbs = new ArrayList<>();
        for (String url : urls) {
            ThumbViewInfo thumbInfo = new ThumbViewInfo(url);
            thumbs.add(thumbInfo);
        }
        //传递过去的Rect必须是屏幕的坐标，即，需要调用view.getGlobalVisibleRect()
        Rect bounds;
        // Layout position i is taken to hold urls.get(i). Entries below offset get no bounds, and
        // positions not currently laid out get an empty Rect.
        for (int i = offset; i < thumbs.size(); i++) {
            View itemView = layoutManager.findViewByPosition(i);
            bounds = new Rect();
            if (itemView != null) {
                ((ImageView) itemView.findViewById(R.id.iv_photo)).getGlobalVisibleRect(bounds);
            }
            thumbs.get(i).setBounds(bounds);
        }
        return thumbs;
    }
}
