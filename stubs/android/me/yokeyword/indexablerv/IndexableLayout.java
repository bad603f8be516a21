// Stand-in for IndexableRecyclerView 1.3.x (me.yokeyword:indexablerecyclerview): a RecyclerView
// showing the header adapters first, then the adapter's entities grouped under the first letter of
// their pinyin (A-Z, then "#"), with an index bar on the right that jumps to a group.
package me.yokeyword.indexablerv;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.promeg.pinyinhelper.Pinyin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class IndexableLayout extends FrameLayout {
    public static final int MODE_FAST = 0;
    public static final int MODE_ALL_LETTERS = 1;
    public static final int MODE_NONE = 2;

    private static final int TYPE_TITLE = Integer.MAX_VALUE;
    private static final int TYPE_CONTENT = Integer.MAX_VALUE - 1;

    private final RecyclerView recyclerView;
    private final LinearLayout indexBar;
    private final TextView overlay;
    private final List<IndexableHeaderAdapter> headers = new ArrayList<>();
    private final List<Object[]> rows = new ArrayList<>();
    private final Map<String, Integer> groupStart = new LinkedHashMap<>();
    private IndexableAdapter adapter;
    private int compareMode = MODE_FAST;

    public IndexableLayout(Context context) {
        this(context, null);
    }

    public IndexableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indexBar = new LinearLayout(context);
        indexBar.setOrientation(LinearLayout.VERTICAL);
        addView(indexBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.END | Gravity.CENTER_VERTICAL));
        overlay = new TextView(context);
        overlay.setTextSize(32);
        overlay.setTextColor(Color.WHITE);
        overlay.setGravity(Gravity.CENTER);
        overlay.setVisibility(GONE);
        addView(overlay, new LayoutParams(dp(72), dp(72), Gravity.CENTER));
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setOverlayStyle_MaterialDesign(int color) {
        // Here this only sets the background of the square overlay in the middle of the view. The
        // library's Material Design style shows the letter in a bubble next to the index bar
        // instead.
        overlay.setBackgroundColor(color);
    }

    public void setCompareMode(int mode) {
        compareMode = mode;
    }

    public <T extends IndexableEntity> void setAdapter(IndexableAdapter<T> adapter) {
        this.adapter = adapter;
        adapter.layout = this;
        recyclerView.setAdapter(new RowAdapter());
        rebuild();
    }

    public <T> void addHeaderAdapter(IndexableHeaderAdapter<T> header) {
        headers.add(header);
        rebuild();
    }

    /** Rows: each header (title, then its data), then per letter a title and its entities. */
    @SuppressWarnings("unchecked")
    void rebuild() {
        rows.clear();
        groupStart.clear();
        for (IndexableHeaderAdapter h : headers) {
            groupStart.put(h.index, rows.size());
            if (h.indexTitle != null) {
                rows.add(new Object[]{TYPE_TITLE, h.indexTitle});
            }
            for (Object item : h.datas) {
                rows.add(new Object[]{h.getItemViewType(), item, h});
            }
        }
        if (adapter != null) {
            final List<IndexableEntity> sorted = new ArrayList<>(adapter.datas);
            final Map<IndexableEntity, String> pinyin = new java.util.HashMap<>();
            for (IndexableEntity e : sorted) {
                String field = e.getFieldIndexBy() == null ? "" : e.getFieldIndexBy();
                String p = Pinyin.toPinyin(field, "").toUpperCase();
                e.setFieldPinyinIndexBy(p);
                pinyin.put(e, p);
            }
            Collections.sort(sorted, new Comparator<IndexableEntity>() {
                @Override
                public int compare(IndexableEntity a, IndexableEntity b) {
                    String pa = pinyin.get(a);
                    String pb = pinyin.get(b);
                    int c = letter(pa).compareTo(letter(pb));
                    if (c != 0) {
                        return "#".equals(letter(pa)) ? 1 : "#".equals(letter(pb)) ? -1 : c;
                    }
                    return compareMode == MODE_ALL_LETTERS ? pa.compareTo(pb) : 0;
                }
            });
            String current = null;
            for (int i = 0; i < sorted.size(); i++) {
                IndexableEntity e = sorted.get(i);
                String l = letter(pinyin.get(e));
                if (!l.equals(current)) {
                    current = l;
                    if (!groupStart.containsKey(l)) {
                        groupStart.put(l, rows.size());
                    }
                    rows.add(new Object[]{TYPE_TITLE, l});
                }
                rows.add(new Object[]{TYPE_CONTENT, e, adapter.datas.indexOf(e), i});
            }
        }
        buildIndexBar();
        if (recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    private static String letter(String pinyin) {
        char c = pinyin.isEmpty() ? '#' : pinyin.charAt(0);
        return c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
    }

    private void buildIndexBar() {
        indexBar.removeAllViews();
        for (final Map.Entry<String, Integer> group : groupStart.entrySet()) {
            TextView t = new TextView(getContext());
            t.setText(group.getKey());
            t.setTextSize(12);
            t.setPadding(dp(6), dp(1), dp(6), dp(1));
            // A letter reacts only to a tap here. The library's index bar also follows a finger
            // sliding along it and jumps as it goes.
            t.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
                    if (lm instanceof LinearLayoutManager) {
                        ((LinearLayoutManager) lm).scrollToPositionWithOffset(group.getValue(), 0);
                    } else if (lm != null) {
                        lm.scrollToPosition(group.getValue());
                    }
                    overlay.setText(group.getKey());
                    overlay.setVisibility(VISIBLE);
                    removeCallbacks(hideOverlay);
                    postDelayed(hideOverlay, 500);
                }
            });
            indexBar.addView(t);
        }
    }

    private final Runnable hideOverlay = new Runnable() {
        @Override
        public void run() {
            overlay.setVisibility(GONE);
        }
    };

    private int dp(int v) {
        return (int) (v * getResources().getDisplayMetrics().density);
    }

    private class RowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemViewType(int position) {
            return (Integer) rows.get(position)[0];
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_TITLE) {
                return adapter.onCreateTitleViewHolder(parent);
            }
            if (viewType == TYPE_CONTENT) {
                return adapter.onCreateContentViewHolder(parent);
            }
            for (IndexableHeaderAdapter h : headers) {
                if (h.getItemViewType() == viewType) {
                    return h.onCreateContentViewHolder(parent);
                }
            }
            throw new IllegalStateException("no adapter for view type " + viewType);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final Object[] row = rows.get(position);
            int type = (Integer) row[0];
            holder.itemView.setOnClickListener(null);
            if (type == TYPE_TITLE) {
                adapter.onBindTitleViewHolder(holder, (String) row[1]);
            } else if (type == TYPE_CONTENT) {
                adapter.onBindContentViewHolder(holder, (IndexableEntity) row[1]);
                holder.itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (adapter.contentClickListener != null) {
                            adapter.contentClickListener.onItemClick(v, (Integer) row[2], (Integer) row[3],
                                    (IndexableEntity) row[1]);
                        }
                    }
                });
            } else {
                ((IndexableHeaderAdapter) row[2]).onBindContentViewHolder(holder, row[1]);
            }
        }

        @Override
        public int getItemCount() {
            return rows.size();
        }
    }
}
