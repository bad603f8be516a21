/*
 * Shows a comment detail screen: a back-arrow title and a vertical list of replies from
 * CommentReplyAdapter, placed inside a NestedScrollView that is scrolled back to its top after
 * setup.
 */
package brinevik.com.chinaculture.part.community.ui.activity;

import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import brinevik.com.chinaculture.R;
import brinevik.com.chinaculture.app.base.BaseActivity;
import brinevik.com.chinaculture.part.community.adapter.CommentReplyAdapter;

public class CommentDetailActivity extends BaseActivity {

    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initData() {
        showTitleWithNavigation("评论详情", R.mipmap.icon_back_black, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        NestedScrollView scrollView = findViewById(R.id.scroll_view);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        CommentReplyAdapter adapter = new CommentReplyAdapter(this);
        recyclerView.setAdapter(adapter);
        // Attaching the list comes first and scrolling to 0,0 comes after it, so the screen opens
        // at the start of the content.
        scrollView.smoothScrollTo(0, 0);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_comment_detail2;
    }

    @Override
    public boolean useToolbar() {
        return true;
    }
}
