/*
 * Item decoration that, for vertical lists, draws the theme's list divider under each visible
 * child, inset 20 pixels inside the parent's padding on both sides. For any other orientation it
 * uses DividerItemDecoration's own drawing. getItemOffsets reserves the divider's intrinsic height
 * below each item (vertical) or its intrinsic width to the right (otherwise), so the drawn divider
 * fills that gap.
 */
package brinevik.com.chinaculture.app.decoration;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 自定义分割线
 */
public class DividerDecoration extends DividerItemDecoration {

    public static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };

    private final Drawable divider;

    private Context context;

    private final int orientation;

    public DividerDecoration(Context context, int orientation) {
        super(context, orientation);
        this.context = context;
        this.orientation = orientation;
        // Reads android:listDivider from the context's theme; index 0 is the only attribute
        // requested.
        final TypedArray a = context.obtainStyledAttributes(ATTRS);
        divider = a.getDrawable(0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (orientation == VERTICAL) {
            drawDividers(c, parent, state);
        } else {
            super.onDraw(c, parent, state);
        }
    }

    public void drawDividers(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Worked example: parent width 1080, padding 0, so the divider spans x from 20 to 1060. A
        // child whose bottom is 200, with bottom margin 0 and intrinsic height 2, gets a divider
        // from y 200 to 202.
        final int left = parent.getPaddingLeft() + 20;
        final int right = parent.getWidth() - parent.getPaddingRight() - 20;
        final int childCount = parent.getChildCount();
        // Only children currently laid out are drawn, and the last item gets a divider too.
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + divider.getIntrinsicHeight();
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (orientation == VERTICAL) {
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        }
    }
}
