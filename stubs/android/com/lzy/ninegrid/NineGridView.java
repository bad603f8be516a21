/*
 * Stand-in for NineGridView (lzy, com.lzy.ninegrid): the grid view and its app-wide image loader.
 * setAdapter shows up to nine of the adapter's pictures (thumbnails, through the loader): one picture at most 250dp
 * wide, four in two columns, the others in three columns of square cells, 3dp apart.
 */
package com.lzy.ninegrid;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

public class NineGridView extends ViewGroup {
    public interface ImageLoader {
        void onDisplayImage(Context context, ImageView imageView, String url);

        Bitmap getCacheImage(String url);
    }

    private static ImageLoader imageLoader;

    /**
     * The attributes only go to the superclass, so spacing, the nine-picture limit and the
     * single-picture size are fixed; the library reads these from XML attributes.
     */
    public NineGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static void setImageLoader(ImageLoader loader) {
        imageLoader = loader;
    }

    public static ImageLoader getImageLoader() {
        return imageLoader;
    }

    public void setAdapter(NineGridViewAdapter adapter) {
        removeAllViews();
        List<ImageInfo> infos = adapter.getImageInfo();
        for (int i = 0; infos != null && i < infos.size() && i < 9; i++) {
            // No click listener is set on the cells, so tapping one does nothing; the library
            // passes the tap to the adapter.
            ImageView imageView = adapter.generateImageView(getContext());
            addView(imageView);
            if (imageLoader != null) imageLoader.onDisplayImage(getContext(), imageView, infos.get(i).thumbnailUrl);
        }
        setVisibility(getChildCount() == 0 ? GONE : VISIBLE);
        requestLayout();
    }

    private int columns() {
        return getChildCount() == 1 ? 1 : getChildCount() == 4 ? 2 : 3;
    }

    private int cellSize(int width) {
        float dp = getResources().getDisplayMetrics().density;
        if (getChildCount() == 1) return Math.min(width, (int) (250 * dp));
        return (width - (int) (3 * dp) * 2) / 3;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int count = getChildCount();
        int cell = cellSize(width);
        int rows = (count + columns() - 1) / columns();
        int spec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
        for (int i = 0; i < count; i++) getChildAt(i).measure(spec, spec);
        int height = count == 0 ? 0 : rows * cell + (rows - 1) * (int) (3 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int gap = (int) (3 * getResources().getDisplayMetrics().density);
        int cell = cellSize(r - l - getPaddingLeft() - getPaddingRight());
        for (int i = 0; i < getChildCount(); i++) {
            int left = getPaddingLeft() + (i % columns()) * (cell + gap);
            int top = getPaddingTop() + (i / columns()) * (cell + gap);
            getChildAt(i).layout(left, top, left + cell, top + cell);
        }
    }
}
