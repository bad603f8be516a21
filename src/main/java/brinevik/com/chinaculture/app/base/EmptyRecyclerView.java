/*
 * A RecyclerView that swaps itself with an inflated empty or error view whenever its adapter has
 * no items. Each constructor inflates the empty view. It is added to the RecyclerView's parent the
 * first time updateEmptyState runs after a parent exists; a RelativeLayout parent gets it full
 * size and centred. A private data observer re-runs updateEmptyState on full changes, inserts and
 * removals, and setAdapter moves that observer from the old adapter to the new one.
 * showNetworkError, showEmpty and setNoData only change the icon and text inside the empty view.
 */
package brinevik.com.chinaculture.app.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import brinevik.com.chinaculture.R;

/**
 * 带空视图状态的RecyclerView
 */
public class EmptyRecyclerView extends RecyclerView {

    private View emptyView;

    private ImageView errorIcon;

    private TextView messageView;

    private Context context;

    /**
     * Only these three callbacks are overridden. Item-range-changed and moved notifications
     * therefore leave the visibility unchanged.
     */
    private final AdapterDataObserver dataObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateEmptyState();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateEmptyState();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateEmptyState();
        }
    };

    /**
     * Constructor for use when instantiating views programmatically
     *
     * @param context the activity's context.
     */
    public EmptyRecyclerView(Context context) {
        super(context);
        this.context = context;
        initEmptyView();
    }

    /**
     * Constructor for inflating views from XML or other resource files
     *
     * @param context the activity's context.
     * @param attrs   an attribute set.
     */
    public EmptyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initEmptyView();
    }

    /**
     * Constructor for inflating views from XML or other resource files
     *
     * @param context  the activity's context
     * @param attrs    an attribute set
     * @param defStyle the default style.
     */
    public EmptyRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initEmptyView();
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Unregistering first stops the replaced adapter from driving this view's visibility.
        Adapter oldAdapter = getAdapter();
        if (oldAdapter != null) {
            oldAdapter.unregisterAdapterDataObserver(dataObserver);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(dataObserver);
        }
        // This runs even when the adapter is null, so the empty view still gets attached to the
        // parent. With no adapter, though, visibility is not changed.
        updateEmptyState();
    }

    public void initEmptyView() {
        // Inflated with no root; its layout params are set later when updateEmptyState adds it to
        // the parent.
        emptyView = LayoutInflater.from(context).inflate(R.layout.laout_empty, null);
        // From a constructor there is no adapter and no parent yet, so this call changes nothing.
        updateEmptyState();
        errorIcon = (ImageView) emptyView.findViewById(R.id.iv_error);
        messageView = (TextView) emptyView.findViewById(R.id.tv_msg);
    }

    /**
     * 显示网路错误视图
     */
    public void showNetworkError() {
        errorIcon.setVisibility(VISIBLE);
        messageView.setVisibility(VISIBLE);
        messageView.setText("网络连接失败");
        errorIcon.setImageResource(R.mipmap.icon_no_internet);
    }

    /**
     * 显示无数据视图
     */
    public void showEmpty() {
        setNoData("暂无数据");
    }

    /**
     * 设置某一状态文本
     *
     * @param message 消息文本
     */
    public void setNoData(String message) {
        errorIcon.setVisibility(VISIBLE);
        messageView.setVisibility(VISIBLE);
        messageView.setText(message);
        errorIcon.setImageResource(R.mipmap.icon_empty);
    }

    /**
     * 更新视图状态
     */
    void updateEmptyState() {
        if (emptyView != null && getAdapter() != null) {
            // For example, an adapter with 0 items makes the empty view VISIBLE and this
            // RecyclerView GONE; with 3 items it is the reverse.
            boolean emptyViewVisible = getAdapter().getItemCount() == 0;
            emptyView.setVisibility(emptyViewVisible ? VISIBLE : GONE);
            setVisibility(emptyViewVisible ? GONE : VISIBLE);
        }
        // The parent check means the empty view is added only once; later calls skip this block.
        if (emptyView != null && emptyView.getParent() == null) {
            ViewParent parent = getParent();
            if (parent instanceof RelativeLayout) {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

                ViewGroup viewGroup = (ViewGroup) getParent();
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                viewGroup.addView(emptyView, layoutParams);
            } else if (parent instanceof ViewGroup) {
                ((ViewGroup) getParent()).addView(emptyView);
            }
        }
    }
}
