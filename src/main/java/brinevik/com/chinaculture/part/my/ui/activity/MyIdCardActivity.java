/*
 * Shows the signed-in user's profile header and a pull-to-refresh, paged list of the account's
 * manuscripts. Refresh and load-more each set a flag and a page number, then call
 * loadUserAndManuscripts. That method redraws the header from the current user and requests one
 * page. Its callback replaces or appends rows according to the flags, sorts the whole list by
 * time, and clears the flags. The manuscripts list is shared with ManuscriptsAdapter, and as the
 * app bar collapses, onOffsetChanged cross-fades a white and a black back icon.
 */
package brinevik.com.chinaculture.part.my.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.GsonBuilder;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import retrofit2.Response;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import brinevik.com.chinaculture.R;
import brinevik.com.chinaculture.app.MyApplication;
import brinevik.com.chinaculture.app.api.UserInfoBean;
import brinevik.com.chinaculture.app.base.BaseActivity;
import brinevik.com.chinaculture.app.base.EmptyRecyclerView;
import brinevik.com.chinaculture.app.model.ApiClient;
import brinevik.com.chinaculture.app.model.OnItemClickListener;
import brinevik.com.chinaculture.part.home.ui.activity.ArticleActivity;
import brinevik.com.chinaculture.part.my.adapter.ManuscriptsAdapter;
import brinevik.com.chinaculture.part.my.api.ManuscriptsListBean;
import brinevik.com.chinaculture.part.my.api.MyService;
import brinevik.com.chinaculture.util.Analytics;
import brinevik.com.chinaculture.util.GlideOptions;
import brinevik.com.chinaculture.util.MessageUtils;

