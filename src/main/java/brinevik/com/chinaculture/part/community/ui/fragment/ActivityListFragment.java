/*
 * Shows the activity list: it inflates the layout, gives the recycler view a vertical linear
 * layout and an adapter, and opens the activity detail screen on any item tap. The fragment itself
 * acts as the adapter's click listener, and no refresh or load-more listeners are attached to the
 * refresh layout.
 */
package brinevik.com.chinaculture.part.community.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import brinevik.com.chinaculture.R;
import brinevik.com.chinaculture.app.base.EmptyRecyclerView;
import brinevik.com.chinaculture.app.model.OnItemClickListener;
import brinevik.com.chinaculture.part.community.adapter.ActivityListAdapter;
import brinevik.com.chinaculture.part.community.ui.activity.ActivityDetailActivity;

public class ActivityListFragment extends Fragment implements OnItemClickListener {

  private EmptyRecyclerView recyclerView;
  private SmartRefreshLayout refreshLayout;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_activity_list, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    initViews(view);
  }

  /**
   * Must run after the view exists, since it looks up both widgets in the inflated layout.
   */
  private void initViews(View view) {
    refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refresh_layout);
    recyclerView = (EmptyRecyclerView) view.findViewById(R.id.recycler_view);

    recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    ActivityListAdapter adapter = new ActivityListAdapter(getContext());
    adapter.setListener(this);
    recyclerView.setAdapter(adapter);
  }

  @Override
  public void onItemClick(View view, int position) {
    // The tapped position is ignored; every item opens the same screen with no extras.
    startActivity(new Intent(getContext(), ActivityDetailActivity.class));
  }
}
