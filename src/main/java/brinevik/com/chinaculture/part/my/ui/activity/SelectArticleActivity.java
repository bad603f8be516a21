/*
 * Shows the current account's articles that qualify for a certificate as a paged, pull-to-refresh
 * list, lets the user tick articles and pick a certificate level for each, and passes the choices
 * on to the certificate info screen. Two parallel lists back the adapter: certificateList holds
 * the server rows and selectedRanks holds one selection record per row at the same index, so every
 * position reported by the adapter addresses both. onRefresh and onLoadMore set a busy flag and
 * the page number, then loadCertificates posts the request and its callback fills the lists and
 * clears the flags. The select-all box and the per-row callbacks keep the records and the box in
 * step, and checkSelection must pass before submitSelection runs.
 */
package brinevik.com.chinaculture.part.my.ui.activity;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.bigkoo.pickerview.OptionsPickerView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import brinevik.com.chinaculture.R;
import brinevik.com.chinaculture.app.MyApplication;
import brinevik.com.chinaculture.app.base.BaseActivity;
import brinevik.com.chinaculture.app.base.EmptyRecyclerView;
import brinevik.com.chinaculture.app.model.ApiClient;
import brinevik.com.chinaculture.app.model.JsonUtil;
import brinevik.com.chinaculture.part.my.adapter.SelectArticleAdapter;
import brinevik.com.chinaculture.part.my.api.CertificateListBean;
import brinevik.com.chinaculture.part.my.api.MyService;
import brinevik.com.chinaculture.part.my.api.SelectedRankBean;
import brinevik.com.chinaculture.util.Analytics;
import brinevik.com.chinaculture.util.MessageUtils;

public class SelectArticleActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, OnLoadMoreListener, OnRefreshListener, SelectArticleAdapter.OnCheckListener, SelectArticleAdapter.OnRankListener {
    private EmptyRecyclerView recyclerView;
    private SelectArticleAdapter adapter;
    private SmartRefreshLayout refreshLayout;
    /**
     * Set from the start of a refresh or load-more until its response or failure arrives; while
     * either flag is true, both onRefresh and onLoadMore return at once, so only one list request
     * runs at a time.
     */
    private boolean isRefreshing;
    private boolean isLoadingMore;
    /**
     * One-based page sent to the server; onLoadMore raises it before the request and every failed
     * or empty load-more lowers it back.
     */
    private int pageNumber = 1;
    private CheckBox checkAllBox;
    private Button submitButton;
    private OptionsPickerView levelPicker;
    private List<String> rankNames;
    private final String TAG = "SelectArticleActivity";