public class MyIdCardActivity extends BaseActivity implements AppBarLayout.OnOffsetChangedListener,
        View.OnClickListener, OnLoadMoreListener, OnRefreshListener, OnItemClickListener {
	private Toolbar toolbar;
	private FrameLayout backButton;
	private ImageView backIconWhite;
	private ImageView backIconBlack;
	/**
	 * Both flags are set before a request and cleared in its callback. While either is true, new
	 * refresh and load-more gestures are ignored, so only one request is in flight.
	 */
	private boolean isLoadingMore;
	private boolean isRefreshing;
	private SmartRefreshLayout refreshLayout;
	/**
	 * One-based page of the last request. Refresh resets it to 1 and load-more advances it; failed
	 * or empty load-mores step it back.
	 */
	private int page = 1;
	private ManuscriptsAdapter adapter;
	private List<ManuscriptsListBean.ManuscriptsListResponse.DataBean> manuscripts = new
			ArrayList<>();
	private EmptyRecyclerView recyclerView;
	private ImageView avatarView;
	private CollapsingToolbarLayout collapsingToolbar;
	private TextView dataText;
	private final String tag = "MyIdCardActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// refreshLayout is only assigned in initData, so initData must already have run by this
		// point. autoRefresh then enters onRefresh for the first page.
		refreshLayout.autoRefresh();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Analytics.sendPageView("我的名片页面");
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_my_id_card;
	}

	@Override
	public void initData() {
		toolbar = ((Toolbar) findViewById(R.id.toolbar2));
		toolbar.setTitle("");
		// The layout's own toolbar becomes the action bar, paired with useToolbar returning false.
		setSupportActionBar(toolbar);

		refreshLayout = ((SmartRefreshLayout) findViewById(R.id.refresh_layout));
		recyclerView = ((EmptyRecyclerView) findViewById(R.id.recycler_view));
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		adapter = new ManuscriptsAdapter(this, manuscripts, true);
		recyclerView.setAdapter(adapter);

		backIconBlack = ((ImageView) findViewById(R.id.iv_back_black));
		backIconWhite = ((ImageView) findViewById(R.id.iv_back_white));
		backButton = ((FrameLayout) findViewById(R.id.fl_back));
		AppBarLayout appBarLayout = ((AppBarLayout) findViewById(R.id.appbar_layout));

		// Registered after toolbar is found, since the offset handler reads its height.
		appBarLayout.addOnOffsetChangedListener(this);
		backButton.setOnClickListener(this);
		refreshLayout.setOnRefreshListener(this);
		refreshLayout.setOnLoadMoreListener(this);
		avatarView = ((ImageView) findViewById(R.id.iv_avater));
		collapsingToolbar = ((CollapsingToolbarLayout) findViewById(R.id.toolbar_layout));
		dataText = ((TextView) findViewById(R.id.tv_data));

		adapter.setItemClickListener(this);
	}

	@Override
	public boolean useToolbar() {
		return false;
	}

	/**
	 * Lets the anonymous Retrofit callbacks pass the activity as a context, since this inside them
	 * refers to the callback.
	 */
	public AppCompatActivity getActivity() {
		return this;
	}

	@Override
	public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
		// Alpha tracks how far the app bar has collapsed. For example, a 600 px app bar and a 150
		// px toolbar give a range of 450. An offset of -100 gives 100/450, rounded half-even to
		// two places: 0.22 black and about 0.78 white. An offset of -450 gives 1.00 black and 0
		// white.
		int totalScrollRange = appBarLayout.getHeight() - toolbar.getHeight();
		int currentScroll = Math.abs(verticalOffset);
		// The range must be nonzero, since BigDecimal.divide throws ArithmeticException on a zero
		// divisor.
		float blackAlpha = new BigDecimal(currentScroll)
				.divide(new BigDecimal(totalScrollRange),
						2, BigDecimal.ROUND_HALF_EVEN)
				.floatValue();
		// Derived from the rounded black alpha, so the two alphas sum to about 1 and the icons
		// cross-fade.
		float whiteAlpha = new BigDecimal(1)
				.subtract(new BigDecimal(blackAlpha))
				.floatValue();

		backIconBlack.setAlpha(blackAlpha);
		backIconWhite.setAlpha(whiteAlpha);
	}

	private void loadUserAndManuscripts() {
		// The header is redrawn from MyApplication.getCurrentUser() on every call, including each
		// load-more, before the page request is sent.
		UserInfoBean.UserInfoResponse.InfoBean user = MyApplication.getCurrentUser();

		Glide.with(this)
				.load(user.getHeadimgurl())
				.apply(GlideOptions.avatarOptions(this))
				.into(avatarView);
		collapsingToolbar.setTitle(user.getNickname());
		// A sex value of "1" picks the first label and any other value the second; city and phone
		// follow, separated by " | ".
		dataText.setText((user.getSex().equals("1") ? "男" : "女") + " | " +
				user.getCity() + " | " +
				user.getPhone());


		// Built from the account id, the current page, 10 and 11. page must be set by onRefresh or
		// onLoadMore before this call.
		Map<String, Object> manuscriptsMap = new ManuscriptsListBean(
				MyApplication.accountId,
				page, 10, 11
		).getMap();

		Log.i(tag, "getData: " + new GsonBuilder().create().toJson(manuscriptsMap));

		ApiClient.getRetrofit()
				.create(MyService.class)
				.manuscriptsList(manuscriptsMap)
				.enqueue(new retrofit2.Callback<ManuscriptsListBean.ManuscriptsListResponse>() {
					@Override
					public void onResponse(retrofit2.Call<ManuscriptsListBean.ManuscriptsListResponse> call,
					              Response<ManuscriptsListBean.ManuscriptsListResponse> response) {
						ManuscriptsListBean.ManuscriptsListResponse body = response.body();
						recyclerView.setNoData("您暂时没有文章发布");

						// isSuccess feeds both finish calls below. Result 0 (no data) counts as
						// success; a null body or any other code counts as failure.
						boolean isSuccess;
						if (body == null) {
							isSuccess = false;
							Log.i(tag, "onResponse: 返回数据为空");
							if (isLoadingMore) {
								page--;
							}
						} else if (body.getResult() == 1) {
							isSuccess = true;
							// On result 1, a refresh replaces the list. A load-more appends, while
							// a null or empty page steps page back and marks no more data.
							if (isRefreshing) {
								manuscripts.clear();
								if (body.getData() != null) {
									manuscripts.addAll(body.getData());
								}
							} else if (isLoadingMore) {
								if (body.getData() == null || body.getData().size() == 0) {
									page--; // 如果没有数据，则将页码减回去
									refreshLayout.finishLoadMore(0,true,true);
								} else {
									manuscripts.addAll(body.getData());
								}
							}

							// Sorts the whole list ascending by getTime, not just the new page, so
							// rows from several pages stay in time order; this runs after every
							// result-1 response.
							Collections.sort(manuscripts, new Comparator<ManuscriptsListBean.ManuscriptsListResponse.DataBean>() {
								@Override
								public int compare(ManuscriptsListBean.ManuscriptsListResponse.DataBean o1, ManuscriptsListBean.ManuscriptsListResponse.DataBean o2) {
									return compareBeans(o1, o2);
								}

								public int compareBeans(ManuscriptsListBean.ManuscriptsListResponse.DataBean first,
								                        ManuscriptsListBean.ManuscriptsListResponse.DataBean second) {
									return first.getTime() - second.getTime();
								}
							});
							adapter.notifyDataSetChanged();
						} else if (body.getResult() == 0) {
							isSuccess = true;
							Log.i(tag, "onResponse: noData");
							if (isLoadingMore) {
								page--; // 如果没有数据，则将页码减回去
								/* 获取不到数据，设置成没有更多数据*/
								refreshLayout.finishLoadMore(0,true,true);
							}
							// A refresh that finds nothing empties the list.
							if (isRefreshing) {
								manuscripts.clear();
								adapter.notifyDataSetChanged();
							}
						} else {
							isSuccess = false;
							MessageUtils.showToast(getActivity(), body.getMsg());
							Log.i(tag, "onResponse: " + body.getMsg());
							if (isLoadingMore) {
								page--; // 如果没有数据，则将页码减回去
							}
						}

						// Finishes whichever operation was pending, then clears both flags so the
						// next gesture is accepted.
						refreshLayout.finishLoadMore(isSuccess);
						refreshLayout.finishRefresh(isSuccess);
						isRefreshing = false;
						isLoadingMore = false;
					}

					@Override
					public void onFailure(retrofit2.Call<ManuscriptsListBean.ManuscriptsListResponse> call,
					              Throwable t) {
						Log.e(tag, "onFailure:", t);
						// Only the pending operation is finished and rolled back; the network
						// error view is shown either way.
						if (isLoadingMore) {
							isLoadingMore = false;
							page--; // 如果没有数据，则将页码减回去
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
	public void onClick(View view) {
		// Only the back frame is handled; it closes the screen.
		switch (view.getId()) {
			case R.id.fl_back:
				finish();
				break;
		}
	}

	@Override
	public void onRefresh(RefreshLayout refreshlayout) {
		if (isRefreshing || isLoadingMore) {
			return;
		}
		// Clears any earlier no-more-data state, so load-more works again after reloading from
		// page 1.
		refreshLayout.setNoMoreData(false);
		page = 1;
		isRefreshing = true;

		loadUserAndManuscripts();
	}

	@Override
	public void onItemClick(View view, int position) {
		Intent intent = new Intent(this, ArticleActivity.class);
		intent.putExtra("article_id", manuscripts.get(position).getArticle_id());
		// Opened without a request code, so returning from the article leaves this list as it was.
		startActivity(intent);
	}

	@Override
	public void onLoadMore(RefreshLayout refreshlayout) {
		// Skipped while a request is running. The flag is set before page++, so the callback
		// appends and can roll the page back.
		if (isRefreshing || isLoadingMore) {
			return;
		} else {
			isLoadingMore = true;
		}

		page++;
		loadUserAndManuscripts();
	}
}
