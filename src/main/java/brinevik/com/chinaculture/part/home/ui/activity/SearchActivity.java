package brinevik.com.chinaculture.part.home.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayoutManager;

import java.util.List;

import brinevik.com.chinaculture.R;
import brinevik.com.chinaculture.app.base.BaseActivity;
import brinevik.com.chinaculture.app.model.OnItemClickListener;
import brinevik.com.chinaculture.db.bean.SearchHistoryBean;
import brinevik.com.chinaculture.part.home.model.impl.SearchHistoryManager;
import brinevik.com.chinaculture.part.my.adapter.SearchAdapter;
import brinevik.com.chinaculture.util.Analytics;

public class SearchActivity extends BaseActivity implements View.OnClickListener,
        OnItemClickListener
{
    private EditText searchEditText;
    private TextView searchButton;
    private RecyclerView historyList;


    /**
     * The adapter holds this same list, so refreshHistory and the clear action change it in place
     * instead of replacing it.
     */
    private List<SearchHistoryBean> historyItems;
    private SearchAdapter historyAdapter;
    private SearchHistoryManager historyModel;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Created after super.onCreate but before loadHistory, which needs both this model and the
        // view bound in initData.
        historyModel = new SearchHistoryManager(getApplicationContext());
        loadHistory();
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.activity_search;

    }

    @Override
    public void initData()
    {
        showTitleWithNavigation("高级搜索", R.mipmap.icon_back_black, new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        historyList = (RecyclerView) findViewById(R.id.recycler_view);
        searchEditText = (EditText) findViewById(R.id.et_search);
        searchButton = (TextView) findViewById(R.id.tv_search);
        ImageView clearButton = (ImageView) findViewById(R.id.iv_delete);
        clearButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        FlexboxLayoutManager  layoutManager = new FlexboxLayoutManager(this);
        historyList.setLayoutManager(layoutManager);
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                if (actionId == EditorInfo.IME_ACTION_SEARCH)
                {
                    search();
                }
                // Returning false leaves the editor's default handling of the action in place
                // after the search runs.
                return false;
            }
        });
    }

    @Override
    public boolean useToolbar()
    {
        return true;
    }

    /**
     * The history manager gets the activity and the keyword. search continues only when it returns
     * true.
     */
    public boolean recordKeyword()
    {
        return historyModel.recordSearch(this, getKeyword());
    }

    public void openSearchResult()
    {
        Intent intent = new Intent(SearchActivity.this, SearchResultActivity.class);
        intent.putExtra("keyword", getKeyword());
        startActivity(intent);
    }

    public String getKeyword()
    {
        return searchEditText.getText().toString();
    }

    public void loadHistory()
    {
        historyItems = historyModel.getHistory();
        historyAdapter = new SearchAdapter(historyItems);
        historyAdapter.setClickListener(this);
        historyList.setAdapter(historyAdapter);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.iv_delete:
                // Clears the stored history and the shown list together, so the screen matches
                // storage without a reload.
                historyModel.clearHistory();
                historyItems.clear();
                historyAdapter.notifyDataSetChanged();
                break;
            case R.id.tv_search:
                search();
                break;
        }
    }

    private void refreshHistory()
    {
        List<SearchHistoryBean> list = historyModel.getHistory();
        historyItems.clear();
        historyItems.addAll(list);
        historyAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(View item, int position)
    {
        // The field is set first because search reads the keyword back from it.
        String keyword = historyItems.get(position).getName();
        searchEditText.setText(keyword);
        search();
    }

    private void search()
    {
        // Results open and the history list reloads only when the keyword was recorded, so the new
        // entry is shown when the user comes back.
        if (recordKeyword())
        {
            openSearchResult();
            refreshHistory();
        }

    }


    @Override
    protected void onResume()
    {
        super.onResume();
        Analytics.sendPageView("搜索文章页面");
    }
}
