/*
 * Shows the signed-in account's favorited articles in a pull-to-refresh, paged list and lets the
 * user open or unfavorite them. Refresh and load-more each set a flag and a page number and then
 * call fetchFavorites. Its callback reads those flags to decide whether to replace or append rows,
 * and clears them when it is done. The favorites list is shared with the adapter, so each change
 * to it is followed by notifyDataSetChanged. Opening an article uses a request code, so that a
 * returned unfavorite removes the clicked row; a long press removes a row once the server
 * confirms.
 */
package brinevik.com.chinaculture.part.my.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;

import com.google.gson.GsonBuilder;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import brinevik.com.chinaculture.R;
import brinevik.com.chinaculture.app.MyApplication;
import brinevik.com.chinaculture.app.base.BaseActivity;
import brinevik.com.chinaculture.app.base.EmptyRecyclerView;
import brinevik.com.chinaculture.app.decoration.NoticeDialog;
import brinevik.com.chinaculture.app.model.ApiClient;
import brinevik.com.chinaculture.app.model.OnItemClickListener;
import brinevik.com.chinaculture.app.model.OnItemLongClickListener;
import brinevik.com.chinaculture.part.home.api.HomeService;
import brinevik.com.chinaculture.part.home.api.UpdateFavoriteBean;
import brinevik.com.chinaculture.part.home.ui.activity.ArticleActivity;
import brinevik.com.chinaculture.part.my.adapter.MyCollectionAdapter;
import brinevik.com.chinaculture.part.my.api.MyCollectionListBean;
import brinevik.com.chinaculture.part.my.api.MyCommentListBean;
import brinevik.com.chinaculture.part.my.api.MyService;
import brinevik.com.chinaculture.util.Analytics;
import brinevik.com.chinaculture.util.MessageUtils;

