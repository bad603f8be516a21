/*
 * Shows the author list in a swipe-to-refresh recycler and reloads it from EditorListImpl on every
 * resume, so entries added or edited in other screens appear on return. Each successful load
 * replaces the contents of editorList, the same list instance the adapter was built on, then calls
 * notifyDataSetChanged. When the page was opened with extra "from" equal to 1, tapping an item
 * posts it on the EventBus default bus and closes the page. Otherwise the tap opens
 * UpdateEditorActivity with that item, and the add button opens AddEditorActivity.
 */
package brinevik.com.chinaculture.part.edit.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

import brinevik.com.chinaculture.R;
import brinevik.com.chinaculture.util.Analytics;
import brinevik.com.chinaculture.app.base.BaseActivity;
import brinevik.com.chinaculture.app.base.EmptyRecyclerView;
import brinevik.com.chinaculture.app.model.OnItemClickListener;
import brinevik.com.chinaculture.part.edit.adapter.EditorListAdapter;
import brinevik.com.chinaculture.part.edit.api.EditorListBean;
import brinevik.com.chinaculture.part.edit.repository.EditorListImpl;

public class EditorListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener, OnItemClickListener {

    private EmptyRecyclerView recyclerView;
    private EditorListAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    private Button addButton;
    private EditorListImpl repository;
    private final String tag;
    /**
     * Shared with the adapter and never reassigned, only cleared and refilled, so the adapter
     * always reads the current entries.
     */
    private List<EditorListBean.EditorListResponse.DataBean> editorList;
    /**
     * Read from the "from" extra, -1 when absent; only the value 1 changes what an item tap does.
     */
    private int sourceType;

    public EditorListActivity() {
        repository = new EditorListImpl();
        tag = "EditorListActivity";
        editorList = new ArrayList<>();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sourceType = getIntent().getIntExtra("from", -1);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_editor_list;
    }

    @Override
    public void initData() {
        showTitle("作者列表");
        // Unlike the add screen, this arrow finishes at once with no confirmation.
        getToolbar().setNavigationIcon(R.mipmap.icon_back_black);
        getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        recyclerView = (EmptyRecyclerView) findViewById(R.id.recycler_view);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.mainColor));
        addButton = (Button) findViewById(R.id.bt_add);
        addButton.setOnClickListener(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is given editorList itself, which is why requestEditorList mutates it in
        // place.
        adapter = new EditorListAdapter(this, editorList);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);

    }

    @Override
    public boolean useToolbar() {
        return true;
    }

    @Override
    public void onItemClick(View v, int pos) {
        // pos indexes editorList directly, matching the order the adapter shows.
        EditorListBean.EditorListResponse.DataBean data = editorList.get(pos);
        if (sourceType == 1){
            // 来源为 1 时，通过事件总线发出选中的作者后关闭当前页面
            EventBus.getDefault().post(data);
            finish();
        } else {
            Intent intent = new Intent(this, UpdateEditorActivity.class);
            Bundle bundle = new Bundle();
            // The item travels under key "data" as a Serializable, so the receiving screen gets
            // its own deserialized object.
            bundle.putSerializable("data", data);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    @Override
    public void onRefresh() {
        // A pull gesture has already shown the spinner; the request callbacks turn it off.
        requestEditorList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bt_add:
                startActivity(new Intent(this, AddEditorActivity.class));
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.sendPageView("作者列表页面");
        // This load is not started by a pull, so the spinner is switched on manually, and both
        // callbacks of requestEditorList switch it off.
        refreshLayout.setRefreshing(true);
        requestEditorList();
    }

    public void requestEditorList() {
        repository.loadEditorList(new Callback<EditorListBean.EditorListResponse>() {
            @Override
            public void onResponse(Call<EditorListBean.EditorListResponse> call, Response<EditorListBean.EditorListResponse> res) {
                EditorListBean.EditorListResponse response = res.body();
                // Called on every HTTP response before the list is touched, whether or not data
                // came back.
                recyclerView.showEmpty();
                if (response == null){
                    Log.i(tag, "onResponse: 返回数据为空");
                } else if (response.getResult() == 1 && response.getData() != null){
                    editorList.clear();
                    editorList.addAll(response.getData());
                }
                adapter.notifyDataSetChanged();
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(Call<EditorListBean.EditorListResponse> call, Throwable t) {
                Log.e(tag, "onFailure: ", t);
                // On a network failure the old entries stay in editorList, and the recycler
                // switches to its network error view.
                recyclerView.showNetworkError();
                refreshLayout.setRefreshing(false);
            }
        });
    }
}
