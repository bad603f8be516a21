/*
 * Shows theme lists under a toolbar and reacts to a tapped item according to how the activity was
 * started.
 */
package brinevik.com.chinaculture.part.community.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;

import org.greenrobot.eventbus.EventBus;

import brinevik.com.chinaculture.R;
import brinevik.com.chinaculture.app.base.BaseActivity;
import brinevik.com.chinaculture.app.model.IntHolder;
import brinevik.com.chinaculture.app.model.OnItemClickListener;
import brinevik.com.chinaculture.part.community.adapter.ThemeListAdapter;

public class SearchThemeActivity extends BaseActivity implements OnItemClickListener {

    private EditText et;
    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initData() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The toolbar's navigation arrow just finishes the activity.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        et = findViewById(R.id.et_search);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // One ThemeListAdapter instance is set on both rv_history and recycler_view, and this
        // activity is its item listener.
        RecyclerView rvHistory = findViewById(R.id.rv_history);
        ThemeListAdapter adapter = new ThemeListAdapter(this);
        rvHistory.setLayoutManager(new LinearLayoutManager(this));
        rvHistory.setAdapter(adapter);

        recyclerView.setAdapter(adapter);
        adapter.setListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_search_theme;
    }

    @Override
    public boolean useToolbar() {
        return false;
    }

    @Override
    public void onItemClick(View view, int position) {
        // The int extra "intent" reads as 0 when absent. Only a caller passing 1 gets an IntHolder
        // event on the default EventBus and this screen closed; any other value opens
        // ThemeActivity on top. The tapped position is not read.
        if (getIntent().getIntExtra("intent", 0) == 1) {
            EventBus.getDefault().post(new IntHolder(68));
            finish();
        } else {
            startActivity(new Intent(this, ThemeActivity.class));
        }
    }
}
