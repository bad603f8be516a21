/*
 * Full-width popup, with its own enter/exit animation style, that shows ShareAdapter's items in a
 * five-column grid, so the five entries fit on one row. The popup registers itself as the
 * adapter's item listener. It passes the tapped position on to the OnItemSelectedListener given at
 * construction, then closes after every tap.
 */
package brinevik.com.chinaculture.app.decoration;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import brinevik.com.chinaculture.R;
import brinevik.com.chinaculture.util.ScreenUtils;
import brinevik.com.chinaculture.app.model.OnItemClickListener;

/**
 * 分享菜单
 */
public class SharePopupWindow extends PopupWindow implements OnItemClickListener {

    private final RecyclerView recyclerView;

    private OnItemSelectedListener listener;

    public SharePopupWindow(Context context, OnItemSelectedListener listener) {
        super(context);
        this.listener = listener;
        setWidth(ScreenUtils.getScreenWidth(context));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A transparent background drawable is set alongside outside-touchable, so taps outside
        // the popup dismiss it.
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        View view = LayoutInflater.from(context).inflate(R.layout.window_share, null);
        setAnimationStyle(R.style.anim_menu_bottombar_bottom);
        setContentView(view);

        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 5));
        ShareAdapter adapter = new ShareAdapter();
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    public interface OnItemSelectedListener {
        public void onItemSelected(int position);
    }

    @Override
    public void onItemClick(View view, int position) {
        if (listener != null) {
            listener.onItemSelected(position);
        }
        dismiss();
    }
}