    private List<CertificateListBean.CertificateListResponse.DataBean> certificateList = new ArrayList<>();
    /**
     * Kept the same length and order as certificateList, one record per article; onCheck, onRank
     * and the picker callback all index it with the adapter position.
     */
    private List<SelectedRankBean> selectedRanks = new ArrayList<>();
    /**
     * Set by onCheck just before it unticks the select-all box, so that onCheckedChanged skips the
     * loop that would untick every row.
     */
    private boolean ignoreCheckChange;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // refreshLayout is only assigned in initData, so that must have run within super.onCreate
        // before the autoRefresh call below; the refresh then loads page 1 through onRefresh.
        super.onCreate(savedInstanceState);
        //自动刷新，初始加载文章列表
        refreshLayout.autoRefresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.sendPageView("证书选择页面");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_select_article;
    }

    @Override
    public void initData() {
        showTitleWithNavigation("申请证书", R.mipmap.icon_back_black, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //初始化列表
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter reports row ticks and level taps back through onCheck and onRank, passing
        // the row position.
        adapter = new SelectArticleAdapter(certificateList, selectedRanks);
        adapter.setCheckListener(this);
        adapter.setRankListener(this);
        recyclerView.setAdapter(adapter);

        refreshLayout = findViewById(R.id.refresh_layout);
        refreshLayout.setOnLoadMoreListener(this);
        refreshLayout.setOnRefreshListener(this);

        checkAllBox = findViewById(R.id.cb_checkall);
        submitButton = findViewById(R.id.bt_submit);
        submitButton.setOnClickListener(this);
        checkAllBox.setOnCheckedChangeListener(this);
    }

    public AppCompatActivity getActivity() {
        return this;
    }

    @Override
    public boolean useToolbar() {
        return true;
    }

    @Override
    public void onRefresh(RefreshLayout layout) {
        // A second trigger while a request is running is dropped; the running request's callback
        // clears the flags.
        if (isRefreshing || isLoadingMore) return;
        // If the box was ticked, unticking it here goes through onCheckedChanged and deselects
        // every current row before the list is replaced.
        checkAllBox.setChecked(false);
        refreshLayout.setNoMoreData(false);
        isRefreshing = true;
        // A refresh always restarts from page 1, and its response replaces both lists instead of
        // appending.
        pageNumber = 1;
        loadCertificates();
    }

    private void loadCertificates() {
        List<Integer> statuses = new ArrayList<>();
        statuses.add(1);
        //构建请求参数
        CertificateListBean bean = new CertificateListBean(MyApplication.accountId, 20, pageNumber, statuses);
        String json = JsonUtil.toJson(bean);
        Log.i(TAG, "getData: " + json);
        //创建okhttp请求体
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), json);

        ApiClient.getRetrofit().create(MyService.class).certificateList(body).enqueue(new Callback<CertificateListBean.CertificateListResponse>() {
            @Override
            public void onResponse(Call<CertificateListBean.CertificateListResponse> call, Response<CertificateListBean.CertificateListResponse> response) {
                CertificateListBean.CertificateListResponse body = response.body();
                recyclerView.showEmpty();
                boolean success = true;
                if (body == null) {
                    //请求失败
                    success = false;
                    Log.i(TAG, "onResponse: 返回数据为空");
                    // Undoes the increment made in onLoadMore(), so the next load-more asks for the same
                    // page again.
                    if (isLoadingMore) pageNumber--;
                } else if (body.getResult() == 1) {
                    // Result 1 carries rows. A refresh rebuilds both lists from scratch; a
                    // load-more with rows appends to both; a load-more with no rows gives its page
                    // back and marks the list as having no more data.
                    if (isRefreshing) {
                        certificateList.clear();
                        if (body.getData() != null) {
                            certificateList.addAll(body.getData());
                        }
                        selectedRanks.clear();
                        // A new selection record is made for every article, so ticks and levels
                        // chosen before the refresh are not carried over.
                        for (CertificateListBean.CertificateListResponse.DataBean dataBean : certificateList) {
                            selectedRanks.add(new SelectedRankBean(dataBean.getArticle_id()));
                        }
                    } else if (isLoadingMore && body.getData() != null && body.getData().size() != 0) {
                        certificateList.addAll(body.getData());
                        //选择状态与文章列表一一对应
                        for (CertificateListBean.CertificateListResponse.DataBean dataBean : body.getData()) {
                            selectedRanks.add(new SelectedRankBean(dataBean.getArticle_id()));
                        }
                    } else if (isLoadingMore) {
                        // Example: a load-more raises the page from 2 to 3, page 3 comes back
                        // without rows, so the page returns to 2 and the footer is told there is
                        // no more data.
                        pageNumber--;
                        refreshLayout.finishLoadMore(0, true, true);
                    }
                    adapter.notifyDataSetChanged();
                } else if (body.getResult() == 0) {
                    // Result 0 means no rows for this page; it is handled as a success, not an
                    // error.
                    Log.i(TAG, "onResponse: noData");
                    if (isLoadingMore) {
                        pageNumber--;
                        //如果是上拉加载，但是返回的为空数据，提示没有更多数据
                        refreshLayout.finishLoadMore(0, true, true);
                    }
                    // A refresh that finds nothing empties both lists.
                    if (isRefreshing) {
                        certificateList.clear();
                        selectedRanks.clear();
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    // Any other result code is a server error: its message is shown as a toast and
                    // a load-more gives its page back.
                    success = false;
                    MessageUtils.showToast(getActivity(), body.getMsg());
                    Log.i(TAG, "onResponse: " + body.getMsg());
                    if (isLoadingMore) pageNumber--;
                }
                // success stays true for results 0 and 1, so only a null body or an error code
                // ends the refresh or load-more animation as failed.
                refreshLayout.finishLoadMore(success);
                refreshLayout.finishRefresh(success);
                // Both flags are cleared on every response so the next onRefresh() or onLoadMore() is not blocked.
                isRefreshing = false;
                isLoadingMore = false;
            }

            @Override
            public void onFailure(Call<CertificateListBean.CertificateListResponse> call, Throwable t) {
                // Only the action that was running is rolled back; a failed load-more gives its
                // page back so pulling again retries the same page.
                Log.e(TAG, "onFailure:", t);
                //请求失败
                if (isLoadingMore) {
                    isLoadingMore = false;
                    pageNumber--;
                    refreshLayout.finishLoadMore(false);
                }
                if (isRefreshing) {
                    isRefreshing = false;
                    refreshLayout.finishRefresh(false);
                }
                recyclerView.showNetworkError();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_submit: {
                // Navigation happens only when checkSelection finds at least one ticked row and
                // every ticked row has a level.
                if (checkSelection()) {
                    submitSelection();
                }
            }
            break;
        }
    }

    private void submitSelection() {
        // Collects only ticked rows: ids keeps their article ids in list order, and cert_levels
        // maps each id to its level as a string, so article "12" at level 2 becomes the entry "12"
        // to "2".
        HashMap<String, String> rankMap = new HashMap<>();
        ArrayList<String> articleIds = new ArrayList<>();
        for (SelectedRankBean rank : selectedRanks) {
            if (rank.isSelected()) {
                rankMap.put(rank.getArticle_id(), rank.getCert_level() + "");
                articleIds.add(rank.getArticle_id());
            }
        }
        Intent intent = new Intent(this, CertTakeInfoActivity.class);
        Bundle extras = new Bundle();
        extras.putStringArrayList("ids", articleIds);
        extras.putSerializable("cert_levels", rankMap);
        intent.putExtras(extras);
        startActivity(intent);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // When onCheck has set the flag, this call only clears it; otherwise the box's new state
        // is copied into every selection record, so ticking the box selects all rows and unticking
        // it clears them all.
        if (ignoreCheckChange) ignoreCheckChange = false;
        else {
            for (SelectedRankBean rank : selectedRanks) {
                rank.setSelected(isChecked);
            }
            adapter.notifyDataSetChanged();
            ignoreCheckChange = false;
        }
    }

    /**
     * 选择框改变时回调，判断是否选中全部并更改全选框状态
     *
     * @param position 当前选择框的位置
     */
    @Override
    public void onCheck(int position) {
        // Example with three rows and two ticked: ticking the third makes allSelected true and the
        // box is set ticked, and its listener then marks all three as selected, which they already
        // are.
        SelectedRankBean selectedRankBean = selectedRanks.get(position);
        selectedRankBean.setSelected(!selectedRankBean.isSelected());
        //判断是否选中全部，如果没有，取消选中checkBox
        if (selectedRankBean.isSelected()) {
            boolean allSelected = true;
            for (SelectedRankBean rank : selectedRanks) {
                if (!rank.isSelected()) {
                    allSelected = false;
                    break;
                }
            }
            checkAllBox.setChecked(allSelected);
        } else {
            // The flag turns the resulting onCheckedChanged call into a no-op; it is also reset on
            // the next line because setChecked does not call the listener when the box is already
            // unticked.
            ignoreCheckChange = true;
            checkAllBox.setChecked(false);
            ignoreCheckChange = false;
        }
    }

    /**
     * rank选择回调
     *
     * @param position 所在行的位置
     */
    @Override
    public void onRank(int position) {
        //以星级作为可选的等级数
        int star_level = certificateList.get(position).getCert_star_level();
        // The row's star level caps how many level names the picker offers; see getRankNames.
        showLevelPicker(star_level, position);
    }

    private void showLevelPicker(int starLevel, int position) {
        // A new picker is built on each call, and the position is captured so the choice is
        // written to that row's selection record.
        levelPicker = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                SelectedRankBean rank = selectedRanks.get(position);
                // Picker indexes start at 0 while levels start at 1, so the first name stores
                // level 1; level 0 stays the mark for no level chosen, which checkSelection
                // rejects.
                rank.setCert_level(options1 + 1);
                adapter.notifyDataSetChanged();
            }
        }).setTitleText("请选择证书等级").setSubmitColor(getResources().getColor(R.color.mainColor)).setCancelColor(getResources().getColor(R.color.black_text)).build();
        List ranks = getRankNames(starLevel);
        levelPicker.setPicker(ranks);
        levelPicker.show();
    }

    /**
     * 根据星级返回相应的等级名称列表
     */
    private List getRankNames(int star_level) {
        // Takes the leading entries of the rank_list string array, stopping after starLevel of
        // them: star level 3 yields the first three names, star level 0 an empty list, and a star
        // level at or above the array length the whole array.
        rankNames = new ArrayList<>();
        String[] list = getResources().getStringArray(R.array.rank_list);
        for (int i = 0; i < list.length; i++) {
            if (i == star_level) break;
            rankNames.add(list[i]);
        }
        return rankNames;
    }

    /**
     * 提交前检查
     */
    private boolean checkSelection() {
        Log.i(TAG, "check: " + JsonUtil.toJson(selectedRanks));
        if (certificateList.size() == 0) {
            MessageUtils.showToast(this, "您没有符合申请证书的文章。");
            return false;
        } else {
            // Walks every record: the first ticked one still at level 0 stops with a prompt to
            // pick a level, and if no record is ticked at all the user is asked to tick an
            // article.
            boolean selected = false;
            //判断是不是选择了证书等级
            for (SelectedRankBean selectedRank : selectedRanks) {
                //存在选中的记录
                if (selectedRank.isSelected()) {
                    //判断是否选择了证书等级
                    if (selectedRank.getCert_level() == 0) {
                        MessageUtils.showToast(this, "请选择证书等级");
                        return false;
                    }
                    selected = true;
                }
            }
            if (!selected) {
                MessageUtils.showToast(this, "请勾选要申请证书的文章");
                return false;
            }
            return true;
        }
    }

    @Override
    public void onLoadMore(RefreshLayout layout) {
        if (isRefreshing || isLoadingMore) return;
        isLoadingMore = true;
        // The page is raised before the request so loadCertificates sends the next page; each
        // failed or empty outcome in the callback lowers it again.
        pageNumber++;
        loadCertificates();
    }
}