public class MyFavoriteActivity extends BaseActivity implements OnRefreshListener, OnLoadMoreListener,
        OnItemClickListener, OnItemLongClickListener {
	/**
	 * One-based page of the last request. Refresh resets it to 1 and load-more advances it; a
	 * failed load-more steps it back.
	 */
	private int page = 1;
	/**
	 * Both flags are set before a request and cleared in its callback. While either is true, new
	 * refresh and load-more gestures are ignored, so only one request is in flight.
	 */
	private boolean isRefreshing;
	private boolean isLoadingMore;
	private EmptyRecyclerView recyclerView;
	private MyCollectionAdapter adapter;
	/**
	 * Backing list handed to MyCollectionAdapter in initData. The adapter reads it directly, so
	 * every mutation must be followed by a notify call.
	 */
	private List<MyCollectionListBean.MyCollectionListResponse.DataBean> favorites = new ArrayList<>();
	private SmartRefreshLayout refreshLayout;
	private final String tag = "MyFavoriteActivity";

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
		Analytics.sendPageView("我的收藏页面");
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_my_favorite;
	}

	@Override
	public void initData() {
		showTitleWithNavigation("我的收藏", R.mipmap.icon_back_black, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		recyclerView = ((EmptyRecyclerView) findViewById(R.id.recycler_view));
		refreshLayout = ((SmartRefreshLayout) findViewById(R.id.refresh_layout));
		recyclerView.setLayoutManager(new LinearLayoutManager(this));

		adapter = new MyCollectionAdapter(this, favorites);
		adapter.setItemClickListener(this);
		adapter.setItemLongClickListener(this);
		recyclerView.setAdapter(adapter);

		refreshLayout.setOnRefreshListener(this);
		refreshLayout.setOnLoadMoreListener(this);
	}

	@Override
	public boolean useToolbar() {
		return true;
	}

	/**
	 * Lets the anonymous Retrofit callbacks pass the activity as a context, since this inside them
	 * refers to the callback.
	 */
	public AppCompatActivity getActivity() {
		return this;
	}

	@Override
	public void onRefresh(RefreshLayout refreshlayout) {
		if (isRefreshing || isLoadingMore) {
			return;
		}
		// Clears any earlier no-more-data state, so load-more works again after the list is
		// reloaded from page 1.
		refreshLayout.setNoMoreData(false);
		isRefreshing = true;

		page = 1;
		fetchFavorites();
	}

	private void fetchFavorites() {
		// The request map is built from the account id, 10 and the current page, so page must be
		// set before this call.
		Map<String, Object> favoriteMap = new
				MyCommentListBean(MyApplication.accountId,
				10, page).getMap();

		Log.i(tag, "getData: " + new GsonBuilder().create().toJson(favoriteMap));

		ApiClient.getRetrofit()
				.create(MyService.class)
				.myCollectionList(favoriteMap)
				.enqueue(new retrofit2.Callback<MyCollectionListBean.MyCollectionListResponse>() {
					@Override
					public void onResponse(retrofit2.Call<MyCollectionListBean.MyCollectionListResponse> call,
					              Response<MyCollectionListBean.MyCollectionListResponse> response) {
						MyCollectionListBean.MyCollectionListResponse body = response.body();
						recyclerView.showEmpty();

						// isSuccess feeds finishLoadMore and finishRefresh below. Result 0 (no
						// data) counts as success; a null body or any other result code counts as
						// failure.
						boolean isSuccess;
						if (body == null) {
							isSuccess = false;
							Log.i(tag, "onResponse: 返回数据为空");
							// Rolls back the increment from onLoadMore so the same page is
							// requested next time; for example, a failed page 3 returns page to 2.
							if (isLoadingMore) {
								page--;
							}
						} else if (body.getResult() == 1) {
							isSuccess = true;
							// A refresh replaces the list with page 1. A load-more appends, and a
							// null or empty page adds nothing.
							if (isRefreshing) {
								favorites.clear();
								if (body.getData() != null) {
									favorites.addAll(body.getData());
								}
							} else if (isLoadingMore) {
								if (body.getData() == null || body.getData().size() == 0) {
									// do nothing
								} else {
									favorites.addAll(body.getData());
								}
							}
							adapter.notifyDataSetChanged();
						} else if (body.getResult() == 0) {
							isSuccess = true;
							Log.i(tag, "onResponse: noData");
							if (isLoadingMore) {
								page--; // 如果没有数据，则将页码减回去
								/* 获取不到数据，设置成没有更多数据*/
								refreshLayout.finishLoadMore(0,true,true);
							} else if (isRefreshing) {
								// 刷新没有数据，清空列表
								favorites.clear();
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
					public void onFailure(retrofit2.Call<MyCollectionListBean.MyCollectionListResponse> call,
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

	/**
	 * Position of the last opened item, read in onActivityResult to know which row to drop.
	 */
	private int clickedPosition;

	@Override
	public void onItemClick(View view, int position) {
		clickedPosition = position;
		Intent intent = new Intent(this, ArticleActivity.class);
		intent.putExtra("article_id", favorites.get(position).getArticle_id());
		// Request code 42 pairs this launch with the case 42 branch in onActivityResult.
		startActivityForResult(intent, 42);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 42:
				/**
				 * 在点击的时候，若已经取消了收藏，则删除之。
				 * 若没有取消收藏，则不用处理，即无任何操作。
				 */
				if (!data.getBooleanExtra("isCollected", true)) {
					// The extra defaults to true, so a result without isCollected keeps the row;
					// only an explicit false removes the item at clickedPosition.
					favorites.remove(clickedPosition);
					adapter.notifyDataSetChanged();
				}
				break;
		}
	}

	@Override
	public void onItemLongClick(View view, final int position) {
		// The positive button calls cancelFavorite with the long-pressed position; the negative
		// button passes no listener.
		new NoticeDialog(this).setMessage("你要取消这篇文章的收藏吗？")
				.setPositiveButton("取消收藏", new NoticeDialog.OnPositiveListener() {
					@Override
					public void onPositive() { // 取消收藏的点击事件
						cancelFavorite(favorites.get(position).getArticle_id(), position);
					}
				})
				.setNegativeButton("不", null)
				.show();
	}

	/**
	 * 取消收藏
	 *
	 * @param articleId 文章id
	 * @param index     item的index
	 */
	private void cancelFavorite(String articleId, final int index) {
		Map<String, Object> cancelMap = new UpdateFavoriteBean(
				MyApplication.accountId,
				articleId
		).getMap();

		Log.i("", "removeFavorite: " + cancelMap.toString());

		ApiClient.getRetrofit()
				.create(HomeService.class)
				.removeFavorite(cancelMap)
				.enqueue(new retrofit2.Callback<UpdateFavoriteBean.UpdateFavoriteResponse>() {
					@Override
					public void onResponse(retrofit2.Call<UpdateFavoriteBean.UpdateFavoriteResponse> call,
					              Response<UpdateFavoriteBean.UpdateFavoriteResponse> response) {
						UpdateFavoriteBean.UpdateFavoriteResponse body = response.body();
						if (body != null) {
							// Only result 1 removes the row, at the index captured when the dialog
							// was shown. Other codes, a null body and network failures only show a
							// toast and log, leaving the list untouched.
							if (body.getResult() == 1) {
								Analytics.sendEvent("mineCancelCollection", "我的收藏页面");
								MessageUtils.showToast(getActivity(), "取消成功");
								favorites.remove(index);
								adapter.notifyDataSetChanged();
							} else {
								MessageUtils.showToast(getActivity(), "取消失败：" + body.getMsg());
								Log.i(tag, "onResponse: " + body.getMsg());
							}
						} else {
							MessageUtils.showToast(getActivity(), "取消失败：返回数据为空");
							Log.i(tag, "onResponse: 返回数据为空");
						}
					}

					@Override
					public void onFailure(retrofit2.Call<UpdateFavoriteBean.UpdateFavoriteResponse> call,
					              Throwable t) {
						Log.e(tag, "onFailure: ", t);
						MessageUtils.showToast(getActivity(), "操作失败：网络连接失败");
					}
				});
	}

	@Override
	public void onLoadMore(RefreshLayout refreshlayout) {
		// Skipped while a refresh or another load-more is running. Otherwise the flag is set
		// first, so the callback appends rather than replaces.
		if (isRefreshing || isLoadingMore) {
			return;
		} else {
			isLoadingMore = true;
		}

		// For example, after page 1 is shown this requests page 2; the callback steps it back if
		// that request fails.
		page++;
		fetchFavorites();
	}
}
