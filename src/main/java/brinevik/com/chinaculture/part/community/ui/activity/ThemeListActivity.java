/*
 * Lists themes in a vertical list with dividers, under a toolbar whose back arrow closes the
 * screen, and handles a tapped theme according to how the activity was started.
 */
package brinevik.com.chinaculture.part.community.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.greenrobot.eventbus.EventBus;

import brinevik.com.chinaculture.R;
import brinevik.com.chinaculture.app.base.BaseActivity;
import brinevik.com.chinaculture.app.base.EmptyRecyclerView;
import brinevik.com.chinaculture.app.model.IntHolder;
import brinevik.com.chinaculture.app.model.OnItemClickListener;
import brinevik.com.chinaculture.part.community.adapter.ThemeListAdapter;

public class ThemeListActivity extends BaseActivity implements OnItemClickListener {

    private SmartRefreshLayout refreshLayout;
    private EmptyRecyclerView recyclerView;
    private EditText searchEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initData() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle("");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        refreshLayout = findViewById(R.id.refresh_layout);

        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        ThemeListAdapter adapter = new ThemeListAdapter(this);
        // This activity receives item taps; the position passed in is not read.
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);

        searchEdit = findViewById(R.id.et_search);
        // The listener returns true for every action, so each keyboard action counts as handled.
        // The editor's default handling, such as moving focus or closing the keyboard, does not
        // run.
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                return true;
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_theme_list;
    }

    @Override
    public boolean useToolbar() {
        return false;
    }

    @Override
    public void onItemClick(View view, int position) {
        // An absent "intent" extra reads as 0. The value 1 posts an IntHolder event on the default
        // EventBus and closes this screen; any other value opens ThemeActivity and keeps this
        // screen underneath.
        if (getIntent().getIntExtra("intent", 0) == 1) {
            EventBus.getDefault().post(new IntHolder(68));
            finish();
        } else {
            startActivity(new Intent(this, ThemeActivity.class));
        }
    }
}
